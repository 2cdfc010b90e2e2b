/*
 * Lets the user pick one of four fixed withdrawal amounts, checked against the account balance,
 * and submit it through WithdrawPresenter. The presenter reports back through the anonymous
 * BaseView. That callback object turns start and finish into showing and closing the loading
 * dialog, and turns success into onWithdrawSuccess. The balance label is filled in doBusiness and
 * refreshed on each AccountUpdateEvent while the screen is registered with EventBus, from
 * doBusiness until onDestroy. initViews must look up the views before initEvents and doBusiness
 * use them.
 */
package com.calrerex.pocketmoney.activity.withdraw;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.presenter.WithdrawPresenter;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.dialog.ActionSheetDialog;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.event.AccountUpdateEvent;
import com.calrerex.pocketmoney.event.TaskChangedEvent;
import com.calrerex.pocketmoney.global.AppManager;

import de.greenrobot.event.EventBus;

/**
 * Screen for an Alipay-style withdrawal: the user picks a fixed amount into amountText, then
 * submits it through WithdrawPresenter, which reports back through the BaseView callbacks.
 */
public class ActAliWithdraw extends BaseActivity {

    /** 请求结果交给本页 **/
    private final BaseView view = new BaseView() {
        @Override
        public void onStart() {
            showLoading();
        }

        // The data is passed on unchanged, and onDataLoaded casts it to String, so a non-String
        // result throws ClassCastException there.
        @Override
        public void onSuccess(Object data) {
            onDataLoaded(data);
        }

        @Override
        public void onError(String message) {
            showMessage(message);
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    private Button submitButton;
    private TextView balanceText;
    /**
     * Holds the chosen amount and is also the source of the submitted value: submit sends exactly
     * the text shown here.
     */
    TextView amountText;
    /**
     * Package-private and null until doBusiness creates it.
     */
    WithdrawPresenter withdrawRequest;

    @Override
    protected int bindLayout() {
        return R.layout.act_aliwithdraw;
    }

    public void onDataLoaded(Object o) {
        onWithdrawSuccess((String) o);
    }

    public void showMessage(String message) {

    }

    public void showLoading() {
        // Opened when the presenter starts a request and closed by hideLoading from onFinish.
        ToolAlert.loading(this, getString(R.string.wait_moment), false);
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
        mHeader.setMidText(getString(R.string.ali_withdraw));
        amountText = (TextView) findViewById(R.id.text_ali);
        balanceText = (TextView) findViewById(R.id.text_balance);
        submitButton = (Button) findViewById(R.id.submit);
    }

    /**
     * The notice's click listener finishes the screen, but TaskChangedEvent is posted right away,
     * before the user dismisses the notice.
     */
    public void onWithdrawSuccess(String amount) {
        ToolAlert.showNotice(getContext(), getString(R.string.ali_success), new View.OnClickListener() {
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
        amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is parsed once per tap and captured by all four sheet items, so each
                // check uses the value from when the sheet opened. A null balance string throws
                // NullPointerException and a non-numeric one throws NumberFormatException, both
                // before any dialog appears.
                final double balance = Double.parseDouble(AppManager.getAccount().getBalance());
                ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
                dialog.setTitle(getString(R.string.select_amount));
                dialog.addSheetItem(getString(R.string.ten_yuan), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Example: with a balance of 25.0, choosing ten passes (25 >= 10) and sets
                        // amount_10. Choosing thirty fails (25 < 30), shows only the not_enough
                        // toast and leaves amountText as it was.
                        if (balance >= 10) {
                            amountText.setText(R.string.amount_10);
                        } else {
                            ToolToast.showShort(getString(R.string.not_enough));
                        }

                    }
                });
                dialog.addSheetItem(getString(R.string.thirty_yuan), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (balance >= 30) {
                            amountText.setText(R.string.amount_30);
                        } else {
                            ToolToast.showShort(getString(R.string.not_enough));
                        }
                    }
                });
                dialog.addSheetItem(getString(R.string.fifty_yuan), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (balance >= 50) {
                            amountText.setText(R.string.amount_50);
                        } else {
                            ToolToast.showShort(getString(R.string.not_enough));
                        }
                    }
                });
                dialog.addSheetItem(getString(R.string.one_hundred_yuan), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (balance >= 100) {
                            amountText.setText(R.string.amount_100);
                        } else {
                            ToolToast.showShort(getString(R.string.not_enough));
                        }
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // What gets sent is the displayed text of the chosen amount resource, not a number
                // parsed from it. It goes with the current user id and the fixed argument "1".
                String amount = amountText.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    ToolToast.showShort(getString(R.string.ali_tip));
                } else {
                    // withdrawRequest is created in doBusiness; this path relies on doBusiness having
                    // run before the button can be pressed.
                    withdrawRequest.withdraw(AppManager.getAccount().getUserId(), amount, "1");
                }
            }
        });
    }

    @Override
    protected void doBusiness() {
        // The presenter gets this activity and the callback object, so its results reach the
        // methods above.
        withdrawRequest = new WithdrawPresenter(this, view);
        // Registered here so that onEventMainThread receives AccountUpdateEvent. This pairs with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        balanceText.setText(AppManager.getAccount().getBalanceText());
        Analytics.getInstance().onEvent("1021");
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(AccountUpdateEvent event) {
        balanceText.setText(AppManager.getAccount().getBalanceText());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
