/*
 * Resets a forgotten password for a phone-number account, reusing the registration layout with its
 * hints and button text changed. The gain-code button asks the server to send a verification code
 * to the entered number. The submit button checks the number, the code and the new password. A
 * background task then asks the server whether the account exists and, only if it does, asks it to
 * change the password. The typed code is compared locally with the one held by the TimeButton. On
 * success the phone number goes back to the caller with result code 1, and the screen closes.
 */
package com.calrerex.pocketmoney.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolString;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.tool.ToolValidateInput;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.TimeButton;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

public class ActFindBackPwd extends BaseActivity implements View.OnClickListener {
    private EditText m_etAccount, m_etPassword, m_etCode;
    private Button m_btnSubmit;
    private TimeButton m_btnGainCode;
    private ImageView m_ivShowPassword;


    @Override
    protected int bindLayout() {
        return R.layout.act_register;
    }

    @Override
    protected void initViews() {

        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("密码找回");

        m_etAccount = (EditText) findViewById(R.id.et_account);
        m_etAccount.setHint("您要找回密码的账号");
        m_etPassword = (EditText) findViewById(R.id.et_password);
        m_etPassword.setHint("您的新密码");
        m_ivShowPassword = (ImageView) findViewById(R.id.iv_show_password);
        m_btnSubmit = (Button) findViewById(R.id.btn_register);
        m_btnSubmit.setText("确定");
        m_etCode = (EditText) findViewById(R.id.et_code);
        m_btnGainCode = (TimeButton) findViewById(R.id.btn_gain_code);
        // Sets the button's two captions and a length of 60 * 1000 = 60000, and hands it the phone
        // field as its data source.
        m_btnGainCode.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLength(60 * 1000);
        m_btnGainCode.setDataSourcePhoneView(m_etAccount);

    }

