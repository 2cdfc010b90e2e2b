package com.calrerex.pocketmoney.event;

/**
 * 账户信息变化了(绑定了手机等), 显示账户的界面要刷新
 */
public class AccountUpdateEvent {
}
