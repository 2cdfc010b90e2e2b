package com.calrerex.pocketmoney.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrerex.pocketmoney.MApplication;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.presenter.SendCodePresenter;
import com.calrerex.pocketmoney.presenter.SmsCodePresenter;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.config.ScreenInfo;
import com.calrerex.pocketmoney.common.util.DialogUtil;
import com.calrerex.pocketmoney.common.util.InputValidator;
import com.calrerex.pocketmoney.common.util.ToastUtil;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.TimeButton;
import com.calrerex.pocketmoney.stats.Analytics;
import com.calrerex.pocketmoney.manager.Navigator;

public class ActLoginUnlock extends BaseActivity implements View.OnClickListener {

    EditText phoneEdit;
    Button loginButton;
    private EditText codeEdit;
    TimeButton codeButton;
    private SendCodePresenter sendCodeRequest;
    private SmsCodePresenter unlockRequest;
    private BaseView unlockCallback = new BaseView() {

        @Override
        public void onRequestStart() {
            ToastUtil.show(getResources().getString(R.string.request_error));
        }

        @Override
        public void onRequestEnd() {

        }

        @Override
        public void onSuccess(Object o) {
            String data = (String) o;
            onUnlockSuccess(data);
        }

        @Override
        public void onFailure(String msg) {
            ToastUtil.show(msg);
        }

        public void onUnlockSuccess(String data) {

        }
    };
    private BaseView sendCodeCallback = new BaseView() {

        @Override
        public void onRequestStart() {
            DialogUtil.showLoading(getContext(), getString(R.string.loading_hint), false);
        }

        @Override
        public void onRequestEnd() {
            DialogUtil.dismissLoading();
        }

        @Override
        public void onSuccess(Object o) {
            String data = (String) o;
            onUnlocked(data);
        }

        @Override
        public void onFailure(String msg) {
            enableView(loginButton);
            ToastUtil.show(msg);
        }

        public void onUnlocked(String data) {
            ToastUtil.show(getString(R.string.login_unlock_success));
            activityHelper.post(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_unlock;
    }

    @Override
    protected void initView() {
        headerBar.setStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        headerBar.setMidText("登录解锁");
        phoneEdit = findViewById(R.id.edit_phone);
        loginButton = findViewById(R.id.btn_submit);
        codeEdit = findViewById(R.id.edit_code);
        codeButton = findViewById(R.id.btn_sendcode);
        codeButton.setCountdownText("秒后重新获取").setInitialText("获取验证码").setDuration(120000);
        codeButton.setDataSourcePhoneView(phoneEdit);
    }

    @Override
    protected void initListener() {
        headerBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.showChoiceDialog(getContext(), getString(R.string.alert),
                        getString(R.string.login_back_tip), getString(R.string.app_login_back),
                        getString(R.string.login_keeping), false, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Navigator.reset(getContext());
                                ((MApplication) getApplication()).exitApp();
                            }
                        });
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v) {
                if (!permissionChecker.isGranted()) {
                    permissionChecker.requestPermission();
                    return;
                }
                if (validateInput()) {
                    disableView(loginButton);
                    activityHelper.beforeSubmit();
                    sendCode();
                }
            }
        });
        codeButton.setOnClickListener(this);

        // The code button only requests a code once the phone number is valid
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!InputValidator.isPhoneNumber(phoneEdit.getText().toString())) {
                    if (!(codeButton.getOnclickListener() instanceof ActLoginUnlock)) {
                        codeButton.setOnClickListener(ActLoginUnlock.this);
                    }
                } else {
                    if (codeButton.getOnclickListener() instanceof ActLoginUnlock) {
                        codeButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                codeButton.start();
                                unlock();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        sendCodeRequest = new SendCodePresenter(this, sendCodeCallback);
        unlockRequest = new SmsCodePresenter(this, unlockCallback);
        Analytics.getInstance().track("1027");
    }

    @Override
    protected boolean isHeaderEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {

    }

    boolean validateInput() {
        if (TextUtils.isEmpty(ScreenInfo.deviceId)) {
            ToastUtil.show("权限不够, 无法识别设备码");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.show("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtil.show("验证码不能为空");
            return false;
        }
        String text = codeEdit.getText().toString();
        if (!text.equals(codeButton.getGenerateCode())) {
            ToastUtil.show("验证码无效或已过期!");
            return false;
        }
        return true;
    }

    void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        sendCodeRequest.request(phone);
    }

    void unlock() {
        String phone = phoneEdit.getText().toString().trim();
        String sms_code = codeButton.getGenerateCode();
        unlockRequest.request(phone, sms_code);
    }

    @Override
    public void onClick(View v) {
        if (validateInput()) {
            sendCode();
        }
    }
}