    @Override
    protected void initEvents() {
        m_btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is validated or sent; validateNetWork() is left to
                // handle the offline state.
                if (!mToolNetWork.isConnected()) {
                    mToolNetWork.validateNetWork();
                } else {
                    if (validateInput()) {
                        // The button is disabled before the request so repeated taps cannot start
                        // a second submission. It is re-enabled only when the request fails.
                        disableView(m_btnSubmit);
                        mOperation.closeBoard();

                        submit();
                    }
                }
            }
        });

        m_ivShowPassword.setOnClickListener(new View.OnClickListener() {
            // Toggle state lives in the listener itself: 0 means the password is masked and 1
            // means it is shown in plain text. Each click flips the state and swaps the eye icon.
            int nAction = 0;

            @Override
            public void onClick(View v) {

                if (nAction == 0) {
                    m_etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    m_ivShowPassword.setImageResource(R.drawable.icon_show_d);
                    nAction = 1;
                } else if (nAction == 1) {
                    m_etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    m_ivShowPassword.setImageResource(R.drawable.icon_show_u);
                    nAction = 0;
                }
                // Switching the transformation method can move the caret, so the caret is put back
                // at the end of the text.
                Selection.setSelection(m_etPassword.getText(), m_etPassword.getText().length());
            }
        });

        // The activity itself starts out as the listener, so a tap before a valid number is
        // entered only runs validateAccount() and shows its error toast.
        m_btnGainCode.setOnClickListener(this);
        m_etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strInput = m_etAccount.getText().toString();
                // The instanceof checks swap listeners only when the state changes. A valid mobile
                // number replaces the activity with a listener that starts the countdown and
                // requests a code. An invalid number restores the activity. Typing into an already
                // valid number keeps the current listener.
                if (ToolValidateInput.isMobile(strInput)) {
                    if (m_btnGainCode.getOnclickListener() instanceof ActFindBackPwd) {
                        m_btnGainCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                m_btnGainCode.start();
                                gainValidateCode();
                            }
                        });
                    }
                } else {
                    if (!(m_btnGainCode.getOnclickListener() instanceof ActFindBackPwd)) {
                        m_btnGainCode.setOnClickListener(ActFindBackPwd.this);
                    }
                }
            }
        });
    }

    /**
     * This runs while the activity is the gain-code listener, which is while the typed number is
     * not a valid mobile number. Its role is to show why no code can be sent.
     */
    @Override
    public void onClick(View view) {
        validateAccount();
    }


    @Override
    protected void doBusiness() {

    }

    @Override
    protected boolean ensureGlobal() {
        return true;
    }

    @Override
    protected void restartApp() {
    }


    /**
     * The chain checks the phone number first through validateAccount(). It then requires a
     * non-blank code, a non-blank password, a password of at least 6 characters, and finally an
     * entered code equal to the TimeButton's generated one. The first failure shows one toast and
     * stops the chain; for example, a 5-character password fails before the code is compared.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (validateAccount()) {
            if (!ToolString.isNoBlankAndNoNull(m_etCode.getText().toString())) {
                ToolToast.showShort("验证码不能为空");
            } else if (!ToolString.isNoBlankAndNoNull(m_etPassword.getText().toString())) {
                ToolToast.showShort("请输入密码");
            } else if (m_etPassword.getText().toString().length() < 6) {
                ToolToast.showShort("密码长度过短");
            } else if (!m_etCode.getText().toString().equals(m_btnGainCode.getGenerateCode())) {
                ToolToast.showShort("验证码无效或已过期!");
            } else {
                valid = true;
            }
        }

        return valid;
    }

    private boolean validateAccount() {
        boolean valid = false;
        if (!ToolString.isNoBlankAndNoNull(m_etAccount.getText().toString())) {
            ToolToast.showShort("手机号不能为空");
        } else if (!ToolValidateInput.isMobile(m_etAccount.getText().toString())) {
            ToolToast.showShort("手机号不合法");
        } else {
            valid = true;
        }
        return valid;
    }

    private void submit() {
        final String account = m_etAccount.getText().toString().trim();
        final String password = m_etPassword.getText().toString().trim();
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), "数据提交中, 请稍后...", false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // Two requests run in sequence on the worker thread, and ModifyPassword is sent
                // only if the existence check succeeds. When the check fails, its error text is
                // replaced with the not-registered message.
                String strXML = HttpUtil.request(mXMLGenerate.IsExistAccount(account));
                DataExchange dataExg = mXMLResolver.ResolveBase(strXML);
                if (dataExg.isSuccess()) { //成功代表存在该用户
                    strXML = HttpUtil.request(mXMLGenerate.ModifyPassword(account, password));
                    dataExg = mXMLResolver.ResolveBase(strXML);
                } else {
                    dataExg.setErrorInfo("该手机号码尚未注册");
                }
                return dataExg;
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    ToolToast.showShort("密码找回成功, 请用新密码登录!");
                    // Setting the result and finishing happen in a Runnable posted through
                    // mOperation after the toast. The caller receives the number in the "phone"
                    // extra with result code 1.
                    mOperation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("phone", m_etAccount.getText().toString());
                            setResult(1, intent);
                            finish();
                        }
                    });

                } else {
                    // Re-enables the submit button that the click handler disabled, so the user
                    // can try again.
                    enableView(m_btnSubmit);
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    /**
     * Captures the number and the TimeButton's current code on the main thread. The click listener
     * calls this right after start(), and validateInput() later compares the same code. A failed
     * send only shows the server's error; nothing here stops the countdown.
     */
    private void gainValidateCode() {
        final String account = m_etAccount.getText().toString().trim();
        final String code = m_btnGainCode.getGenerateCode();

        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolToast.showShort(getResources().getString(R.string.send_validate_code));
            }

            @Override
            protected DataExchange doInBackground(Void... voids) {
                String strXML = HttpUtil.request(mXMLGenerate.SendValidateCode(account, code));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                if (!dataExchange.isSuccess()) {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }
}
