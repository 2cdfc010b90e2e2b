/*
 * Registers an account by phone number in two steps driven by two buttons. The gain-code button
 * checks the number, starts the TimeButton countdown and sends the code held by that button to the
 * server. The register button checks the network and all inputs, then submits the account,
 * password and device id. On success it returns the phone number to the caller and finishes; on
 * failure it re-enables itself for a retry. The TimeButton is shared state: the code sent by SMS
 * and the code checked in validateInput both come from its getGenerateCode.
 */
package com.calrerex.pocketmoney.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Selection;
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
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 手机号注册: 获取短信验证码(本地生成, SendCaptcha 下发), 校验后 UserRegister, 成功后把手机号返回给登录页
 */
public class ActRegister extends BaseActivity {
	private EditText m_etAccount, m_etPassword, m_etCode;
	private Button m_btnRegister;
	private TimeButton m_btnGainCode;
	private ImageView m_ivShowPassword;
	/**
	 * Starts false, so the password is masked; each tap on the eye icon flips it.
	 */
	private boolean m_bShowPassword;

	@Override
	protected int bindLayout() {
		return R.layout.act_register;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("注册");

		m_etAccount = (EditText) findViewById(R.id.et_account);
		m_etPassword = (EditText) findViewById(R.id.et_password);
		m_etCode = (EditText) findViewById(R.id.et_code);
		m_ivShowPassword = (ImageView) findViewById(R.id.iv_show_password);
		m_btnRegister = (Button) findViewById(R.id.btn_register);
		m_btnGainCode = (TimeButton) findViewById(R.id.btn_gain_code);
		// Sets the texts shown during and before the countdown, and a length of 60 * 1000.
		m_btnGainCode.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLength(60 * 1000);
		m_btnGainCode.setDataSourcePhoneView(m_etAccount);
	}

	@Override
	protected void initEvents() {
		m_btnGainCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateAccount()) {
					// start() runs before gainValidateCode, which reads getGenerateCode
					// immediately, so the code sent is whatever the button holds once start has
					// run.
					m_btnGainCode.start();
					gainValidateCode();
				}
			}
		});

		m_ivShowPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bShowPassword = !m_bShowPassword;
				// HideReturnsTransformationMethod shows the password as plain text;
				// PasswordTransformationMethod masks it again.
				m_etPassword.setTransformationMethod(m_bShowPassword ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				m_ivShowPassword.setImageResource(m_bShowPassword ? R.drawable.icon_show_d : R.drawable.icon_show_u);
				// Keeps the cursor at the end of the text after the switch; for example, with 8
				// characters typed it sits at index 8.
				Selection.setSelection(m_etPassword.getText(), m_etPassword.getText().length());
			}
		});

		m_btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, the network prompt is shown and no input validation or toasts
				// happen.
				if (!mToolNetWork.isConnected()) {
					mToolNetWork.validateNetWork();
				} else if (validateInput()) {
					// Disabled to block double submission while the request runs; register()
					// re-enables it only on failure, because success finishes the page.
					disableView(m_btnRegister);
					mOperation.closeBoard();
					register();
				}
			}
		});
	}

	@Override
	protected void doBusiness() {
	}

	@Override
	protected void onDestroy() {
		// The countdown timer is cleared before super.onDestroy so it stops together with the
		// page.
		m_btnGainCode.clearTimer();
		super.onDestroy();
	}

	/**
	 * Trims the number and returns true only if it is non-blank and passes isMobile; each failure
	 * shows its own toast and returns false.
	 */
	private boolean validateAccount() {
		String account = m_etAccount.getText().toString().trim();
		if (!ToolString.isNoBlankAndNoNull(account)) {
			ToolToast.showShort("手机号不能为空");
		} else if (!ToolValidateInput.isMobile(account)) {
			ToolToast.showShort("手机号不合法");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Checks run in a fixed order: account, then code present, code matching, password present and
	 * password length. Only the first failing check shows a toast.
	 */
	private boolean validateInput() {
		boolean valid = false;
		if (validateAccount()) {
			String password = m_etPassword.getText().toString().trim();
			if (!ToolString.isNoBlankAndNoNull(m_etCode.getText().toString())) {
				ToolToast.showShort("验证码不能为空");
			} else if (!m_etCode.getText().toString().trim().equals(m_btnGainCode.getGenerateCode())) {
				ToolToast.showShort("验证码无效或已过期!");
			} else if (!ToolString.isNoBlankAndNoNull(password)) {
				ToolToast.showShort("请输入密码");
			} else if (password.length() < 6) {
				ToolToast.showShort("密码长度过短");
			} else {
				valid = true;
			}
		}
		return valid;
	}

	private void gainValidateCode() {
		// Number and code are captured as finals on the UI thread, so edits made while the task
		// runs do not change what is sent.
		final String account = m_etAccount.getText().toString().trim();
		final String code = m_btnGainCode.getGenerateCode();
		putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The "sending" toast appears before the request, so onPostExecute only has to
				// report failures.
				ToolToast.showShort(getString(R.string.send_validate_code));
			}

			@Override
			protected DataExchange doInBackground(Void... voids) {
				// ResolveBase yields only a success flag and an error text, with no back data.
				return mXMLResolver.ResolveBase(HttpUtil.request(mXMLGenerate.SendValidateCode(account, code)));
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

	private void register() {
		final String account = m_etAccount.getText().toString().trim();
		// The password is trimmed here just as in validateInput, so the six-character check and
		// the submitted value agree.
		final String password = m_etPassword.getText().toString().trim();
		putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ToolAlert.loading(getContext(), R.string.data_submitting, false);
			}

			@Override
			protected DataExchange doInBackground(Void... params) {
				// The device id from SysEnv is sent together with the account and password.
				String strXML = HttpUtil.request(mXMLGenerate.UserRegister(account, password, SysEnv.DEVICE_ID));
				return mXMLResolver.ResolveBase(strXML);
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);
				ToolAlert.closeLoading();
				if (dataExchange.isSuccess()) {
					ToolToast.showShort("注册成功, 请登录!");
					Intent intent = new Intent();
					// The caller receives the trimmed number under the "phone" extra along with
					// RESULT_OK.
					intent.putExtra("phone", account);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// Re-enabled only on failure so the user can try again.
					enableView(m_btnRegister);
					ToolToast.showShort(dataExchange.getErrorInfo());
				}
			}
		});
	}
}
