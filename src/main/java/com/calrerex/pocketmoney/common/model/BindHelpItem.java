/*
 * Immutable step of a help text; the two-argument constructor sets copyable to false.
 */
package com.calrerex.pocketmoney.common.model;

/**
 * 绑定微信的一个步骤: 文字、其中高亮的部分、是否可复制
 */
public class BindHelpItem {
	private String text;
	private String highlight;
	private boolean copyable;

	public BindHelpItem(String text, String highlight) {
		this(text, highlight, false);
	}

	public BindHelpItem(String text, String highlight, boolean copyable) {
		this.text = text;
		this.highlight = highlight;
		this.copyable = copyable;
	}

	public String getText() {
		return text;
	}

	public String getHighlight() {
		return highlight;
	}

	public boolean isCopyable() {
		return copyable;
	}
}
