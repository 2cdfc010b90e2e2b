/*
 * Lets the user bind a payout account by typing the account and a name and tapping confirm. The
 * click handler hands both, with the current account name, to BindAliPresenter. The presenter's
 * results come back through the anonymous BaseView, which shows or hides a loading dialog and
 * forwards success or error to this activity. On success the returned string is stored on the
 * shared account, the withdraw screen opens and this screen closes.
 */
package com.calrerex.pocketmoney.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.withdraw.ActAliWithdraw;
import com.calrerex.pocketmoney.presenter.BindAliPresenter;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.global.AppManager;

public class ActBindAli extends BaseActivity {

    /** 请求结果交给本页 **/
    private final BaseView view = new BaseView() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onSuccess(Object data) {
            ActBindAli.this.onSuccess(data);
        }

        @Override
        public void onError(String message) {
            ActBindAli.this.onError(message);
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    private Button submitButton;

    EditText accountEdit;
    EditText nameEdit;
    BindAliPresenter presenter;
    @Override
    protected int bindLayout() {
        return R.layout.act_bind_ali;
    }

    public void onSuccess(Object data) {
           // Success data is cast to String, so the presenter must deliver the bound account as a
           // String or a ClassCastException follows.
           bindAliAccount((String)data);
    }

    public void onError(String msg) {
      ToolToast.showShort(msg);
    }

    public void showLoading() {
        ToolAlert.loading(this, getString(R.string.operating_loading), false);
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
        mHeader.setMidText(getString(R.string.string_bindali));
        accountEdit = (EditText) findViewById(R.id.et_alibind_account);
        nameEdit = (EditText) findViewById(R.id.et_alibind_name);
        submitButton = (Button) findViewById(R.id.btn_alibind_confirm);
    }
    public  void bindAliAccount(String aliAccount) {
        // Storing the account on the object AppManager shares lets later screens read it, and
        // finish() drops this form from the back stack once the withdraw screen is open.
        AppManager.getAccount().setAliAccount(aliAccount);
        mOperation.startActivity(ActAliWithdraw.class);
        finish();
    }

    public void hideLoading() {
        ToolAlert.closeLoading();
    }

    @Override
    protected void initEvents() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                // Input is trimmed first, so a field holding only spaces, such as "   ", counts as
                // empty and the tap is ignored with no message and no request.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name)) {
                    return;
                }
                // The arguments go as current account name, then the entered name, then the
                // entered account, which is not the order the fields are read in.
                presenter.bind(AppManager.getAccount().getAccountName(),name,account);
            }
        });
    }

    @Override
    protected void doBusiness() {
        // The presenter is created here and receives the BaseView above; the confirm handler set
        // in initEvents depends on this field being set.
        presenter = new BindAliPresenter(this, view);
        Analytics.getInstance().onEvent("1020");
    }
}
