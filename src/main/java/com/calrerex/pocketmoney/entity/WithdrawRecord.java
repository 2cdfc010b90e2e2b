package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:提现记录
 * time 的格式为 "yyyy-MM-dd HH:mm:ss"; status 是显示用的文字
 */
public class WithdrawRecord implements Serializable {
    private String time;
    private String status;
    private String money;
    private String withdrawMoney;

    public String getTime() {
        return this.time;
    }

    public void setTime(String paramString) {
        this.time = paramString;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String paramString) {
        this.status = paramString;
    }

    public String getMoney() {
        return this.money;
    }

    public void setMoney(String paramString) {
        this.money = paramString;
    }

    public String getWithdrawMoney() {
        return this.withdrawMoney;
    }

    public void setWithdrawMoney(String paramString) {
        this.withdrawMoney = paramString;
    }
}
