/*
 * Immutable event that carries the newbie-task choice as an int fixed in the constructor.
 */
package com.calrerex.pocketmoney.event;

/**
 * 新手任务选择的结果: 1 去做高额任务, 2 去做联盟任务
 */
public class TaskResultEvent {
	private final int result;

	public TaskResultEvent(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
