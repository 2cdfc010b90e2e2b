package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:抽奖记录
 * category: "0" 抽奖消耗, "1" 中奖, "2" 兑换
 */
public class EntLottery implements Serializable {
    private String eventName;
    private String prizeName;
    private String prizeType;
    private String usedIntegral;
    private String prizeIntegral;
    private String lotteryTime;
    private String isGrant;
    private String category;
    private String remark;

    public String getEventName() {
        return this.eventName;
    }

    public void setEventName(String paramString) {
        this.eventName = paramString;
    }

    public String getPrizeName() {
        return this.prizeName;
    }

    public void setPrizeName(String paramString) {
        this.prizeName = paramString;
    }

    public void setPrizeType(String paramString) {
        this.prizeType = paramString;
    }

    public String getUsedIntegral() {
        return this.usedIntegral;
    }

    public void setUsedIntegral(String paramString) {
        this.usedIntegral = paramString;
    }

    public String getPrizeIntegral() {
        return this.prizeIntegral;
    }

    public void setPrizeIntegral(String paramString) {
        this.prizeIntegral = paramString;
    }

    public String getLotteryTime() {
        return this.lotteryTime;
    }

    public void setLotteryTime(String paramString) {
        this.lotteryTime = paramString;
    }

    public void setIsGrant(String paramString) {
        this.isGrant = paramString;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String paramString) {
        this.category = paramString;
    }

    public void setRemark(String paramString) {
        this.remark = paramString;
    }
}
