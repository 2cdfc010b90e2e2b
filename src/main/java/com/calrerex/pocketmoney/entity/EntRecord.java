/*
 * A serializable record of one task or points entry, kept as strings. Direction and origin are
 * derived on demand: isPayIn and isPayOut compare payForm with fixed codes, and getCNSource maps
 * known source keys to display names. Several fields (packet, remark, guid, taskGuid, money,
 * status) have only setters.
 */
package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:任务记录 / 积分收支记录
 * payForm: "1" 收入, "2" 支出; source: 积分来源平台
 */
public class EntRecord implements Serializable {
    private String title;
    private String packet;
    private String cover;
    private String remark;
    private String guid;
    private String taskGuid;
    private String money;
    private String status;
    private String createTime;
    /**
     * Points amount as text; there is no sign, so direction comes only from payForm.
     */
    private String integral;
    private String payForm;
    private String source;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTaskGuid(String taskGuid) {
        this.taskGuid = taskGuid;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIntegral() {
        return this.integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setPayForm(String payForm) {
        this.payForm = payForm;
    }

    /**
     * Exact string match, so null or any other code such as "0" makes both isPayIn and isPayOut
     * false.
     */
    public boolean isPayIn() {
        return "1".equals(this.payForm);
    }

    public boolean isPayOut() {
        return "2".equals(this.payForm);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 积分来源的中文名; 未知的来源原样返回
     */
    public String getCNSource() {
        // Case-sensitive match on the stored key; a null source falls through every branch and is
        // returned as null.
        if ("youmi".equals(this.source)) {
            return "有米";
        } else if ("waps".equals(this.source)) {
            return "万普";
        } else if ("dtn".equals(this.source)) {
            return "大头鸟";
        } else if ("beiduo".equals(this.source)) {
            return "贝多";
        } else if ("domob".equals(this.source)) {
            return "多盟";
        } else if ("tangguo".equals(this.source)) {
            return "糖果";
        }
        // An unknown key is shown as it is, so "Youmi" with a capital letter returns "Youmi".
        return this.source;
    }
}
