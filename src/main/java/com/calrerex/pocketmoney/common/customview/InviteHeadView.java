/*
 * Shows the account's avatar, nickname, user name and invite count in a header inflated from a
 * layout in the constructor; setView copies these values from an EntAccount each time it is
 * called.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.entity.EntAccount;

public class InviteHeadView extends LinearLayout {

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView accountView;
    private TextView inviteCountView;

    private TextView rewardView;

    public InviteHeadView(Context context) {
        this(context, null);
    }

    public InviteHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A null root drops the layout's root params, so the added view gets match-parent width
        // and wrap-content height explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.part_invite_head, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        avatarView = (ImageView) view.findViewById(R.id.avatar);
        nicknameView = (TextView) view.findViewById(R.id.nickname);
        accountView = (TextView) view.findViewById(R.id.account);
        inviteCountView = (TextView) view.findViewById(R.id.invite_count);
        rewardView = (TextView) view.findViewById(R.id.balance);

    }

    public void setView(EntAccount account) {
        // The same default image is passed for all three image-loader states, so a missing or
        // failed avatar looks the same as one that is still loading.
        ToolImageLoader.getImageLoader().displayImage(account.getAvatarUrl(), avatarView,
                ToolImageLoader.getFadeOptions(R.mipmap.bg_image_default, R.mipmap.bg_image_default, R.mipmap.bg_image_default));
        nicknameView.setText(account.getNickname());
        accountView.setText(account.getUserName());

        // String.valueOf turns the count into text, so it is never passed to the setText overload
        // that takes a resource id.
        inviteCountView.setText(String.valueOf(account.getInviteCount()));
    }
}
