/*
 * Inflates a four-tab bottom bar layout into this LinearLayout and reports tab selection to one
 * BottomBarEvents callback. Construction runs init, which inflates the layout, looks up the four
 * radio buttons and two plain buttons, then registers this class as the checked-change listener on
 * each radio button. setTabChecked and setTabText address tabs by index 1 to 4, and any other
 * index does nothing. Badges exist only for tabs 2 and 3: showBadge creates them on first use and
 * keeps them in fields, so hideBadge hides the same instance.
 */
package com.calrerex.pocketmoney.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolUnit;

public class CommonBottomBar extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	/** bar container view */
	private View mBar;

	private RadioButton m_rbtnTabOne;
	private RadioButton m_rbtnTabTwo;
	private RadioButton m_rbtnTabThree;
	private RadioButton m_rbtnTabFour;
	private Button m_btnTabTwo;
	private Button m_btnTabThree;

	private BadgeView mBadgeViewOne;
	private BadgeView mBadgeViewTwo;
	private BadgeView mBadgeViewThree;
	private BadgeView mBadgeViewFour;

	private BottomBarEvents mEvents;

	public CommonBottomBar(Context context) {
		super(context);
		init(context);
	}

	public CommonBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CommonBottomBar(Context context, AttributeSet attrs, int defStyleAttr,
						   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private View findViewByBarId(int id) {
		return mBar.findViewById(id);
	}

	private void init(Context context) {

		// Inflated with a null parent, so the layout root's own params are not applied; the next
		// lines add it and give it MATCH_PARENT params in their place.
		mBar = LayoutInflater.from(context).inflate(R.layout.common_bottombar, null);
		addView(mBar);
		mBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// initEvents relies on initViews having filled the radio button fields; running it first
		// would dereference null fields.
		initViews();
		initEvents();
	}

	private void initViews() {
		m_rbtnTabOne = (RadioButton) findViewByBarId(R.id.rbtn1);
		m_rbtnTabTwo = (RadioButton) findViewByBarId(R.id.rbtn2);
		m_rbtnTabThree = (RadioButton) findViewByBarId(R.id.rbtn3);
		m_rbtnTabFour = (RadioButton) findViewByBarId(R.id.rbtn4);
		m_btnTabTwo = (Button) findViewByBarId(R.id.btn2);
		m_btnTabThree = (Button) findViewByBarId(R.id.btn3);
	}

	private void initEvents() {
		m_rbtnTabOne.setOnCheckedChangeListener(this);
		m_rbtnTabTwo.setOnCheckedChangeListener(this);
		m_rbtnTabThree.setOnCheckedChangeListener(this);
		m_rbtnTabFour.setOnCheckedChangeListener(this);
	}

	/**
	 * mEvents may stay null, since onCheckedChanged checks it before every call; tabs checked
	 * before this is set produce no callback.
	 */
	public void setBottomEvents(BottomBarEvents events) {
		mEvents = events;
	}

	/**
	 * set tab checked
	 * @param tabIndex	rbtn ids index;
	 */
	public void setTabChecked(int tabIndex) {
		// Checking a radio button goes through onCheckedChanged, so setTabChecked(2) also calls
		// onTabTwoClickListener when events are set. If that tab is already checked,
		// setChecked(true) changes nothing and no callback fires.
		switch (tabIndex) {
			case 1:
				m_rbtnTabOne.setChecked(true);
				break;
			case 2:
				m_rbtnTabTwo.setChecked(true);
				break;
			case 3:
				m_rbtnTabThree.setChecked(true);
				break;
			case 4:
				m_rbtnTabFour.setChecked(true);
				break;
		}
	}

	/**
	 * set default tab
	 */
	public void setDefaultTab() {
		setTabChecked(1);
	}

	public void setTabText(int tabIndex, String text) {
		switch (tabIndex) {
			case 1:
				m_rbtnTabOne.setText(text);
				break;
			case 2:
				m_rbtnTabTwo.setText(text);
				break;
			case 3:
				m_rbtnTabThree.setText(text);
				break;
			case 4:
				m_rbtnTabFour.setText(text);
				break;
		}
	}

	/**
	 * show tab's badge
	 */
	public void showBadge(int tabIndex) {
		// Badges are anchored on m_btnTabTwo and m_btnTabThree, not on the radio buttons; indexes
		// 1 and 4 are accepted but show nothing.
		switch (tabIndex) {
			case 1:
				break;
			case 2:
				setBadge(tabIndex, m_btnTabTwo);
				break;
			case 3:
				setBadge(tabIndex, m_btnTabThree);
				break;
			case 4:
				break;
		}
	}

	/**
	 * hide tab's badge
	 */
	public void hideBadge(int tabIndex) {
		// Until showBadge has created a badge for this tab, the null checks make this a no-op.
		switch (tabIndex) {
			case 1:
				break;
			case 2:
				if(mBadgeViewTwo != null)
					mBadgeViewTwo.hide();
				break;
			case 3:
				if(mBadgeViewThree != null)
					mBadgeViewThree.hide();
				break;
			case 4:
				break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The unchecked notification from the button losing its state is ignored, so only the
		// button becoming checked triggers a callback.
		if (!isChecked) return;

		switch (buttonView.getId()) {
			case R.id.rbtn1:
				if(mEvents != null) {
					mEvents.onTabOneClickListener();
				}
				break;
			case R.id.rbtn2:
				if(mEvents != null) {
					mEvents.onTabTwoClickListener();
				}
				break;
			case R.id.rbtn3:
				if(mEvents != null) {
					mEvents.onTabThreeClickListener();
				}
				break;
			case R.id.rbtn4:
				if(mEvents != null) {
					mEvents.onTabFourClickListener();
				}
				break;
		}
	}

	/**
	 * Called when the matching tab becomes checked, by a touch or by setTabChecked; tapping a tab
	 * that is already checked changes no state and calls nothing.
	 */
	public interface BottomBarEvents {
		public void onTabOneClickListener();
		public void onTabTwoClickListener();
		public void onTabThreeClickListener();
		public void onTabFourClickListener();
	}

	/**
	 * On first use for a tab this builds the badge with a red background at top-right and a margin
	 * from dipTopx(10) and dipTopx(3), then shows it. Later calls reuse the stored badge, so the
	 * button argument only matters the first time.
	 */
	private void setBadge(int nIndex, Button button) {
		switch (nIndex) {
			case 1:

				break;
			case 2:
				if(mBadgeViewTwo == null) {
					mBadgeViewTwo = new BadgeView(getContext(), button);
					mBadgeViewTwo.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					mBadgeViewTwo.setBadgeBackgroundColor(Color.RED);
					mBadgeViewTwo.setBadgeMargin(ToolUnit.dipTopx(10), ToolUnit.dipTopx(3));
				}
				mBadgeViewTwo.show();
				break;
			case 3:
				if(mBadgeViewThree == null) {
					mBadgeViewThree = new BadgeView(getContext(), button);
					mBadgeViewThree.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					mBadgeViewThree.setBadgeBackgroundColor(Color.RED);
					mBadgeViewThree.setBadgeMargin(ToolUnit.dipTopx(10), ToolUnit.dipTopx(3));
				}
				mBadgeViewThree.show();
				break;
			case 4:

				break;
		}
	}
}
