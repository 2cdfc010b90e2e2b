/*
 * A question-and-answer row built on an XTextView from qa_child_item, with a caret on the right
 * that is switched between down and up, and padding presets for group and child rows. setArrowDown
 * and setArrowUp record the state in arrowDown and swap the caret drawable, sizing it through
 * XTextView's helper.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calrerex.pocketmoney.R;

/**
 * Description: 问答自定义View
 * 
 * @ClassName QATextView
 */
public class QATextView extends LinearLayout {

	private boolean arrowDown;
	private XTextView textView;

	public QATextView(Context context) {
		this(context, null);
	}

	public QATextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QATextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.qa_child_item, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textView = (XTextView) view.findViewById(R.id.tv_content);
		textView.setBackgroundResource(R.color.orange_color);
	}

	public String getText() {
		return textView.getText().toString();
	}

	public void setArrowDown() {
		arrowDown = true;
		// createSizedDrawable is protected in XTextView and can be reached here because both
		// classes share a package. Setting only the right drawable clears any left, top or bottom
		// one.
		Drawable drawable = textView.createSizedDrawable(R.drawable.caret_down,
				getResources().getDimensionPixelSize(R.dimen.income_icon_size));
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	public void setArrowUp() {
		arrowDown = false;
		Drawable drawable = textView.createSizedDrawable(R.drawable.caret_up,
				getResources().getDimensionPixelSize(R.dimen.income_icon_size));
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	public void setChildPadding() {
		// The padding goes on this outer layout, not on the text view, so the orange text
		// background stays inside the padded area.
		int horizontal = getResources().getDimensionPixelSize(R.dimen.eight_y);
		int vertical = getResources().getDimensionPixelSize(R.dimen.four_twot);
		setPadding(horizontal, vertical, horizontal, vertical);
	}

	public void setGroupPadding() {
		int horizontal = getResources().getDimensionPixelSize(R.dimen.eight_y);
		int vertical = getResources().getDimensionPixelSize(R.dimen.four_twot);
		setPadding(horizontal, vertical, horizontal, vertical);

	}

	public void setText(String content) {
		textView.setText(content);
	}

	/**
	 * Takes a color resource ID, not a color value; it is resolved through getResources before
	 * being applied.
	 */
	public void setTextColor(int colorResource) {
		textView.setTextColor(getResources().getColor(colorResource));
	}

}
