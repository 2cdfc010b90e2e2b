package com.calrerex.pocketmoney.event;

/**
 * 任务状态变化了(完成一步、提现扣了零花钱), 任务列表和余额要刷新
 */
public class TaskChangedEvent {
}
