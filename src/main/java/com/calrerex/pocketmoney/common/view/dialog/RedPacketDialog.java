/*
 * A two-step invitation-code dialog. The first panel asks whether the user has a code, and
 * choosing yes swaps in a second panel with an input field. Choosing no reports "0" to the
 * optional listener, while a valid typed code is reported as entered, and either way the dialog
 * then closes. builder() creates the Dialog and wires these buttons, so it must run before
 * setCancelable, show or close.
 */
package com.calrerex.pocketmoney.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolToast;

public class RedPacketDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private Display display;
	private OnButtonClickListener mOnButtonClickListener;
	
	private LinearLayout m_llView1;
	private Button btn_has_code;
	private Button btn_no_code;
	
	private LinearLayout m_llView2;
	private EditText m_etInviteCode;
	private Button	m_btnOK;

	public RedPacketDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public RedPacketDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_red_packet, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		m_llView1 = (LinearLayout) view.findViewById(R.id.ll_view1);
		m_llView2 = (LinearLayout) view.findViewById(R.id.ll_view2);
		btn_has_code = (Button) view.findViewById(R.id.btn_has_invite_code);
		btn_no_code = (Button) view.findViewById(R.id.btn_no_invite_code);
		
		m_etInviteCode = (EditText) view.findViewById(R.id.et_invite_code);
		m_btnOK = (Button) view.findViewById(R.id.btn_ok);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// After the content is set, the card is sized to 85% of the screen width with its height
		// wrapping the content; a 1080 px display gives 918 px.
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		btn_has_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the panels swap; the dialog stays open for the code to be typed.
				m_llView1.setVisibility(View.GONE);
				m_llView2.setVisibility(View.VISIBLE);
			}
		});
		btn_no_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnButtonClickListener != null) {
					mOnButtonClickListener.onButtonClick("0");
				}
				// The dialog closes even when no listener is set.
				RedPacketDialog.this.close();
			}
		});
		m_btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strInviteCode = m_etInviteCode.getText().toString();
				// Empty input shows a toast and keeps the dialog open for another try.
				if(TextUtils.isEmpty(strInviteCode)) {
					ToolToast.showShort("请输入邀请ID");
				} else if("0".equals(strInviteCode) || "-1".equals(strInviteCode)) {
					ToolToast.showShort("非法的邀请ID");
				} else {
					if(mOnButtonClickListener != null) {
						mOnButtonClickListener.onButtonClick(strInviteCode);
					}
					RedPacketDialog.this.close();
				}
			}
		});

		return this;
	}

	public RedPacketDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}
	
	public void close() {
		dialog.dismiss();
	}
	
	public RedPacketDialog setOnButtonClickListener(OnButtonClickListener listener) {
		mOnButtonClickListener = listener;
		return this;
	}

	public interface OnButtonClickListener {
		public void onButtonClick(String inviteCode);		//若点击|没有邀请码|inviteCode = 0
	}
}
