/*
 * A TextView that reads custom XTextView attributes at inflation to recolor or resize one piece of
 * its text and to add a sized left or top drawable. The constructor picks one span method based on
 * which section attributes are present. Each span method styles the first match in the text
 * already set from XML. The sizing helper is also used by QATextView for its caret.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

/**
 * Description: 自定义TextView
 * 
 * @ClassName XTextView
 */
public class XTextView extends TextView {
	public XTextView(Context context) {
		this(context, null);
	}

	public XTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTextView);
		String textColorSection = a.getString(R.styleable.XTextView_xtv1_colorSection);
		String textSizeSection = a.getString(R.styleable.XTextView_xtv3_sizeSection);
		int textColor = a.getColor(R.styleable.XTextView_xtv2_sectionColor, 0);
		int textSize = a.getDimensionPixelSize(R.styleable.XTextView_xtv4_sectionSize, 0);
		int drawableRes = a.getResourceId(R.styleable.XTextView_xtv6_drawableLeft, 0);
		int drawableResTop = a.getResourceId(R.styleable.XTextView_xtv7_drawableTop, 0);
		int drawableSize = a.getDimensionPixelSize(R.styleable.XTextView_xtv5_drawableSize, 0);
		int drawablePadding = a.getDimensionPixelSize(R.styleable.XTextView_xtv8_drawablePadding, 0);
		a.recycle();
		// Skipped in the layout editor's preview, so the preview shows the plain text without
		// spans or drawables.
		if (!isInEditMode()) {
			// When both sections are given, only textColorSection is searched for and both spans
			// go on it; textSizeSection then serves only as a flag.
			if (!TextUtils.isEmpty(textColorSection) && !TextUtils.isEmpty(textSizeSection)) {
				setColorAndSizeText(textColor, textSize, textColorSection);
			}
			else if (!TextUtils.isEmpty(textColorSection)) {
				setColorText(textColor, textColorSection);
			}
			else if (!TextUtils.isEmpty(textSizeSection)) {
				setSizeText(textSize, textSizeSection);
			}
			// Both drawables may be set, but setCompoundDrawables replaces all four sides, so a
			// top drawable removes the left one. The two share the same padding and size.
			if (drawableRes != 0) {
				setCompoundDrawablePadding(drawablePadding);
				setCompoundDrawables(createSizedDrawable(drawableRes, drawableSize), null, null, null);
			}
			if (drawableResTop != 0) {
				setCompoundDrawablePadding(drawablePadding);
				setCompoundDrawables(null, createSizedDrawable(drawableResTop, drawableSize), null, null);
			}
		}
	}

	/**
	 * A size of 0 keeps the drawable's intrinsic width and height; any other size makes it a
	 * square of that many pixels. Bounds must be set, because setCompoundDrawables draws using
	 * them.
	 */
	protected Drawable createSizedDrawable(int res, int widthandHeigth) {
		Drawable d = getResources().getDrawable(res);
		if (widthandHeigth != 0) {
			d.setBounds(0, 0, widthandHeigth, widthandHeigth);
		}
		else {
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		return d;
	}

	/**
	 * Description: 设置color和size属性中间的文案
	 */
	public void setColorAndSizeText(int color, int size, String section) {
		// Converting the text to a String drops any existing spans, so calling two of these
		// methods in turn keeps only the styling from the last one.
		String finalText = getText().toString();
		// Only the first occurrence is styled, and section must be non-null because indexOf throws
		// on null. Example: text "Earn 50 coins" with section "50" gives start 5 and end 7. If the
		// section is absent, the text stays unchanged.
		int start = finalText.indexOf(section);
		int end = section.length() + start;
		if (-1 != start) {
			SpannableStringBuilder builder = new SpannableStringBuilder(finalText);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
			builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(builder);
		}
	}

	/**
	 * Description: 设置color属性中间的文案
	 */
	public void setColorText(int color, String section) {
		String finalText = getText().toString();
		int start = finalText.indexOf(section);
		int end = section.length() + start;
		if (-1 != start) {
			SpannableStringBuilder builder = new SpannableStringBuilder(finalText);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(builder);
		}
	}

	/**
	 * Description: 设置size属性中间的文案
	 */
	public void setSizeText(int size, String section) {
		String finalText = getText().toString();
		int start = finalText.indexOf(section);
		int end = section.length() + start;
		if (-1 != start) {
			SpannableStringBuilder builder = new SpannableStringBuilder(finalText);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
			builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(builder);
		}
	}
}
