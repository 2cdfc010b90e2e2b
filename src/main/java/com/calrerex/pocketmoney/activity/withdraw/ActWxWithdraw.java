/*
 * Lets the user pick one of four fixed withdrawal amounts, send it through a WithdrawPresenter,
 * and see the account balance. The anonymous BaseView passes presenter callbacks back into the
 * activity: onStart shows a loading dialog, onFinish closes it, errors become short toasts, and a
 * success result goes to onWithdrawSuccess. The listeners set in initEvents use the views looked
 * up in initViews. doBusiness creates the presenter, fills the balance and registers for EventBus
 * account updates, and onDestroy unregisters them.
 */
package com.calrerex.pocketmoney.activity.withdraw;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.ActBindWxHelp;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.dialog.ActionSheetDialog;
import com.calrerex.pocketmoney.event.AccountUpdateEvent;
import com.calrerex.pocketmoney.event.TaskChangedEvent;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.presenter.WithdrawPresenter;

import de.greenrobot.event.EventBus;

public class ActWxWithdraw extends BaseActivity {

    /** 请求结果交给本页 **/
    private final BaseView view = new BaseView() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onSuccess(Object data) {
            onResultReceived(data);
        }

        @Override
        public void onError(String message) {
            showToast(message);
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    @Override
    protected int bindLayout() {
        return R.layout.activity_withdraw_wx;
    }

    private TextView balanceView;
    TextView amountView;
    private Button submitButton;

    WithdrawPresenter presenter;

    /**
     * Casts the payload to String, so a success result must be a String or this throws
     * ClassCastException.
     */
    public void onResultReceived(Object result) {
        onWithdrawSuccess((String) result);
    }

    public void showToast(String msg) {
        ToolToast.showShort(msg);
    }

    public void showLoading() {
        ToolAlert.loading(this, getString(R.string.dialog_loading), false);
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
        mHeader.setMidText(getString(R.string.title_wx_withdraw));
        mHeader.setRightButtonText("  ?  ");

        amountView = (TextView) findViewById(R.id.nickname);
        balanceView = (TextView) findViewById(R.id.withdraw_balance);
        submitButton = (Button) findViewById(R.id.withdraw_submit_btn);
    }

    /**
     * Shows a notice whose button closes the screen, and posts TaskChangedEvent at once, before
     * the notice is dismissed, so subscribers can refresh their task data.
     */
    public void onWithdrawSuccess(String amount) {
        ToolAlert.showNotice(getContext(), getString(R.string.withdraw_money_success), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventBus.getDefault().post(new TaskChangedEvent());
    }

    public void hideLoading() {
        ToolAlert.closeLoading();
    }

    @Override
    protected void initEvents() {
        amountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The withdrawable balance is parsed once per tap, before the sheet opens, so all
                // four options compare against the same value; a non-numeric string throws
                // NumberFormatException here.
                final double balance = Double.parseDouble(AppManager.getAccount().getWithdrawableBalance());
                ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
                dialog.setTitle(getString(R.string.tip_alipay_withdraw_amount));
                dialog.addSheetItem(getString(R.string.alipay_withdraw_10_yuan), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int item) {
                        // Example: with a withdrawable balance of 25, picking 10 sets the amount
                        // text, while picking 30, 50 or 100 only shows the need-more-money toast
                        // and leaves the previous amount in place.
                        if (balance >= 10)
                            amountView.setText(R.string.withdraw_amount_10);
                        else ToolToast.showShort(getString(R.string.tip_need_more_money));
                    }
                });
                dialog.addSheetItem(getString(R.string.alipay_withdraw_30_yuan), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int item) {
                        if (balance >= 30)
                            amountView.setText(R.string.withdraw_amount_30);
                        else ToolToast.showShort(getString(R.string.tip_need_more_money));
                    }
                });
                dialog.addSheetItem(getString(R.string.alipay_withdraw_50_yuan), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int item) {
                        if (balance >= 50)
                            amountView.setText(R.string.withdraw_amount_50);
                        else ToolToast.showShort(getString(R.string.tip_need_more_money));
                    }
                });
                dialog.addSheetItem(getString(R.string.alipay_withdraw_100_yuan), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int item) {
                        if (balance >= 100)
                            amountView.setText(R.string.withdraw_amount_100);
                        else ToolToast.showShort(getString(R.string.tip_need_more_money));
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        mHeader.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperation.startActivity(ActBindWxHelp.class);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty amount text is rejected with a toast; otherwise the shown text, as set
                // from one of the sheet's amount strings, goes to the presenter with the current
                // user id and the constant third argument.
                String amount = amountView.getText().toString();
                if (TextUtils.isEmpty(amount))
                    ToolToast.showShort(getString(R.string.withdraw_input_amount_tip));
                else {
                    presenter.withdraw(AppManager.getAccount().getUserId(), amount, "3");
                }
            }
        });

    }

    @Override
    protected void doBusiness() {
        // The presenter is created here, after initEvents, so a submit click before doBusiness
        // runs would hit a null presenter.
        presenter = new WithdrawPresenter(this, view);
        EventBus.getDefault().register(this);
        // Shows the total balance from getBalance, not the withdrawable balance that the amount
        // sheet checks against.
        balanceView.setText(AppManager.getAccount().getBalance());
        Analytics.getInstance().onEvent("1018");
    }


    /**
     * Called by EventBus on the main thread once doBusiness has registered this activity; it
     * rereads the balance from AppManager and ignores the event's contents.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AccountUpdateEvent event) {
        balanceView.setText(AppManager.getAccount().getBalance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
