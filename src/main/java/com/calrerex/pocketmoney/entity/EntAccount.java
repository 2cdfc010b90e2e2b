/*
 * A plain serializable account record, filled through setters and read back through getters. Many
 * fields can be read, and some written, under several alias names that all share one field. A few
 * values are derived rather than stored: getBalanceText adds a currency suffix, and
 * canShowRedPacket checks whether an invitation code is present. Several fields have only a setter
 * and appear only in toString, while realName, description and inviteCount have only getters.
 */
package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:用户账户
 * Saved as XML in the preferences (ToolXml), so every field is a plain String or boolean. The
 * getters of the other screens (getUserId, getUsername, getNickname, ...) read the same fields.
 */
public class EntAccount implements Serializable {
    /**
     * Read by getId and getUserId alike.
     */
    private String id;
    /**
     * Backs getAccount, getAccountName, getUsername and getUserName, and is written by both
     * setAccount and setUsername.
     */
    private String account;
    /**
     * Has a getter and a setter, but is left out of toString.
     */
    private String password;
    private String name;
    /**
     * Only a setter exists; the value is visible only through toString.
     */
    private String status;
    private String phone;
    /**
     * Balance text, returned unchanged by getBalance, getWithdrawableBalance and getAmount.
     */
    private String money;
    private String sex;
    private String avatar;
    private String integral;
    /**
     * Read by getWxAccount, getWechatId and getWxNumber alike.
     */
    private String wxAccount;
    /**
     * Not readable directly; canShowRedPacket only tests whether it is empty.
     */
    private String invitationCode;
    private String pwdtype;
    private String cityAddr;
    private String addr;
    private String createTime;
    private String loginTime;
    /**
     * Written by both setAliPayAccount and setAliAccount.
     */
    private String aliPayAccount;
    private String device;
    private String todayMoney;
    private String totalEarning;
    private String todayIntegral;
    private String integralEarning;
    /**
     * Read by getRealName; this class has no setter for it, and toString omits it.
     */
    private String realName;
    /**
     * Read by both getDescription and getRemark; there is no setter here.
     */
    private String description;
    /**
     * Read by getInviteCount; there is no setter here, so a newly built account reports 0.
     */
    private int inviteCount;
    /** 微信登录标记 */
    private boolean loginFlag;

    public String getId() {
        return this.id;
    }

    public String getUserId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return this.account;
    }

    public String getAccountName() {
        return this.account;
    }

    public String getUsername() {
        return this.account;
    }

    public String getUserName() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUsername(String account) {
        this.account = account;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return this.name;
    }

    public String getNickname() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** 账户余额(元) */
    public String getBalance() {
        return this.money;
    }

    public String getWithdrawableBalance() {
        return this.money;
    }

    public String getAmount() {
        return this.money;
    }

    /**
     * Appends the currency character to the raw text: "12.50" gives "12.50元", and a null balance
     * gives "null元".
     */
    public String getBalanceText() {
        return this.money + "元";
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getAvatarUrl() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntegral() {
        return this.integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getWxAccount() {
        return this.wxAccount;
    }

    public String getWechatId() {
        return this.wxAccount;
    }

    public String getWxNumber() {
        return this.wxAccount;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    /**
     * 还没有填写过邀请码的用户才能领红包
     */
    public boolean canShowRedPacket() {
        // Both null and "" count as not filled, so they return true; "A1" returns false.
        return this.invitationCode == null || this.invitationCode.length() == 0;
    }

    public void setPwdtype(String pwdtype) {
        this.pwdtype = pwdtype;
    }

    public String getCityAddr() {
        return this.cityAddr;
    }

    public void setCityAddr(String cityAddr) {
        this.cityAddr = cityAddr;
    }

    public String getAddr() {
        return this.addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getAlipayAccount() {
        return this.aliPayAccount;
    }

    public void setAliPayAccount(String aliPayAccount) {
        this.aliPayAccount = aliPayAccount;
    }

    /**
     * Same effect as setAliPayAccount, under a second name.
     */
    public void setAliAccount(String aliPayAccount) {
        this.aliPayAccount = aliPayAccount;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setTodayMoney(String todayMoney) {
        this.todayMoney = todayMoney;
    }

    public void setTotalEarning(String totalEarning) {
        this.totalEarning = totalEarning;
    }

    public String getTodayIntegral() {
        return this.todayIntegral;
    }

    public void setTodayIntegral(String todayIntegral) {
        this.todayIntegral = todayIntegral;
    }

    public String getIntegralEarning() {
        return this.integralEarning;
    }

    public void setIntegralEarning(String integralEarning) {
        this.integralEarning = integralEarning;
    }

    public String getRealName() {
        return this.realName;
    }

    public String getDescription() {
        return this.description;
    }

    public String getRemark() {
        return this.description;
    }

    public int getInviteCount() {
        return this.inviteCount;
    }

    /**
     * Reads loginFlag under a name that says what the flag marks.
     */
    public boolean isWxLogin() {
        return this.loginFlag;
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    @Override
    public String toString() {
        // Lists the stored fields except password, realName, description and inviteCount.
        return "EntAccount [id=" + id + ", account=" + account + ", name=" + name + ", status=" + status
                + ", phone=" + phone + ", money=" + money + ", sex=" + sex + ", avatar=" + avatar
                + ", integral=" + integral + ", wxAccount=" + wxAccount + ", invitationCode=" + invitationCode
                + ", pwdtype=" + pwdtype + ", cityAddr=" + cityAddr + ", addr=" + addr + ", createTime=" + createTime
                + ", loginTime=" + loginTime + ", aliPayAccount=" + aliPayAccount + ", device=" + device
                + ", todayMoney=" + todayMoney + ", totalEarning=" + totalEarning + ", todayIntegral=" + todayIntegral
                + ", integralEarning=" + integralEarning + ", loginFlag=" + loginFlag + "]";
    }
}
