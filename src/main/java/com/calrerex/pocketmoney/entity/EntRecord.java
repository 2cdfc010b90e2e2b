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
    private String integral;
    private String payForm;
    private String source;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public void setPacket(String paramString) {
        this.packet = paramString;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String paramString) {
        this.cover = paramString;
    }

    public void setRemark(String paramString) {
        this.remark = paramString;
    }

    public void setGuid(String paramString) {
        this.guid = paramString;
    }

    public void setTaskGuid(String paramString) {
        this.taskGuid = paramString;
    }

    public void setMoney(String paramString) {
        this.money = paramString;
    }

    public void setStatus(String paramString) {
        this.status = paramString;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String paramString) {
        this.createTime = paramString;
    }

    public String getIntegral() {
        return this.integral;
    }

    public void setIntegral(String paramString) {
        this.integral = paramString;
    }

    public void setPayForm(String paramString) {
        this.payForm = paramString;
    }

    public boolean isPayIn() {
        return "1".equals(this.payForm);
    }

    public boolean isPayOut() {
        return "2".equals(this.payForm);
    }

    public void setSource(String paramString) {
        this.source = paramString;
    }

    /**
     * 积分来源的中文名; 未知的来源原样返回
     */
    public String getCNSource() {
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
        return this.source;
    }
}
