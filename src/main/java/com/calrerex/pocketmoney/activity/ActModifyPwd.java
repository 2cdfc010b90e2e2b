/*
 * Lets a logged-in user change their password. validate checks the three fields against each other
 * and against the password held by the account in AppManager. A passing form sends a change
 * request off the UI thread. On success the new password is set on that account, which is saved as
 * XML under the same preference key the login screens write, and the screen closes.
 */
package com.calrerex.pocketmoney.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.tool.ToolString;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.tool.ToolXml;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.helper.PreferencesHelper;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

public class ActModifyPwd extends BaseActivity {

    /**
     * 原密码
     */
    private EditText m_etCurrentPwd;
    /**
     * 修改密码
     */
    private EditText m_etNewPwd;
    /**
     * 确认修改密码
     */
    private EditText m_etEnsureNewPwd;

    /**
     * 确认
     */
    private Button m_btnOK;

    @Override
    protected int bindLayout() {
        return R.layout.act_modify_password;
    }

    @Override
    protected void initViews() {

        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("修改密码");

        m_etCurrentPwd = (EditText) findViewById(R.id.et_current_password);
        m_etNewPwd = (EditText) findViewById(R.id.et_new_password);
        m_etEnsureNewPwd = (EditText) findViewById(R.id.et_ensure_new_password);
        m_btnOK = (Button) findViewById(R.id.btn_ok);

    }

    @Override
    protected void initEvents() {

        m_btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validate passes; each failure shows one
                // toast.
                if (validate()) {
                    modifyPwd();
                }
            }
        });

    }

    @Override
    protected void doBusiness() {

    }

    private void modifyPwd() {

        // Takes the account from AppManager, which must be non-null here, as it must in validate.
        final EntAccount account = AppManager.getAccount();
        // The new password comes from the confirmation field. validate has already made sure it
        // equals the new-password field after trimming.
        final String newPwd = m_etEnsureNewPwd.getText().toString().trim();

        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), R.string.data_submitting, false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // Runs off the UI thread. It sends the account name and new password, and the
                // reply is parsed only for success or error.
                String strXML = HttpUtil.request(mXMLGenerate.ModifyPassword(account.getAccount(), newPwd));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    ToolToast.showShort("修改成功");
                    // The account is updated only after the server reports success, so a failed
                    // request leaves the saved password unchanged.
                    account.setPassword(newPwd);
                    mOperation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The account is saved under the last-login key, so the next
                            // auto-login uses the new password.
                            ToolPreferences.putString(getContext(), PreferencesHelper.getLastLoginAccount(), ToolXml.toXml(account));
                            finish();
                        }
                    });
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }

        });

    }

    private boolean validate() {

        boolean valid = false;

        // Assumes a logged-in account; getPassword is called on it directly.
        String pwd = AppManager.getAccount().getPassword();

        // All three fields are trimmed before any check. A field of only spaces counts as empty
        // and shows the empty-password toast.
        if (!ToolString.isNoBlankAndNoNull(m_etCurrentPwd.getText().toString().trim())
                || !ToolString.isNoBlankAndNoNull(m_etNewPwd.getText().toString().trim())
                || !ToolString.isNoBlankAndNoNull(m_etEnsureNewPwd.getText().toString().trim())) {
            ToolToast.showShort("新密码不能为空");
        } else if (m_etNewPwd.getText().toString().trim().length() < 6
                || m_etEnsureNewPwd.getText().toString().trim().length() < 6) {
            ToolToast.showShort("新密码长度过短");
        } else if (!m_etCurrentPwd.getText().toString().trim().equals(pwd)) {
            ToolToast.showShort("原密码错误");
        } else if (!m_etNewPwd.getText().toString().trim().equals(m_etEnsureNewPwd.getText().toString().trim())) {
            ToolToast.showShort("两次密码输入不一致");
        } else if (m_etNewPwd.getText().toString().trim().equals(m_etCurrentPwd.getText().toString().trim())) {
            ToolToast.showShort("新密码不能和原密码一样");
        } else {
            valid = true;
        }

        return valid;
    }

}
