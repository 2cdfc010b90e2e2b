/*
 * Binds a phone number to the current account and sets a password with it. The timer button
 * requests an SMS code, with the code to send taken from the button itself. validateForm checks
 * the form locally, comparing the typed code with that same generated code, before
 * BindPhonePresenter is called. On success the shared account gets the new phone and password and
 * an AccountUpdateEvent is posted. The login name and password are then cached in preferences and
 * the screen closes. A watcher on the phone field swaps the timer button's listener. While the
 * number is invalid, the activity itself handles taps and only shows why. Once it is valid, a
 * listener starts the countdown and sends the code.
 */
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
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolValidateInput;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.TimeButton;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.event.AccountUpdateEvent;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;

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

    /**
     * Receives SMS request results. Start and error only show toasts, success reaches the empty
     * onSmsSent, and finish does nothing.
     */
    private BaseView smsView = new BaseView() {

        public void onSmsSent(String phone) {

        }

        @Override
        public void onSuccess(Object data) {
            onSmsSent((String) data);
        }

        @Override
        public void onError(String msg) {
            ToolToast.showShort(msg);
        }

        @Override
        public void onStart() {
            ToolToast.showShort(getResources().getString(R.string.string_send_sms_code));
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Receives bind results. A loading dialog covers the request, and an error re-enables the
     * submit button that the click handler disabled, so the user can retry.
     */
    private BaseCallback bindCallback = new BaseCallback() {

        public void bindSuccess(final String phoneNumber, final Object... extras) {
            ToolToast.showShort("\u7ed1\u5b9a\u6210\u529f");
            // The account update, event, caching and finish run in one posted Runnable in that
            // order, so the screen closes only after the credentials are written.
            mOperation.post(new Runnable() {
                @Override
                public void run() {
                    EntAccount account = AppManager.getAccount();
                    account.setPhone(phoneNumber);
                    // The password is read from the first extra the presenter returns, so at least
                    // one String extra must be present or the cast or index fails.
                    account.setPassword((String) extras[0]);
                    // Subscribers on the default EventBus are notified only after the phone and
                    // password are set, so they see the new values.
                    EventBus.getDefault().post(new AccountUpdateEvent());
                    //写入缓存
                    ToolPreferences.putString(getContext(), "PREF_LOGIN_ACCOUNT", account.getAccountName());
                    // The cached password is read back from the account, which is the value set
                    // just above.
                    ToolPreferences.putString(getContext(), "PREF_LOGIN_PASSWORD", account.getPassword());
                    finish();
                }
            });
        }

        @Override
        public void onError(String msg, Object... extras) {
            enableView(submitButton);
            ToolToast.showShort(msg);
        }

        @Override
        public void onSuccess(Object data, Object[] extras) {
            bindSuccess((String) data, extras);
        }

        @Override
        public void onStart() {
            ToolAlert.loading(getContext(), getString(R.string.operating_loading), false);
        }

        @Override
        public void onFinish() {
            ToolAlert.closeLoading();

        }
    };

    /**
     * Runs the checks in a fixed order, and the first one that fails shows a toast and stops:
     * device ID, phone, code present, password present, length at least 6, code matches,
     * confirmation matches. A five-character password with a wrong code therefore reports only the
     * length, and true comes back only when every check passes.
     */
    final boolean validateForm() {
        final String deviceId = SysEnv.DEVICE_ID;
        if (TextUtils.isEmpty(deviceId)) {
            ToolToast.showShort("\u6743\u9650\u4e0d\u591f, \u65e0\u6cd5\u8bc6\u522b\u8bbe\u5907\u7801");
            return false;
        }
        if (validatePhone()) {
            if(TextUtils.isEmpty(codeEdit.getText().toString())) {
                ToolToast.showShort("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            } else {
                if(TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToolToast.showShort("\u8bf7\u8f93\u5165\u5bc6\u7801");
                } else {
                 if (passwordEdit.getText().toString().length() < 6) {
                            ToolToast.showShort("\u5bc6\u7801\u957f\u5ea6\u4e0d\u80fd\u5c11\u4e8e6\u4f4d");
                        } else {
                    // The typed code is compared with the code the timer button generated, the
                    // same value requestSmsCode sent, so this check happens on the device.
                    if (!codeEdit.getText().toString()
                            .equals(codeTimer.getGenerateCode())) {
                        ToolToast.showShort("\u9a8c\u8bc1\u7801\u65e0\u6548\u6216\u5df2\u8fc7\u671f!");
                    } else {
                        //判断下两个字符是否一致
                        if (!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
                            ToolToast.showShort("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4");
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

    /**
     * Returns true only when the field is non-empty and ToolValidateInput.isMobile accepts it;
     * each failure shows its own toast.
     */
    private boolean validatePhone() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToolToast.showShort("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            if (!ToolValidateInput.isMobile(phone)) {
                ToolToast.showShort("\u8d26\u53f7\u4e0d\u5408\u6cd5");
            } else {
                return true;
            }
        }
        return false;
    }

    final void submitBind() {
        // The current account name is sent as the old identifier and the trimmed phone field as
        // the new one.
        String oldPhone = AppManager.getAccount().getAccountName();
        String newPhone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        bindPresenter.bind(oldPhone, newPhone,password);
    }

    final void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        // The code sent is taken from the timer button, so the value validateForm later compares
        // against is the one that was sent.
        String code = codeTimer.getGenerateCode();
        smsPresenter.send(phone, code);
    }

    @Override
    protected int bindLayout() {
        return R.layout.act_bind_phone;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getString(R.string.string_bindqq));
        phoneEdit = (EditText) findViewById(R.id.et_bindphone_phone);
        passwordEdit = (EditText) findViewById(R.id.et_bindphone_password);
        confirmEdit = (EditText) findViewById(R.id.et_bindphone_confirm_password);
        submitButton = (Button) findViewById(R.id.btn_submit_bindphone);
        codeEdit = (EditText) findViewById(R.id.et_bindphone_code);
        codeTimer = (TimeButton) findViewById(R.id.tb_getsmsode);
        // Sets the texts shown before and during the countdown, and a countdown length of 120 *
        // 1000 = 120000.
        codeTimer.setTextAfter("\u79d2\u540e\u91cd\u65b0\u83b7\u53d6").setTextBefore("\u83b7\u53d6\u9a8c\u8bc1\u7801").setLength(120 * 1000l);
        // Links the phone field to the timer button as its data source.
        codeTimer.setDataSourcePhoneView(phoneEdit);

    }

    @Override
    protected void initEvents() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, validateNetWork runs and nothing is validated or submitted.
                if (!mToolNetWork.isConnected()) {
                    mToolNetWork.validateNetWork();
                    return;
                }
                if (validateForm()) {
                    // Disabling submit blocks duplicate requests; bindCallback.onError enables it
                    // again, and on success the screen finishes instead.
                    disableView(submitButton);
                    mOperation.closeBoard();
                    submitBind();
                }
            }
        });

        // At first the activity itself is the listener, so a tap before a valid number is entered
        // only runs validatePhone.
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
                if (ToolValidateInput.isMobile(phoneEdit.getText().toString())) {
                    // If the sending listener is already installed, it is kept, so each keystroke
                    // on a valid number does not create a new one.
                    if (!(codeTimer.getOnclickListener() instanceof ActBindPhone))
                        return;
                    codeTimer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The countdown starts before the request is sent, which puts the
                            // button into its waiting state at once.
                            codeTimer.start();
                            requestSmsCode();
                        }
                    });
                } else {
                    // If the listener is already the activity, nothing changes; otherwise a number
                    // that became invalid restores validate-only taps.
                    if (codeTimer.getOnclickListener() instanceof ActBindPhone)
                        return;
                    codeTimer.setOnClickListener(ActBindPhone.this);
                }
            }
        });
    }

    @Override
    protected void doBusiness() {
        // Both presenters are created here with their callbacks; the click handlers in initEvents
        // depend on them.
        bindPresenter = new BindPhonePresenter(this, bindCallback);
        smsPresenter = new SmsCodePresenter(this, smsView);
        Analytics.getInstance().onEvent("1015");
    }


    @Override
    public void onClick(View v) {
        validatePhone();
    }
}
