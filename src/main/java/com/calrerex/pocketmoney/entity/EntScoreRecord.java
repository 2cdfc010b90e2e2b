/*
 * Holds one score change as strings: its creation time, remark, signed score value and status,
 * plus a user name and order number that can only be set. isIncrease and getScore split the score
 * value into a direction and an unsigned amount. getTime and getDescription return the same fields
 * as getCreateTime and getRemark.
 */
package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:积分记录
 */
public class EntScoreRecord implements Serializable {
    private String userName;
    private String orderNo;
    private String remark;
    private String createTime;
    private String scoreValue;
    private String status;

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getScoreValue() {
        return this.scoreValue;
    }

    public void setScoreValue(String scoreValue) {
        this.scoreValue = scoreValue;
    }

    /**
     * Only the exact string "0" counts as success, so a null status or any other code gives false.
     */
    public boolean isSuccess() {
        return "0".equals(this.status);
    }

    public String getTime() {
        return this.createTime;
    }

    public String getDescription() {
        return this.remark;
    }

    /**
     * A score value with a leading "-" is a decrease; getScore gives the value without that sign.
     */
    public boolean isIncrease() {
        return this.scoreValue == null || !this.scoreValue.startsWith("-");
    }

    public String getScore() {
        // For "-15" this returns "15" and for "20" it returns "20"; a null score value counts as
        // an increase and comes back as null.
        return isIncrease() ? this.scoreValue : this.scoreValue.substring(1);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
