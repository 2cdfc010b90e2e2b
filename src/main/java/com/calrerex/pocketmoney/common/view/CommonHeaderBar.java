/*
 * Inflates a header layout with left, middle and right containers and lets callers choose which
 * parts remain through initHeaderStyle. Construction inflates the layout and looks up the canvas,
 * the three containers, the left and right buttons, the middle title and the middle radio group.
 * initHeaderStyle empties the containers a style does not use. The two tag styles remove the
 * title, show the radio group, look up its two radio buttons and route their check changes to the
 * OnTagClickListener. The tag setters do nothing until a tag style has been applied.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

public class CommonHeaderBar extends LinearLayout {
	/**
	 * header style enum
	 */
	public enum HeaderStyle {
		MIDTV,
		MIDTV_RIGHT,
		LEFT_MIDTV,
		LEFT_MIDTV_RIGHT,
		LEFT_RIGHT,
		LEFT_TAG_RIGHT,
		LEFT_TAG,
		LEFT
	}

	public interface OnTagClickListener {
		public void onLeftTagClick();
		public void onRightTagClick();
	}

	private RelativeLayout mCanvas;

	/** container layout */
	private LinearLayout mLayoutLeftContainer;
	private LinearLayout mLayoutMiddleContainer;
	private LinearLayout mLayoutMiddleTextContainer;
	private LinearLayout mLayoutRightContainer;

	private TextView m_tvMid;
	private Button m_btnLeft;
	private Button m_btnRight;

	/**
	 * m_rBtnLeft and m_rBtnRight are looked up only by the tag styles in initHeaderStyle, so they
	 * stay null under every other style.
	 */
	private RadioGroup m_rgMid;
	private RadioButton m_rBtnLeft;
	private RadioButton m_rBtnRight;

	private OnTagClickListener mTagClickListener;

	private View mHeader;
	
	private LayoutInflater mInflater;

	public CommonHeaderBar(Context context) {
		super(context);
		init(context);
	}

	public CommonHeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(getContext());

		// Inflated with a null parent; addView and the MATCH_PARENT params below stand in for the
		// root params the layout would otherwise supply.
		mHeader = mInflater.inflate(R.layout.common_headerbar, null);

		addView(mHeader);
		mHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initViews();
	}

	private void initViews() {

		mCanvas = (RelativeLayout) findViewByHeaderId(R.id.rl_canvas);

		mLayoutLeftContainer = (LinearLayout) findViewByHeaderId(R.id.ll_left);
		mLayoutMiddleContainer = (LinearLayout) findViewByHeaderId(R.id.ll_mid);
		mLayoutRightContainer = (LinearLayout) findViewByHeaderId(R.id.ll_right);

		m_btnLeft = (Button) findViewByHeaderId(R.id.btn_left);

		m_tvMid = (TextView) findViewByHeaderId(R.id.tv_mid);

		m_rgMid = (RadioGroup) findViewByHeaderId(R.id.rg_mid);

		m_btnRight = (Button) findViewByHeaderId(R.id.btn_right);
	}

	private View findViewByHeaderId(int nRes) {
		return mHeader.findViewById(nRes);
	}

	/**
	 * config top header container view
	 */
	public void initHeaderStyle(HeaderStyle headerStyle) {
		// Styles remove views instead of hiding them, so a later call with a style that needs a
		// removed part cannot restore it. Example: LEFT empties the middle and right containers,
		// leaving only the left button, while LEFT_RIGHT keeps every container and only clears the
		// title text.
		switch (headerStyle) {
			case LEFT:
				mLayoutMiddleContainer.removeAllViews();
				mLayoutRightContainer.removeAllViews();
				break;
			case LEFT_RIGHT:
				m_tvMid.setText(null);
				break;
			case LEFT_MIDTV:
				mLayoutRightContainer.removeAllViews();
				break;
			case LEFT_MIDTV_RIGHT:
				break;
			case MIDTV:
				mLayoutLeftContainer.removeAllViews();
				mLayoutRightContainer.removeAllViews();
				break;
			case MIDTV_RIGHT:
				mLayoutLeftContainer.removeAllViews();
				break;
			case LEFT_TAG:
				mLayoutRightContainer.removeAllViews();
				// The title is taken out of the middle container and the radio group is shown in
				// its place.
				mLayoutMiddleContainer.removeView(m_tvMid);

				m_rgMid.setVisibility(VISIBLE);
				m_rBtnLeft = (RadioButton) findViewByHeaderId(R.id.rbtn_left);
				m_rBtnRight = (RadioButton) findViewByHeaderId(R.id.rbtn_right);

				// mTagClickListener is read when a check happens, not here, so
				// setOnTagCLickListener may be called before or after this style is applied.
				m_rgMid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.rbtn_left:
								if(mTagClickListener != null) {
									mTagClickListener.onLeftTagClick();
								}
								break;
							case R.id.rbtn_right:
								if(mTagClickListener != null) {
									mTagClickListener.onRightTagClick();
								}
								break;
						}
					}
				});
				break;
			case LEFT_TAG_RIGHT:
				// Same steps as LEFT_TAG, except the right container keeps its views.
				mLayoutMiddleContainer.removeView(m_tvMid);

				m_rgMid.setVisibility(VISIBLE);
				m_rBtnLeft = (RadioButton) findViewByHeaderId(R.id.rbtn_left);
				m_rBtnRight = (RadioButton) findViewByHeaderId(R.id.rbtn_right);

				m_rgMid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.rbtn_left:
								if(mTagClickListener != null) {
									mTagClickListener.onLeftTagClick();
								}
								break;
							case R.id.rbtn_right:
								if(mTagClickListener != null) {
									mTagClickListener.onRightTagClick();
								}
								break;
						}
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * set header backgroud color
	 */
	@Override
	public void setBackgroundColor(int color) {
		// Colors the inner canvas, not this LinearLayout; before initViews has set mCanvas the
		// call is ignored.
		if (mCanvas != null) {
			mCanvas.setBackgroundColor(color);
		}
	}
	
	private Drawable getDrawable(int nRes) {
		Drawable drawable = getContext().getResources().getDrawable(nRes);
		// setCompoundDrawables draws a drawable with its current bounds, so the bounds are set to
		// the intrinsic size here or it would draw with empty bounds.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	public void setLeftButtonLeftDrawable(int nRes) {
		if(m_btnLeft != null) {
			// Each call replaces all four compound drawables, so setting the left drawable clears
			// a right one set earlier, and the reverse.
			m_btnLeft.setCompoundDrawables(getDrawable(nRes), null, null, null);
		}
	}
	
	public void setLeftButtonRightDrawable(int nRes) {
		if(m_btnLeft != null) {
			m_btnLeft.setCompoundDrawables(null, null, getDrawable(nRes), null);
		}
	}
	
	public void setLeftButtonText(String text) {
		if(m_btnLeft != null) {
			m_btnLeft.setText(text);
		}
	}
	
	public void setMidText(String text) {
		if(m_tvMid != null) {
			m_tvMid.setText(text);
		}
	}

	public void setTagText(String lText, String rText) {
		if(m_rBtnLeft != null) {
			m_rBtnLeft.setText(lText);
		}
		if(m_rBtnRight != null) {
			m_rBtnRight.setText(rText);
		}
	}

	public void setRightButtonRightDrawable(int nRes) {
		if(m_btnRight != null) {
			// The text is cleared so the right button shows only the drawable.
			m_btnRight.setText(null);
			m_btnRight.setCompoundDrawables(null, null, getDrawable(nRes), null);
		}
	}
	
	public void setRightButtonText(String text) {
		if(m_btnRight != null) {
			m_btnRight.setText(text);
		}
	}

	public void setLeftTagChecked() {
		if(m_rBtnLeft != null) {
			// Goes through the radio group, so when the state changes this also fires
			// onLeftTagClick on the registered listener.
			m_rBtnLeft.setChecked(true);
		}
	}

	public void setRightTagChecked() {
		if(m_rBtnRight != null) {
			m_rBtnRight.setChecked(true);
		}
	}
	
	public void setLeftOnClickListener(View.OnClickListener l) {
		if(m_btnLeft != null) {
			m_btnLeft.setOnClickListener(l);
		}
	}
	
	public void setRightOnClickListener(View.OnClickListener l) {
		if(m_btnRight != null) {
			m_btnRight.setOnClickListener(l);
		}
	}

	public void setOnTagCLickListener(OnTagClickListener l) {
		mTagClickListener = l;
	}
}
