/*
 * Serializable row of the withdrawal history that holds when the withdrawal happened, its display
 * status and two money amounts, all as strings.
 */
package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:提现记录
 * time 的格式为 "yyyy-MM-dd HH:mm:ss"; status 是显示用的文字
 */
public class WithdrawRecord implements Serializable {
    /**
     * The time pattern is not checked here, so code that parses or sorts by time must handle
     * malformed text.
     */
    private String time;
    private String status;
    /**
     * Both amounts are text, so any sum or comparison needs a parse by the caller.
     */
    private String money;
    private String withdrawMoney;

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMoney() {
        return this.money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getWithdrawMoney() {
        return this.withdrawMoney;
    }

    public void setWithdrawMoney(String withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }
}
