package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:任务详情
 */
public class EntTaskDetail implements Serializable {
    private String guid;
    private String formAccount;
    private String status;
    private String title;
    private String platform;
    private String packet;
    private String price;
    private String sjCollection;
    private String userCollection;
    private String quantity;
    private String startTime;
    private String lastTime;
    private String order;
    private String cover;
    private String createTime;
    private String addAdmin;
    private String remark;
    private String size;
    private String packageName;
    private String userIntegral;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String paramString) {
        this.guid = paramString;
    }

    public void setFormAccount(String paramString) {
        this.formAccount = paramString;
    }

    public void setStatus(String paramString) {
        this.status = paramString;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public void setPlatform(String paramString) {
        this.platform = paramString;
    }

    /** 安装包地址 */
    public String getPacket() {
        return this.packet;
    }

    public void setPacket(String paramString) {
        this.packet = paramString;
    }

    public void setPrice(String paramString) {
        this.price = paramString;
    }

    public void setSjCollection(String paramString) {
        this.sjCollection = paramString;
    }

    public void setUserCollection(String paramString) {
        this.userCollection = paramString;
    }

    public void setQuantity(String paramString) {
        this.quantity = paramString;
    }

    public void setStartTime(String paramString) {
        this.startTime = paramString;
    }

    /** 下线时间 */
    public String getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(String paramString) {
        this.lastTime = paramString;
    }

    public void setOrder(String paramString) {
        this.order = paramString;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String paramString) {
        this.cover = paramString;
    }

    public void setCreateTime(String paramString) {
        this.createTime = paramString;
    }

    public void setAddAdmin(String paramString) {
        this.addAdmin = paramString;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String paramString) {
        this.remark = paramString;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String paramString) {
        this.size = paramString;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String paramString) {
        this.packageName = paramString;
    }

    /** 用户完成任务可得的积分 */
    public String getUserIntegral() {
        return this.userIntegral;
    }

    public void setUserIntegral(String paramString) {
        this.userIntegral = paramString;
    }
}
