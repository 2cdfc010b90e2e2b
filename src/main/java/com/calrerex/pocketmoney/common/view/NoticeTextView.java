/*
 * Wraps the view_notices layout and exposes its content text view as a single clickable notice
 * line.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

public class NoticeTextView extends LinearLayout implements View.OnClickListener {
	private TextView textView;
	private OnClickListener clickListener;

	public NoticeTextView(Context context) {
		this(context, null);
	}

	public NoticeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoticeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_notices, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		addView(rootView, params);
		textView = (TextView) rootView.findViewById(R.id.content_tv);
		textView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (null != clickListener) {
			clickListener.onClick(v);
		}
	}

	/**
	 * Overridden so the listener is stored instead of being attached to this layout. Only taps on
	 * the inner text view reach it, through onClick, which passes that text view as v and ignores
	 * taps while no listener is set.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	public void setText(String notices) {
		textView.setText(notices);
	}

}
