/*
 * Runs the login screen: it checks the account and password fields, sends a login request off the
 * UI thread and reacts to the parsed reply. When AppManager already holds an account, doBusiness
 * fills both fields from it and starts the same login() path one second later. A successful reply
 * is stored in AppManager and in preferences as XML, then two broadcasts go out and the screen
 * closes. Registration and password recovery both return through request code 9, which puts the
 * returned phone into the account field.
 */
package com.calrerex.pocketmoney.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolLog;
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

public class ActLogin extends BaseActivity {

    /** 账号 */
    private EditText m_etAccount;
    /** 密码 */
    private EditText m_etPassword;
    /** 登陆 */
    private Button m_btnLogin;
    /** 忘记密码 */
    private TextView m_tvForgetPassword;

    /** 自定义重写 - protected void inFrontOfInitView() */
    @Override
    protected void inFrontOfInitView() {

        super.inFrontOfInitView();

    }

    /** R.layout.act_login */
    @Override
    protected int bindLayout() {
        return R.layout.act_login;
    }

    /**
     * 初始化(findViewById+类型转换+实例化), 此方法内无需考虑业务逻辑. 1.初始化单个控件(初始化控件), 2.初始化一组控件(初始化控件组).
     * 工具方法+ResUtil需要合理使用.
     * 必须重写的方法
     */
    @Override
    protected void initViews() {

        // The header's right button is labelled "注册" and opens registration in initEvents; the
        // middle text is the app name.
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
        mHeader.setMidText(getString(R.string.app_name));
        mHeader.setRightButtonText("注册");

        m_etAccount = (EditText) findViewById(R.id.et_account);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        m_btnLogin = (Button) findViewById(R.id.btn_login);
        m_tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);

    }

    /**
     * 初始化事件(列表初始化/adapter初始化/监听器绑定/数据源加载等) - 同时绑定初始化事件. 1.初始化的时候, 每个单元的Model将被创建,
     * 2.初始化的时候, 每个单元绑定到容器上. 工具方法+ResUtil需要合理使用.
     * 必须重写的方法
     */
    @Override
    protected void initEvents() {

        m_btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The network check comes before input checks, so with no connection the user gets
                // the network prompt and no field toasts.
                if (!mToolNetWork.isConnected()) {
                    mToolNetWork.validateNetWork();
                } else if (validateInput()) {
                    // The button is disabled before the request starts, so a second tap cannot
                    // start a second login. Only the failure branch of login() turns it back on.
                    disableView(m_btnLogin);
                    mOperation.closeBoard();
                    login();
                }
            }
        });

        mHeader.setRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registration and password recovery share request code 9, so onActivityResult
                // treats both results the same way.
                mOperation.startActivityForResult(ActRegister.class, 9);
            }
        });

        m_tvForgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOperation.startActivityForResult(ActFindBackPwd.class, 9);
            }
        });

    }

    /**
     * 业务逻辑实现(数据绑定/适配器绑定/网络访问等) ToolKit+ResUtil+ThreadPool
     * 必须重写的方法
     */
    @Override
    protected void doBusiness() {

        // This is the auto-login path. It reuses the account and password held in AppManager,
        // which a successful login() stores.
        if (AppManager.getAccount() != null) {
            ToolLog.d("存在本地用户, 自动登录.");
            m_etAccount.setText(AppManager.getAccount().getAccount());
            m_etPassword.setText(AppManager.getAccount().getPassword());
            if (!mToolNetWork.isConnected()) {
                mToolNetWork.validateNetWork();
            } else if (validateInput()) {
                disableView(m_btnLogin);
                mOperation.closeBoard();
                // The login runs after a 1000 ms delay. The button is already disabled, so taps
                // during that second do nothing.
                mOperation.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        login();
                    }
                }, 1000);

            }
        } else {
            ToolLog.d("不存在本地用户, 手动登录.");
        }

    }

	/* ====== 以下均为基类需要即重写的方法 ====== */

    /** 自定义重写 - 重启APP() */
    @Override
    protected void restartApp() {
		/* NO NEED TO RESTART APP */
    }

    /** 自定义重写 - 保证全局数据() */
    @Override
    protected boolean ensureGlobal() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 9:
                // This branch runs whenever an intent comes back, whatever resultCode is. A
                // missing "phone" extra leaves the account field empty.
                if (data != null) {
                    m_etAccount.setText(data.getStringExtra("phone"));
                    m_etPassword.setText("");
                    // Moves the cursor to the end of the account text that was just filled in, and
                    // clears the password so the user types it again.
                    Selection.setSelection(m_etAccount.getText(), m_etAccount.getText().length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证用户输入
     *
     * @return
     */
    private boolean validateInput() {

        // The checks stop at the first failure and toast only that one message.
        boolean valid = false;

        if (!ToolString.isNoBlankAndNoNull(m_etAccount.getText().toString())) {
            ToolToast.showShort("请输入账号");
        } else if (!ToolString.isNoBlankAndNoNull(m_etPassword.getText().toString())) {
            ToolToast.showShort("请输入密码");
        } else if (m_etPassword.getText().toString().length() < 6) {
            ToolToast.showShort("密码长度过短，请重新输入");
        } else {
            valid = true;
        }

        return valid;
    }

    /** 用户登陆 */
    private void login() {

        // Both values are read on the UI thread before the task starts, so the background step
        // never touches the views. The same password is later written onto the account.
        final String account = m_etAccount.getText().toString();
        final String password = m_etPassword.getText().toString();

        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), "登录中, 请稍后...", false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // Runs off the UI thread. It builds the login request XML, sends it with HttpUtil
                // and parses the reply into a DataExchange.
                String strXML = HttpUtil.request(mXMLGenerate.UserLogin(account, password));
                return mXMLResolver.ResolveUserLogin(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange result) {
                super.onPostExecute(result);
                // The loading dialog is closed before either branch runs, so it does not stay open
                // after a failure.
                ToolAlert.closeLoading();
                if (result.isSuccess()) {
                    EntAccount account = (EntAccount) result.getBackData();
                    if (account != null) {
                        // The typed password is set on the returned account before it is saved, so
                        // the stored account carries the password that doBusiness fills in on the
                        // next launch.
                        account.setPassword(password);
                        AppManager.setAccount(account);
                        // The account is saved as XML under the key from
                        // PreferencesHelper.getLastLoginAccount(); ActModifyPwd writes to the same
                        // key.
                        ToolPreferences.putString(getContext(), PreferencesHelper.getLastLoginAccount(), ToolXml.toXml(account));
                        broadcastInitAdSDK();
                        sendBroadcastToMain("reload");
                        // finish() is posted through mOperation rather than called directly, so it
                        // runs after the broadcasts have been sent.
                        mOperation.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } else {
                    // Turns the button back on only here, then shows the server's error text.
                    enableView(m_btnLogin);
                    ToolToast.showShort(result.getErrorInfo());
                }
            }
        });

    }

    private void broadcastInitAdSDK() {
        // A system-wide broadcast with only an action and no extras.
        Intent intent = new Intent("com.calrerex.pocketmoney.REFRESH_MAIN_UI");
        sendBroadcast(intent);
    }

    private void sendBroadcastToMain(String title) {
        Intent intent = new Intent("com.calrerex.pocketmoney.REFRESH_TASK");
        // The argument becomes the extra's key with the value true. For example, "reload" gives
        // the extra reload=true.
        intent.putExtra(title, true);
        // LocalBroadcastManager delivers this only to receivers registered with it inside this
        // app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        ToolLog.d("send broadcast============");
    }

}
