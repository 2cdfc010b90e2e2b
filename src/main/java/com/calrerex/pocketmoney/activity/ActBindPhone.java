package com.calrerex.pocketmoney.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.presenter.BindPhonePresenter;
import com.calrerex.pocketmoney.presenter.SmsCodePresenter;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.config.ScreenInfo;
import com.calrerex.pocketmoney.common.util.DialogUtil;
import com.calrerex.pocketmoney.common.util.InputValidator;
import com.calrerex.pocketmoney.common.util.ToastUtil;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.TimeButton;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.event.AccountUpdateEvent;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.manager.AccountManager;
import com.calrerex.pocketmoney.common.util.PrefUtil;

import de.greenrobot.event.EventBus;

public class ActBindPhone extends BaseActivity implements View.OnClickListener{

    EditText phoneEdit;
    private EditText codeEdit;
    TimeButton codeTimer;
    private EditText passwordEdit;
    private EditText confirmEdit;
    Button submitButton;
    private BindPhonePresenter bindPresenter;
    private SmsCodePresenter smsPresenter;

    private BaseView smsView = new BaseView() {

        public void onSmsSent(String msg) {

        }

        @Override
        public void onSuccess(Object data) {
            onSmsSent((String) data);
        }

        @Override
        public void onError(String msg) {
            ToastUtil.show(msg);
        }

        @Override
        public void showLoading() {
            ToastUtil.show(getResources().getString(R.string.string_send_sms_code));
        }

        @Override
        public void hideLoading() {

        }
    };

    private BaseCallback bindCallback = new BaseCallback() {

        public void bindSuccess(final String phoneNumber, final Object... extras) {
            ToastUtil.show("\u7ed1\u5b9a\u6210\u529f");
            activityHelper.post(new Runnable() {
                @Override
                public void run() {
                    EntAccount account = AccountManager.getAccount();
                    account.setPhone(phoneNumber);
                    account.setPassword((String) extras[0]);
                    EventBus.getDefault().post(new AccountUpdateEvent());
                    //写入缓存
                    PrefUtil.putString(getContext(), "PREF_LOGIN_ACCOUNT", account.getAccountName());
                    PrefUtil.putString(getContext(), "PREF_LOGIN_PASSWORD", account.getPassword());
                    finish();
                }
            });
        }

        @Override
        public void onBindError(String msg, Object... extras) {
            enableView(submitButton);
            ToastUtil.show(msg);
        }

        @Override
        public void onSuccess(Object data, Object[] extras) {
            bindSuccess((String) data, extras);
        }

        @Override
        public void showLoading() {
            DialogUtil.show(getContext(), getString(R.string.operating_loading), false);
        }

        @Override
        public void hideLoading() {
            DialogUtil.dismiss();

        }
    };

    final boolean validateForm() {
        final String deviceId = ScreenInfo.deviceId;
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtil.show("\u6743\u9650\u4e0d\u591f, \u65e0\u6cd5\u8bc6\u522b\u8bbe\u5907\u7801");
            return false;
        }
        if (validatePhone()) {
            if(TextUtils.isEmpty(codeEdit.getText().toString())) {
                ToastUtil.show("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            } else {
                if(TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToastUtil.show("\u8bf7\u8f93\u5165\u5bc6\u7801");
                } else {
                 if (passwordEdit.getText().toString().length() < 6) {
                            ToastUtil.show("\u5bc6\u7801\u957f\u5ea6\u4e0d\u80fd\u5c11\u4e8e6\u4f4d");
                        } else {
                    if (!codeEdit.getText().toString()
                            .equals(codeTimer.getGenerateCode())) {
                        ToastUtil.show("\u9a8c\u8bc1\u7801\u65e0\u6548\u6216\u5df2\u8fc7\u671f!");
                    } else {
                        //判断下两个字符是否一致
                        if (!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
                            ToastUtil.show("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4");
                        } else {
                            return true;
                        }
                    }
                 }
                }
            }
        }
        return false;
    }

    private boolean validatePhone() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            if (!InputValidator.isPhoneNumber(phone)) {
                ToastUtil.show("\u8d26\u53f7\u4e0d\u5408\u6cd5");
            } else {
                return true;
            }
        }
        return false;
    }

    final void submitBind() {
        String oldPhone = AccountManager.getAccount().getAccountName();
        String newPhone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        bindPresenter.bind(oldPhone, newPhone,password);
    }

    final void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeTimer.getGenerateCode();
        smsPresenter.send(phone, code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_phone;
    }

    @Override
    protected void initViews() {
        headerBar.setStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        headerBar.setMidText(getString(R.string.string_bindqq));
        phoneEdit = (EditText) findViewById(R.id.et_bindphone_phone);
        passwordEdit = (EditText) findViewById(R.id.et_bindphone_password);
        confirmEdit = (EditText) findViewById(R.id.et_bindphone_confirm_password);
        submitButton = (Button) findViewById(R.id.btn_submit_bindphone);
        codeEdit = (EditText) findViewById(R.id.et_bindphone_code);
        codeTimer = (TimeButton) findViewById(R.id.tb_getsmsode);
        codeTimer.setAfterText("\u79d2\u540e\u91cd\u65b0\u83b7\u53d6").setBeforeText("\u83b7\u53d6\u9a8c\u8bc1\u7801").setDuration(120 * 1000l);
        codeTimer.setDataSourcePhoneView(phoneEdit);

    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!networkHelper.isAvailable()) {
                    networkHelper.showUnavailable();
                    return;
                }
                if (validateForm()) {
                    disableView(submitButton);
                    activityHelper.hideKeyboard();
                    submitBind();
                }
            }
        });

        codeTimer.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A valid number lets the timer button request a code; otherwise it only validates the input
            @Override
            public void afterTextChanged(Editable s) {
                if (InputValidator.isPhoneNumber(phoneEdit.getText().toString())) {
                    if (!(codeTimer.getOnclickListener() instanceof ActBindPhone))
                        return;
                    codeTimer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            codeTimer.start();
                            requestSmsCode();
                        }
                    });
                } else {
                    if (codeTimer.getOnclickListener() instanceof ActBindPhone)
                        return;
                    codeTimer.setOnClickListener(ActBindPhone.this);
                }
            }
        });
    }

    @Override
    protected void initData() {
        bindPresenter = new BindPhonePresenter(this, bindCallback);
        smsPresenter = new SmsCodePresenter(this, smsView);
        Analytics.getInstance().onEvent("1015");
    }

    @Override
    protected boolean showHeaderBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        validatePhone();
    }
}
