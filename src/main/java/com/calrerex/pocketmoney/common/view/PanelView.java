/*
 * Shows the four entries of the view_panel layout and turns a tap on any of them into one
 * PanelListener call carrying the matching PanelType.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calrerex.pocketmoney.R;

public class PanelView extends LinearLayout implements View.OnClickListener {

	public enum PanelType {
		SIGN, INVITE, WHEEL, TASK
	}

	private PanelListener panelListener;

	public PanelView(Context context) {
		this(context, null);
	}

	public PanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_panel, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// findViewById on this layout also searches the root view that was just added, so the ids
		// resolve only because addView has already run.
		findViewById(R.id.panel_sign).setOnClickListener(this);
		findViewById(R.id.panel_invite).setOnClickListener(this);
		findViewById(R.id.panel_wheel).setOnClickListener(this);
		findViewById(R.id.panel_task).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is registered are dropped, not queued. Ids that match none
		// of the four panels fall to the default case and are ignored.
		if (panelListener != null) {
			switch (v.getId()) {
				case R.id.panel_sign:
					panelListener.onPanelClick(PanelType.SIGN);
					break;
				case R.id.panel_wheel:
					panelListener.onPanelClick(PanelType.WHEEL);
					break;
				case R.id.panel_task:
					panelListener.onPanelClick(PanelType.TASK);
					break;
				case R.id.panel_invite:
					panelListener.onPanelClick(PanelType.INVITE);
					break;
				default:
					break;
			}
		}

	}

	public void setOnPanelClickListener(PanelListener listener) {
		this.panelListener = listener;
	}

}
