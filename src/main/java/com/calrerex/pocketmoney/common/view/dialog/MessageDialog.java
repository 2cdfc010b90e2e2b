/*
 * Shows a centered dialog with a title, a subtitle and a message body, plus one OK button that
 * only dismisses it. builder() must run before any setter or show(), because it creates the views
 * and the Dialog those methods use. A static helper also passes a server response string to the
 * XML resolver and returns its DataExchange result; it works without any dialog instance.
 */
package com.calrerex.pocketmoney.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.xml.DataExchange;
import com.calrerex.pocketmoney.xml.XMLResolver;

/**
 * 消息详情对话框: 标题、副标题(消息标题)、内容, 一个确定按钮;
 * 并负责解析服务端返回的消息列表
 */
public class MessageDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_subtitle;
	private TextView txt_msg;

	public MessageDialog(Context context) {
		this.context = context;
	}

	/** 解析消息列表, backData 为 List<NoticeEntity> **/
	public static DataExchange parseNotices(String response) {
		return XMLResolver.getInstance().ResolveNoticeList(response);
	}

	public MessageDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_message_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_subtitle = (TextView) view.findViewById(R.id.txt_subtitle);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// No window size is set here, so the style and the layout decide the dialog's dimensions.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public MessageDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public MessageDialog setSubTitle(String subTitle) {
		txt_subtitle.setText(subTitle);
		return this;
	}

	public MessageDialog setMessage(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
