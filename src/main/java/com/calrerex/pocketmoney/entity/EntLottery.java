/*
 * A serializable lottery record held entirely as strings. prizeType, isGrant and remark have only
 * setters, so this class never reads them back. Points spent and won stay as text, and nothing
 * here parses them.
 */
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
    /**
     * Compared as text, such as "1", not as a number.
     */
    private String category;
    private String remark;

    public String getEventName() {
        return this.eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPrizeName() {
        return this.prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    /**
     * Only a setter exists; this class never reads the value.
     */
    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public String getUsedIntegral() {
        return this.usedIntegral;
    }

    public void setUsedIntegral(String usedIntegral) {
        this.usedIntegral = usedIntegral;
    }

    public String getPrizeIntegral() {
        return this.prizeIntegral;
    }

    public void setPrizeIntegral(String prizeIntegral) {
        this.prizeIntegral = prizeIntegral;
    }

    public String getLotteryTime() {
        return this.lotteryTime;
    }

    public void setLotteryTime(String lotteryTime) {
        this.lotteryTime = lotteryTime;
    }

    /**
     * Only a setter exists; this class never reads the value.
     */
    public void setIsGrant(String isGrant) {
        this.isGrant = isGrant;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
