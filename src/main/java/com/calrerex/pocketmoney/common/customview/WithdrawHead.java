/*
 * Header for a withdraw screen that shows a balance string and a submit button. setOnClickListener
 * is redirected to the button. A listener set on this view therefore fires for button taps, not
 * for taps elsewhere in the header.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

public class WithdrawHead extends LinearLayout{
	private TextView amountText;
	private Button submitButton;
	
	public WithdrawHead(Context context) {
		this(context, null);
	}
	
	public WithdrawHead(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WithdrawHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View rootView = LayoutInflater.from(context).inflate(R.layout.withdraw_head, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		amountText = (TextView)rootView.findViewById(R.id.balance_number);
		submitButton = (Button)rootView.findViewById(R.id.submit);
	}
	
	/**
	 * The listener goes only to the button; this layout itself never receives one.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		submitButton.setOnClickListener(l);
	}
	
	/**
	 * The amount is shown exactly as given, with no formatting.
	 */
	public void setView(String amount){
		amountText.setText(amount);
	}
}
