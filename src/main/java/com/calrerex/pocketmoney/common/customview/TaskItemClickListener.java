/*
 * Callback for a tapped beginner task, receiving that task.
 */
package com.calrerex.pocketmoney.common.customview;

import com.calrerex.pocketmoney.common.model.TaskEntity;

/**
 * 新手任务列表中点击了一个未完成的任务
 */
public interface TaskItemClickListener {
	void onTaskItemClick(TaskEntity item);
}
