/*
 * Unlocks a login for a phone number once the user has entered a verification code. The code
 * button's TimeButton produces the code, and requestSmsCode sends it with the phone through
 * SmsCodePresenter. validateInput later compares the typed code with that same value before unlock
 * passes the trimmed phone to SendCodePresenter. The two BaseView callbacks receive the presenter
 * results: unlockCallback shows and closes a loading dialog, re-enables the submit button on error
 * and finishes the activity on success. The presenters are created in doBusiness, so they must
 * exist before any click reaches unlock or requestSmsCode.
 */
package com.calrerex.pocketmoney.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.presenter.SendCodePresenter;
import com.calrerex.pocketmoney.presenter.SmsCodePresenter;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolValidateInput;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.TimeButton;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.manager.Navigator;

public class ActLoginUnlock extends BaseActivity implements View.OnClickListener {

    EditText phoneEdit;
    Button loginButton;
    private EditText codeEdit;
    TimeButton codeButton;
    private SendCodePresenter unlockRequest;
    private SmsCodePresenter smsCodeRequest;
    /**
     * Receives SmsCodePresenter results; a successful result is cast to String, so any other
     * payload type would throw ClassCastException.
     */
    private BaseView smsCodeCallback = new BaseView() {

        @Override
        public void onStart() {
            ToolToast.showShort(getResources().getString(R.string.request_error));
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(Object o) {
            onSmsCodeSent((String) o);
        }

        @Override
        public void onError(String msg) {
            ToolToast.showShort(msg);
        }

        // Hook for a delivered code; its body is empty, so nothing on screen changes when sending
        // succeeds.
        public void onSmsCodeSent(String data) {

        }
    };
    /**
     * Receives the results of the SendCodePresenter request made in unlock(); the success payload
     * is cast to String.
     */
    private BaseView unlockCallback = new BaseView() {

        @Override
        public void onStart() {
            ToolAlert.loading(getContext(), getString(R.string.loading_hint), false);
        }

        @Override
        public void onFinish() {
            ToolAlert.closeLoading();
        }

        @Override
        public void onSuccess(Object o) {
            onUnlocked((String) o);
        }

        @Override
        public void onError(String msg) {
            // Re-enables the submit button that the login click disabled, so the user can retry
            // after a failure.
            enableView(loginButton);
            ToolToast.showShort(msg);
        }

        public void onUnlocked(String data) {
            ToolToast.showShort(getString(R.string.login_unlock_success));
            // The finish call is wrapped in a Runnable and passed to mOperation.post instead of
            // being made inline; the submit button stays disabled because the activity closes.
            mOperation.post(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    @Override
    protected int bindLayout() {
        return R.layout.act_login_unlock;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("登录解锁");
        phoneEdit = findViewById(R.id.edit_phone);
        loginButton = findViewById(R.id.btn_submit);
        codeEdit = findViewById(R.id.edit_code);
        codeButton = findViewById(R.id.btn_sendcode);
        // Chained setters configure the countdown labels and length, then phoneEdit is attached as
        // the button's phone source.
        codeButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLength(120000);
        codeButton.setDataSourcePhoneView(phoneEdit);
    }

    @Override
    protected void initEvents() {
        mHeader.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back from the header asks for confirmation first; the listener passed here calls
                // Navigator.reset and then mApplication.removeAll.
                ToolAlert.showCenterAlertDialog(getContext(), getString(R.string.alert),
                        getString(R.string.login_back_tip), getString(R.string.app_login_back),
                        getString(R.string.login_keeping), false, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Navigator.reset(getContext());
                                mApplication.removeAll();
                            }
                        });
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v) {
                // Without READ_PHONE_STATE this click only requests the permission, with request
                // code 1, and stops, so a later tap is needed to submit.
                if (!isPhoneStateGranted()) {
                    requestPhoneStatePermission();
                    return;
                }
                if (validateInput()) {
                    // The button is disabled before the request so it cannot be submitted twice;
                    // unlockCallback.onError turns it back on.
                    disableView(loginButton);
                    mOperation.closeBoard();
                    unlock();
                }
            }
        });
        // At first the activity itself handles code-button clicks, which validates and unlocks
        // rather than requesting a code; the watcher below swaps this listener as the phone
        // becomes valid or invalid.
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
                // The instanceof checks swap the listener only when validity changes, so typing
                // further digits into an already valid number keeps the same anonymous listener
                // instead of creating one per keystroke.
                if (!ToolValidateInput.isMobile(phoneEdit.getText().toString())) {
                    if (!(codeButton.getOnclickListener() instanceof ActLoginUnlock)) {
                        codeButton.setOnClickListener(ActLoginUnlock.this);
                    }
                } else {
                    if (codeButton.getOnclickListener() instanceof ActLoginUnlock) {
                        codeButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The countdown starts before the send, and requestSmsCode reads
                                // the code from this same button.
                                codeButton.start();
                                requestSmsCode();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void doBusiness() {
        unlockRequest = new SendCodePresenter(this, unlockCallback);
        smsCodeRequest = new SmsCodePresenter(this, smsCodeCallback);
        Analytics.getInstance().onEvent("1027");
    }

    /** 读取设备码需要的权限 **/
    private boolean isPhoneStateGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPhoneStatePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
    }

    /**
     * The body is empty, so the system back key does nothing; the screen is left through the
     * header dialog or a successful unlock.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: device id, empty
     * phone, empty code, then code match. The comparison is exact and untrimmed, so a typed "1234"
     * matches a generated "1234" but " 1234" does not. The phone is only checked for emptiness
     * here.
     */
    boolean validateInput() {
        // An empty SysEnv.DEVICE_ID blocks submission before any field is checked.
        if (TextUtils.isEmpty(SysEnv.DEVICE_ID)) {
            ToolToast.showShort("权限不够, 无法识别设备码");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToolToast.showShort("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            ToolToast.showShort("验证码不能为空");
            return false;
        }
        String text = codeEdit.getText().toString();
        if (!text.equals(codeButton.getGenerateCode())) {
            ToolToast.showShort("验证码无效或已过期!");
            return false;
        }
        return true;
    }

    void unlock() {
        // validateInput only checked that the phone was non-empty, while the value is trimmed
        // here, so surrounding spaces never reach the presenter.
        String phone = phoneEdit.getText().toString().trim();
        unlockRequest.request(phone);
    }

    void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        // The code sent with the phone is the same one validateInput later compares the typed code
        // against.
        String code = codeButton.getGenerateCode();
        smsCodeRequest.send(phone, code);
    }

    /**
     * Active while the phone is invalid, per the watcher above; it validates and unlocks like the
     * submit button, but skips the permission check and does not disable the button.
     */
    @Override
    public void onClick(View v) {
        if (validateInput()) {
            unlock();
        }
    }
}
