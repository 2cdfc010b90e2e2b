/*
 * A full-screen loading dialog whose wheel starts spinning as soon as it is built. Its text can be
 * given at construction or later through setMessage.
 */
package com.calrerex.pocketmoney.common.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.view.HandyTextView;
import com.calrerex.pocketmoney.common.view.ProgressWheel;

/**
 * 加载时默认对话框
 *
 */
public class ProgressLoadingDialog extends Dialog{
	private ProgressWheel mProgressWheel;
	
	private HandyTextView mHtvText;
	
	private String m_strText;

	public ProgressLoadingDialog(Context context) {
		this(context, null);
	}
	
	public ProgressLoadingDialog(Context context, String strText) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		m_strText = strText;
		init();
	}

	private void init(){
		setContentView(R.layout.dialog_custom);
		mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		mHtvText = (HandyTextView) findViewById(R.id.toast_text);
		mProgressWheel.spin();
		// A null text leaves whatever the layout supplies.
		if(m_strText != null) {
			mHtvText.setText(m_strText);
		}
	}
	
	public void setMessage(String text){
		if(mHtvText != null){
			mHtvText.setText(text);
		}
	}

	@Override
	public void dismiss(){
		// Dismissing only while showing makes repeated or early dismiss calls do nothing.
		if(isShowing()){
			super.dismiss();
		}
	}
}
