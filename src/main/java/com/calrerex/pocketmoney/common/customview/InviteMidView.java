/*
 * Shows an invite tip, an invite id and a button that opens an InviteDialog. The dialog's result
 * flag is passed on to the listener set through setDialogListener, and is dropped when none is
 * set. During construction, two resource strings found in the layout's tip text are colored red;
 * setInviteId only changes the id text.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.view.dialog.InviteDialog;
import com.calrerex.pocketmoney.common.view.dialog.OnDialogResultListener;

public class InviteMidView extends LinearLayout {

    private TextView tipView;
    private Button actionButton;
    private TextView inviteIdView;

    OnDialogResultListener dialogListener;

    public InviteMidView(Context context) {
        this(context, null);
    }

    public InviteMidView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteMidView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.part_invite_mid, null);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tipView = (TextView) view.findViewById(R.id.tip_tv);
        actionButton = (Button) view.findViewById(R.id.action_btn);
        inviteIdView = (TextView) view.findViewById(R.id.invite_number);

        // A new dialog is built on every click, so no dialog state carries over between presses.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteDialog dialog = new InviteDialog(context).builder();
                dialog.setOnResultListener(new OnDialogResultListener() {
                    @Override
                    public void onResult(int flag) {
                        // The field is read when the result arrives, not when the button is
                        // clicked, so a listener set after the dialog opened still receives the
                        // flag.
                        if (dialogListener != null) {
                            dialogListener.onResult(flag);
                        }
                    }
                });
                dialog.show();
            }
        });

        highlightKeywords();
    }

    /**
     * Runs from the constructor, so it styles the text the layout put in tipView; tip text set
     * later is not highlighted again.
     */
    private void highlightKeywords() {
        String allTip = tipView.getText().toString();
        String tip_1 = getResources().getString(R.string.email_addr);
        String tip_2 = getResources().getString(R.string.email_addr_1);

        int index1 = allTip.indexOf(tip_1);
        int index2 = allTip.indexOf(tip_2);
        // Only the first string's presence decides whether styling happens. Example: with tip_1 at
        // index 4 and length 5, endIndex is 9 and the exclusive span colors characters 4 through
        // 8.
        if (-1 != index1) {
            int endIndex = index1 + tip_1.length();
            int endIndex2 = index2 + tip_2.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(allTip);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
            // Two span objects are needed because one span instance can be attached to only one
            // range of the builder.
            ForegroundColorSpan redSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.red));
            builder.setSpan(redSpan, index1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(redSpan2, index2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tipView.setText(builder);
        }
    }

    public void setDialogListener(OnDialogResultListener listener) {
        this.dialogListener = listener;
    }

    public void setInviteId(String inviteId) {
        inviteIdView.setText(inviteId);
    }
}
