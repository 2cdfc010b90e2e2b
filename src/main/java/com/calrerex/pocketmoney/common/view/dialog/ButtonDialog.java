/*
 * Shows a centered alert with a title, a message and up to two buttons. builder() must run first
 * because it creates the Dialog and the views that every setter and show() touch. The negative
 * button is hidden at build time and appears only once setNegativeButton is called. Every button
 * set this way closes the dialog before calling its own listener.
 */
package com.calrerex.pocketmoney.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

/**
 * 居中的对话框: 标题、内容和一个或两个按钮; 点击按钮后关闭
 */
public class ButtonDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_pos;
	private Button btn_neg;

	public ButtonDialog(Context context) {
		this.context = context;
	}

	public ButtonDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_center_alert, null);
		txt_title = (TextView) view.findViewById(R.id.tv_title);
		txt_msg = (TextView) view.findViewById(R.id.tv_msg);
		btn_pos = (Button) view.findViewById(R.id.btn_ok);
		btn_neg = (Button) view.findViewById(R.id.btn_cancel);
		// Hidden by default, so a dialog that only calls setPositiveButton shows a single button.
		btn_neg.setVisibility(View.GONE);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// Width is 85% of the screen width in pixels, truncated to an int; 1080 px gives 918 px.
		// Height wraps the content.
		dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ButtonDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public ButtonDialog setMessage(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public ButtonDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ButtonDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public ButtonDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	/**
	 * Makes the button visible and replaces any earlier listener on it. A click dismisses the
	 * dialog first, then passes the clicked view to the caller's listener; a null listener just
	 * closes the dialog.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
