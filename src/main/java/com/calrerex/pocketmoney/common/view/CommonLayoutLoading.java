/*
 * A panel for loading or empty states: it inflates a layout with a text, an image and a button and
 * exposes setters for each. setImage and setButtonText also make their view VISIBLE, so those
 * parts appear only once content is supplied.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

public class CommonLayoutLoading extends LinearLayout {
 
	private LayoutInflater mInflater;

	/** content container view */
	private View mContent;

	private TextView m_tvText;
	private ImageView m_ivImage;
	private Button m_btn;
	
	public CommonLayoutLoading(Context context) {
		super(context);
		init(context);
	}

	public CommonLayoutLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(getContext());
		// Unlike the bars, it gets no MATCH_PARENT params when added, so LinearLayout's default
		// params apply.
		mContent = mInflater.inflate(R.layout.common_layout_loading, null);
		addView(mContent);
		initViews();
	}
	
	private void initViews() {
		m_tvText = (TextView) findViewByContentId(R.id.tv_loading_text);
		// Searched from this view rather than mContent; both find children of the inflated
		// layout.
		m_ivImage = (ImageView) findViewById(R.id.iv_image);
		m_btn = (Button) findViewByContentId(R.id.btn_loading);
	}

	private View findViewByContentId(int id) {
		return mContent.findViewById(id);
	}
	
	public void setText(String strText) {
		if(m_tvText != null) {
			m_tvText.setText(strText);
		}
	}
	
	public void setText(int res) {
		// Resolves the string and reuses the String overload, so its null check still applies.
		setText(getResources().getString(res));
	}

	public void setImage(int nRes) {
		if(m_ivImage != null) {
			m_ivImage.setVisibility(VISIBLE);
			m_ivImage.setImageResource(nRes);
		}
	}

	public void setImageAndText(int nResImage, String text) {
		setImage(nResImage);
		setText(text);
	}

	public void setImageAndText(int nResImage, int nResText) {
		setImage(nResImage);
		setText(nResText);
	}

	/** 显示按钮(如"立即登录") **/
	public void setButtonText(int res) {
		// Unlike the other setters, the button methods have no null check and need btn_loading to
		// exist in the layout.
		m_btn.setText(res);
		m_btn.setVisibility(VISIBLE);
	}

	public void setOnButtonClickListener(OnClickListener l) {
		m_btn.setOnClickListener(l);
	}
}
