/*
 * Shows a WeChat number and the logged-in account, and lets the user copy either one to the
 * clipboard or open WeChat. doBusiness fills the phone field from AppManager's account, while the
 * WeChat number text stays as it is in the layout. Copy buttons react to taps and the two text
 * views react to long-presses. Leaving through the header button or back sets result code 200 for
 * the activity that started this one.
 */
package com.calrerex.pocketmoney.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;

public class ActBindWeChat extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {

	private TextView m_tvWeChatNum;
	private TextView m_tvPhone;
	private Button m_btnCopyWeChatNum;
	private Button m_btnCopyPhone;
	private Button m_btnToWeChat;

	@Override
	protected int bindLayout() {
		return R.layout.act_bind_wechat;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("微信绑定");
		m_tvWeChatNum = (TextView) findViewById(R.id.tv_wechat_number);
		m_tvPhone = (TextView) findViewById(R.id.tv_bind_phone);
		m_btnCopyWeChatNum = (Button) findViewById(R.id.btn_wechat_number_copy);
		m_btnCopyPhone = (Button) findViewById(R.id.btn_phone_copy);
		m_btnToWeChat = (Button) findViewById(R.id.btn_to_wechat);
	}

	@Override
	protected void initEvents() {
		mHeader.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 200 goes to whichever activity started this one for a result, the
				// same as on the back key.
				setResult(200);
				finish();
			}
		});
		m_tvWeChatNum.setOnClickListener(this);
		m_tvPhone.setOnClickListener(this);
		m_tvWeChatNum.setOnLongClickListener(this);
		m_tvPhone.setOnLongClickListener(this);
		m_btnCopyWeChatNum.setOnClickListener(this);
		m_btnCopyPhone.setOnClickListener(this);
		m_btnToWeChat.setOnClickListener(this);
	}

	@Override
	protected void doBusiness() {
		EntAccount account = AppManager.getAccount();
		// With no account, the phone field keeps its text from the layout.
		if (account != null) {
			m_tvPhone.setText(account.getAccount());
		}
	}

	@Override
	public void onBackPressed() {
		setResult(200);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The text views also send clicks here, but their ids fall to default, so only a
		// long-press copies from them.
		switch (v.getId()) {
		case R.id.btn_wechat_number_copy:
			ToolPhone.copy(this, m_tvWeChatNum.getText().toString());
			ToolToast.showShort("复制成功");
			break;
		case R.id.btn_phone_copy:
			ToolPhone.copy(this, m_tvPhone.getText().toString());
			ToolToast.showShort("复制成功");
			break;
		case R.id.btn_to_wechat:
			ToolPhone.toWeChat(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wechat_number:
			ToolPhone.copy(this, m_tvWeChatNum.getText().toString());
			ToolToast.showShort("复制成功");
			break;
		case R.id.tv_bind_phone:
			ToolPhone.copy(this, m_tvPhone.getText().toString());
			ToolToast.showShort("复制成功");
			break;
		default:
			break;
		}
		// Returning true consumes the long-press, so no click is delivered after it.
		return true;
	}
}
