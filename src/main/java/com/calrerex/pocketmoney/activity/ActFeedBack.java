/*
 * Collects feedback text from the signed-in user and submits it to the server. A click on the OK
 * button runs validate(), and only when it passes does feedBack() start a background task. That
 * task builds the feedback XML request from the account and content, sends it through HttpUtil and
 * parses the reply into a DataExchange. A loading dialog is shown while the request runs. On
 * success the screen closes itself about 1.5 seconds later; otherwise the server's error text is
 * shown as a toast.
 */
package com.calrerex.pocketmoney.activity;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolString;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.tool.ToolValidateInput;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

public class ActFeedBack extends BaseActivity {
    private EditText m_etContact, m_etContent;
    private Button m_btnOK;

    @Override
    protected int bindLayout() {
        return R.layout.act_feed_back;
    }

    @Override
    protected void initViews() {

        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("用户反馈");

        m_etContact = (EditText) findViewById(R.id.et_contact);
        m_etContent = (EditText) findViewById(R.id.et_content);
        m_btnOK = (Button) findViewById(R.id.btn_ok);

    }

    @Override
    protected void initEvents() {
        m_btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    feedBack();
                }
            }
        });
    }


    @Override
    protected void doBusiness() {
    }

    /**
     * Account and content are read here on the main thread as finals, so the worker thread in
     * doInBackground never has to touch the views.
     */
    private void feedBack() {

        final EntAccount account = AppManager.getAccount();
        final String content = m_etContent.getText().toString();

        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


                ToolAlert.loading(getContext(), R.string.data_submitting,false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                String strXML = HttpUtil.request(mXMLGenerate.FeedBack(account.getAccount(), content));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                // The loading dialog is closed before either branch runs, so it does not stay on
                // screen after a reply, whether that reply is a success or a failure.
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    ToolToast.showShort("感谢您的反馈!");
                    // The timer runs 1500 ms with a 1000 ms tick interval, and onTick does
                    // nothing. It only delays finish(), so the thank-you toast appears before the
                    // screen closes.
                    new CountDownTimer(1500, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            finish();
                        }
                    }.start();
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so at most one toast appears. Blank or
     * null content fails first, then content containing emoji. Any other text returns true.
     */
    private boolean validate( ) {
        boolean valid = false;
        String content = m_etContent.getText().toString();
        if (!ToolString.isNoBlankAndNoNull(content)) {
            ToolToast.showShort("请输入反馈内容");
        } else if (ToolValidateInput.containsEmoji(content)) {
            ToolToast.showShort("不能输入表情符号");
        } else {
            valid = true;
        }

        return valid;
    }

}
