/*
 * Shows an invite id inside a formatted sentence with the id in red, a square QR code made from a
 * separate content string, and a button that copies the id. The layout is inflated once in the
 * constructor and its three child views are kept in fields; setInviteId fills them and can be
 * called again to replace the content.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.util.QrCodeUtil;
import com.calrerex.pocketmoney.common.view.XTextView;

public class InviteBottomView extends LinearLayout {

    private ImageView qrCodeView;
    private XTextView inviteTextView;
    private TextView copyButton;

    public InviteBottomView(Context context) {
        this(context, null);
    }

    public InviteBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with no parent and then added with explicit match-parent width and wrap-content
        // height, because a null root drops the layout's own root layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.part_invite_bottom, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        qrCodeView = (ImageView) view.findViewById(R.id.qr_code);
        inviteTextView = (XTextView) view.findViewById(R.id.invite_number);
        copyButton = (TextView) view.findViewById(R.id.copy);

    }

    public void setInviteId(final String inviteId, String qrContent) {
        inviteTextView.setText(String.format(getResources().getString(R.string.my_invite_info), inviteId));
        inviteTextView.setColorText(getResources().getColor(R.color.red), inviteId);
        try {
            // Both sides use qr_code_width, so the bitmap is square; if encoding fails the stack
            // trace is printed, the image view keeps what it showed before, and the text and copy
            // button are still set.
            Bitmap qrCode = QrCodeUtil.createQrCode(qrContent,
                    getResources().getDimensionPixelSize(R.dimen.qr_code_width),
                    getResources().getDimensionPixelSize(R.dimen.qr_code_width));

            qrCodeView.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the bare id, not the formatted sentence.
                ToolPhone.copy(getContext(), inviteId);
                ToolToast.showShort(getResources().getString(R.string.tip_clipb_copy_success));
            }
        });
    }
}
