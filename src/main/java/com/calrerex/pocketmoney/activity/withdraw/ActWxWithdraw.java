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
import com.calrerex.pocketmoney.common.util.DialogUtil;
import com.calrerex.pocketmoney.common.util.ToastUtil;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.dialog.ActionSheetDialog;
import com.calrerex.pocketmoney.common.view.dialog.ActionSheetItemListener;
import com.calrerex.pocketmoney.event.AccountUpdateEvent;
import com.calrerex.pocketmoney.event.TaskChangedEvent;
import com.calrerex.pocketmoney.manager.AccountManager;
import com.calrerex.pocketmoney.presenter.WithdrawPresenter;

import de.greenrobot.event.EventBus;

/**
 * Withdraw-to-WeChat screen: the user picks a fixed amount from an action sheet, then submits it
 * through WithdrawPresenter with the channel code "3".
 */
public class ActWxWithdraw extends BaseActivity implements BaseView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_wx;
    }

    private TextView balanceView;
    TextView amountView;
    private Button submitButton;

    WithdrawPresenter presenter;

    /**
     * The presenter's result is cast to String, so a result of any other type throws
     * ClassCastException here.
     */
    @Override
    public void onResultReceived(Object result) {
        onWithdrawSuccess((String) result);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showLoading() {
        DialogUtil.showLoading(this, getString(R.string.dialog_loading), false);
    }

    @Override
    protected void initViews() {
        headerBar.setHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
        headerBar.setMidText(getString(R.string.title_wx_withdraw));
        headerBar.setRightButtonText("  ?  ");

        // The amount display is looked up under the id "nickname", so the layout must keep that id
        // on the amount view.
        amountView = (TextView) findViewById(R.id.nickname);
        balanceView = (TextView) findViewById(R.id.withdraw_balance);
        submitButton = (Button) findViewById(R.id.withdraw_submit_btn);
    }

    /**
     * The amount argument is not shown to the user; the alert text is fixed. Closing the alert
     * finishes the activity.
     */
    public void onWithdrawSuccess(String amount) {
        DialogUtil.showAlert(getActivity(), getString(R.string.withdraw_money_success), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posted so other screens refresh their task state after a withdrawal succeeds.
        EventBus.getDefault().post(new TaskChangedEvent());
    }

    @Override
    public void hideLoading() {
        DialogUtil.dismiss();
    }

    @Override
    protected void bindListeners() {
        amountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The balance is read once when the sheet opens, so every option is checked
                // against that snapshot. A null or non-numeric balance throws here before the
                // sheet appears.
                final double parseDouble = Double.parseDouble(AccountManager.getInstance().getWithdrawableBalance());
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder();
                dialog.setTitle(getString(R.string.tip_alipay_withdraw_amount));
                dialog.addSheetItem(getString(R.string.alipay_withdraw_10_yuan), new ActionSheetItemListener() {
                    @Override
                    public void onItemClick(int item) {
                        // An option is only accepted when the balance covers it, e.g. a balance of
                        // 25.0 allows 10 but shows the "need more money" toast for 30, 50 and 100.
                        if (parseDouble >= 10)
                            amountView.setText(R.string.withdraw_amount_10);
                        else ToastUtil.show(getString(R.string.tip_need_more_money));
                    }
                });
                dialog.addSheetItem(getString(R.string.alipay_withdraw_30_yuan), new ActionSheetItemListener() {
                    @Override
                    public void onItemClick(int item) {
                        if (parseDouble >= 30)
                            amountView.setText(R.string.withdraw_amount_30);
                        else ToastUtil.show(getString(R.string.tip_need_more_money));
                    }
                });
                dialog.addSheetItem(getString(R.string.alipay_withdraw_50_yuan), new ActionSheetItemListener() {
                    @Override
                    public void onItemClick(int item) {
                        if (parseDouble >= 50)
                            amountView.setText(R.string.withdraw_amount_50);
                        else ToastUtil.show(getString(R.string.tip_need_more_money));
                    }
                });
                dialog.addSheetItem(getString(R.string.alipay_withdraw_100_yuan), new ActionSheetItemListener() {
                    @Override
                    public void onItemClick(int item) {
                        if (parseDouble >= 100)
                            amountView.setText(R.string.withdraw_amount_100);
                        else ToastUtil.show(getString(R.string.tip_need_more_money));
                    }
                });
                // Not cancelable, so the sheet closes only through its own items or controls.
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        headerBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.startActivity(ActBindWxHelp.class);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is empty until an option has been accepted, which is what the empty
                // check below relies on.
                String amount = amountView.getText().toString();
                if (TextUtils.isEmpty(amount))
                    ToastUtil.show(getString(R.string.withdraw_input_amount_tip));
                else {
                    // The amount is sent as the displayed text of the chosen option.
                    presenter.withdraw(AccountManager.getInstance().getUserId(), amount, "3");
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The presenter is created here, after bindListeners, so a submit click before initData
        // runs would hit a null presenter.
        presenter = new WithdrawPresenter(this, this);
        balanceView.setText(AccountManager.getInstance().getBalance());
        // Analytics event for opening this screen.
        Analytics.getInstance().onEvent("1018");
    }

    @Override
    protected boolean isHeaderVisible() {
        return true;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AccountUpdateEvent event) {
        balanceView.setText(AccountManager.getInstance().getBalance());
    }
}
