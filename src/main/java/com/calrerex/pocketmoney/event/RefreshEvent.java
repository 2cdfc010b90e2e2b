/*
 * Immutable event that carries a single int telling receivers which screen to refresh.
 */
package com.calrerex.pocketmoney.event;

/**
 * 要求刷新某个界面, type 说明刷新哪个(新手任务里为 2)
 */
public class RefreshEvent {
	private final int type;

	public RefreshEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
