/*
 * Profile header showing the user name, avatar and description, plus a bind prompt that setView
 * shows until the account has all six checked profile fields filled. Clicks on the prompt go to a
 * listener set with setOnFlagClickListener, while avatar and QR code listeners are attached
 * directly to those views. The layout is inflated once in the constructor and its child views kept
 * in fields.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.entity.EntAccount;

public class MeHeadView extends LinearLayout {

    private TextView nameView;
    private TextView bindWxView;
    private ImageView avatarView;
    private TextView descView;
    private TextView qrCodeView;

    public MeHeadView(Context context) {
        this(context, null);
    }

    public MeHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View meInfo = LayoutInflater.from(context).inflate(R.layout.part_me_head, null);
        addView(meInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nameView = (TextView) meInfo.findViewById(R.id.account);
        bindWxView = (TextView) meInfo.findViewById(R.id.bind_wx);
        avatarView = (ImageView) meInfo.findViewById(R.id.avatar);
        descView = (TextView) meInfo.findViewById(R.id.description);
        qrCodeView = (TextView) meInfo.findViewById(R.id.me_qr_code);

        // Attached once here and reads flagClickListener at click time, so the listener can be set
        // or replaced after construction; with none set the click does nothing.
        bindWxView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flagClickListener != null)
                    flagClickListener.onClick(view);
            }
        });
    }

    /**
     * True only when user name, phone, wx number, alipay account, avatar URL and real name are all
     * non-empty; TextUtils.isEmpty also treats null as empty, so a null phone alone keeps the bind
     * prompt visible.
     */
    private boolean isAccountComplete(EntAccount account) {
        return !TextUtils.isEmpty(account.getUserName())
                && !TextUtils.isEmpty(account.getPhone())
                && !TextUtils.isEmpty(account.getWxNumber())
                && !TextUtils.isEmpty(account.getAlipayAccount())
                && !TextUtils.isEmpty(account.getAvatarUrl())
                && !TextUtils.isEmpty(account.getRealName());
    }

    public void hideBindWx() {
        bindWxView.setVisibility(View.GONE);
    }

    public void showBindWx() {
        bindWxView.setVisibility(View.VISIBLE);
    }

    OnClickListener flagClickListener;

    public void setOnFlagClickListener(OnClickListener flagClickListener) {
        this.flagClickListener = flagClickListener;
    }

    public void setOnImageClickListener(OnClickListener onClickListener){
        // Unlike the bind prompt, these setters replace the view's own click listener directly,
        // with no forwarding field.
        avatarView.setOnClickListener(onClickListener);
    }
    public void setOnQRCodeClickListener(OnClickListener onClickListener) {

        qrCodeView.setOnClickListener(onClickListener);
    }

    public void setView(EntAccount account) {
        nameView.setText(account.getUserName());
        ToolImageLoader.getImageLoader().displayImage(account.getAvatarUrl(), avatarView,
                ToolImageLoader.getFadeOptions(R.mipmap.bg_image_default, R.mipmap.bg_image_default, R.mipmap.bg_image_default));
        descView.setText(account.getDescription());
        if (isAccountComplete(account)) {
            hideBindWx();
        } else {
            showBindWx();
        }
    }
}
