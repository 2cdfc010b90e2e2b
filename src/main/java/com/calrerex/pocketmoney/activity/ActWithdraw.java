/*
 * Screen for entering a withdrawal amount, limited by a maximum passed in the intent extra
 * "value". The maximum is kept in hundredths and the input in whole units, so 5000 displays as 50.
 * Pressing OK checks the input: an amount of 60 is 6000 and exceeds 5000, so it is refused, while
 * 50 is accepted. An accepted amount is returned as "result" with RESULT_OK.
 */
package com.calrerex.pocketmoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;

public class ActWithdraw extends BaseActivity implements TextWatcher {

    private EditText m_etContent;
    private Button m_btnOk;
    private TextView m_tvWarn;

    /**
     * Maximum in hundredths of the entered unit; displayed divided by 100.
     */
    private int m_nMaxWithdrawCash = 0;

    @Override
    protected int bindLayout() {
        return R.layout.act_withdraw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT);
        m_etContent = (EditText) findViewById(R.id.et_content);
        m_btnOk = (Button) findViewById(R.id.btn_ok);
        m_tvWarn = (TextView) findViewById(R.id.tv_warn);

        // Places the cursor after any existing text.
        Selection.setSelection(m_etContent.getText(), m_etContent.getText().length());
    }

    @Override
    protected void initEvents() {
        m_btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strInput = m_etContent.getText().toString();
                if (TextUtils.isEmpty(strInput)) {
                    setWarn("请输入提现金额");
                } else {
                    // The field takes digits only; a value beyond int range is above any maximum.
                    int nWithdraw;
                    try {
                        nWithdraw = Integer.parseInt(strInput);
                    } catch (NumberFormatException e) {
                        nWithdraw = Integer.MAX_VALUE;
                    }
                    if (nWithdraw == 0) {
                        setWarn("提现金额不能为0");
                    } else if (nWithdraw * 100L > m_nMaxWithdrawCash) {
                        setWarn(String.format(getString(R.string.withdraw_max), m_nMaxWithdrawCash / 100));
                    } else {
                        Intent intent = getIntent();
                        // The result is the entered whole-unit amount, not hundredths.
                        intent.putExtra("result", nWithdraw);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void doBusiness() {
        // A missing extra gives 0, so any non-zero input is then refused.
        m_nMaxWithdrawCash = getIntent().getIntExtra("value", 0);

        m_etContent.setHint(String.format(getString(R.string.withdraw_tip), m_nMaxWithdrawCash / 100));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String strInput = m_etContent.getText().toString();
        if (!TextUtils.isEmpty(strInput)) {
            int nInput = Integer.parseInt(strInput);
            if (nInput > m_nMaxWithdrawCash) {
                m_etContent.setText(m_nMaxWithdrawCash + "");
                Selection.setSelection(m_etContent.getText(), m_etContent.getText().length());
            }
        }
    }

    /**
     * Empty text is ignored; the warning view is made visible the first time a message is set.
     */
    private void setWarn(String strContent) {
        if (!TextUtils.isEmpty(strContent)) {
            if (m_tvWarn.getVisibility() == View.GONE) {
                m_tvWarn.setVisibility(View.VISIBLE);
            }
            m_tvWarn.setText(strContent);
        }
    }
}
