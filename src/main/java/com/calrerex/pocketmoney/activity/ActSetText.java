/*
 * Edits one text value: the header reads the modify prefix plus the "prop" extra, the field's hint
 * is "prop", and doBusiness prefills "value". The save button in the header trims the input and
 * rejects a blank value with a toast. Otherwise it hides the keyboard and returns the value as
 * "result" with RESULT_OK. Leaving without saving sets no result.
 */
package com.calrerex.pocketmoney.activity;

import android.content.Intent;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolString;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;

/**
 * 编辑一项文字资料: 传入 "prop"(名称) 和 "value"(当前值), 保存后以 "result" 返回新值
 */
public class ActSetText extends BaseActivity {

	private EditText m_etText;

	@Override
	protected int bindLayout() {
		return R.layout.act_set_text;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
		mHeader.setMidText(getString(R.string.modify_prefix) + getIntent().getStringExtra("prop"));
		mHeader.setRightButtonText(getString(R.string.save));
		m_etText = (EditText) findViewById(R.id.et_text);
		m_etText.setHint(getIntent().getStringExtra("prop"));
	}

	@Override
	protected void initEvents() {
		mHeader.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = m_etText.getText().toString().trim();
				// The value is trimmed first, so input of only spaces counts as empty and the page
				// stays open.
				if (!ToolString.isNoBlankAndNoNull(value)) {
					ToolToast.showShort(getString(R.string.value_empty));
					return;
				}
				mOperation.closeBoard();
				Intent intent = new Intent();
				intent.putExtra("result", value);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void doBusiness() {
		String value = getIntent().getStringExtra("value");
		// With no "value" extra the field stays empty and shows the hint.
		if (value != null) {
			m_etText.setText(value);
			// Puts the cursor after the prefilled text; for example, "Tom" places it at index 3.
			Selection.setSelection(m_etText.getText(), value.length());
		}
	}
}
