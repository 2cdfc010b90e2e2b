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
import com.calrerex.pocketmoney.common.util.DialogUtil;
import com.calrerex.pocketmoney.common.util.ToastUtil;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.manager.AccountManager;

public class ActBindAli extends BaseActivity implements BaseView{

    private Button submitButton;

    EditText accountEdit;
    EditText nameEdit;
    BindAliPresenter presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_ali;
    }

    @Override
    public void onSuccess(Object data) {
           bindAliAccount((String)data);
    }

    @Override
    public void onError(String msg) {
      ToastUtil.show(msg);
    }

    @Override
    public void showLoading() {
        DialogUtil.show(this, getString(R.string.operating_loading), false);
    }

    @Override
    protected void initViews() {
        headerBar.setStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
        headerBar.setMidText(getString(R.string.string_bindali));
        accountEdit = (EditText) findViewById(R.id.et_alibind_account);
        nameEdit = (EditText) findViewById(R.id.et_alibind_name);
        submitButton = (Button) findViewById(R.id.btn_alibind_confirm);
    }
    public  void bindAliAccount(String aliAccount) {
        AccountManager.getAccount().setAliAccount(aliAccount);
        activityHelper.start(ActAliWithdraw.class);
        finish();
    }

    @Override
    public void hideLoading() {
        DialogUtil.dismiss();
    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name)) {
                    return;
                }
                presenter.bind(AccountManager.getAccount().getAccountName(),name,account);
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new BindAliPresenter(this, this);
        Analytics.getInstance().onEvent("1020");
    }
}
