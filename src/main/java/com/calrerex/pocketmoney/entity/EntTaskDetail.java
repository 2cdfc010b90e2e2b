/*
 * Serializable holder for one task's details, with every value kept as a String: an id, a title,
 * price and reward figures, timing, a cover image, the install package location with its package
 * name and size, and a remark. Values go in through the setters and come out through the getters.
 * Nothing here parses or checks them, so numbers and times stay in whatever text form the caller
 * supplied.
 */
package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:任务详情
 */
public class EntTaskDetail implements Serializable {
    /**
     * Task identifier; null until setGuid is called, and getGuid returns it exactly as it was set.
     */
    private String guid;
    private String formAccount;
    private String status;
    private String title;
    private String platform;
    private String packet;
    /**
     * Price is text rather than a number, so any arithmetic needs a parse that copes with null or
     * non-numeric input.
     */
    private String price;
    private String sjCollection;
    private String userCollection;
    private String quantity;
    /**
     * Start and offline times are plain strings, and no format is enforced on either one.
     */
    private String startTime;
    private String lastTime;
    private String order;
    private String cover;
    private String createTime;
    private String addAdmin;
    private String remark;
    /**
     * Size is stored as text; nothing here gives it a unit or converts it.
     */
    private String size;
    private String packageName;
    /**
     * Points are text like every other field, so a value such as "50" must be parsed before it can
     * be summed.
     */
    private String userIntegral;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setFormAccount(String formAccount) {
        this.formAccount = formAccount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** 安装包地址 */
    public String getPacket() {
        return this.packet;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSjCollection(String sjCollection) {
        this.sjCollection = sjCollection;
    }

    public void setUserCollection(String userCollection) {
        this.userCollection = userCollection;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /** 下线时间 */
    public String getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setAddAdmin(String addAdmin) {
        this.addAdmin = addAdmin;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** 用户完成任务可得的积分 */
    public String getUserIntegral() {
        return this.userIntegral;
    }

    public void setUserIntegral(String userIntegral) {
        this.userIntegral = userIntegral;
    }
}
