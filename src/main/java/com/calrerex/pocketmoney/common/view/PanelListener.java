/*
 * Callback that receives the PanelView.PanelType of the clicked panel button.
 */
package com.calrerex.pocketmoney.common.view;

/**
 * PanelView 的按钮点击回调
 */
public interface PanelListener {
	void onPanelClick(PanelView.PanelType type);
}
