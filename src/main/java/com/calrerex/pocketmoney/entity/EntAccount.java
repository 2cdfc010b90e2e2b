package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:用户账户
 * Saved as XML in the preferences (ToolXml), so every field is a plain String or boolean. The
 * getters of the other screens (getUserId, getUsername, getNickname, ...) read the same fields.
 */
public class EntAccount implements Serializable {
    private String id;
    private String account;
    private String password;
    private String name;
    private String status;
    private String phone;
    private String money;
    private String sex;
    private String avatar;
    private String integral;
    private String wxAccount;
    private String invitationCode;
    private String pwdtype;
    private String cityAddr;
    private String addr;
    private String createTime;
    private String loginTime;
    private String aliPayAccount;
    private String device;
    private String todayMoney;
    private String totalEarning;
    private String todayIntegral;
    private String integralEarning;
    private String realName;
    private String description;
    private int inviteCount;
    /** 微信登录标记 */
    private boolean loginFlag;

    public String getId() {
        return this.id;
    }

    public String getUserId() {
        return this.id;
    }

    public void setId(String paramString) {
        this.id = paramString;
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

    public void setAccount(String paramString) {
        this.account = paramString;
    }

    public void setUsername(String paramString) {
        this.account = paramString;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String paramString) {
        this.password = paramString;
    }

    public String getName() {
        return this.name;
    }

    public String getNickname() {
        return this.name;
    }

    public void setName(String paramString) {
        this.name = paramString;
    }

    public void setStatus(String paramString) {
        this.status = paramString;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String paramString) {
        this.phone = paramString;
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

    public String getBalanceText() {
        return this.money + "元";
    }

    public void setMoney(String paramString) {
        this.money = paramString;
    }

    public void setSex(String paramString) {
        this.sex = paramString;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getAvatarUrl() {
        return this.avatar;
    }

    public void setAvatar(String paramString) {
        this.avatar = paramString;
    }

    public String getIntegral() {
        return this.integral;
    }

    public void setIntegral(String paramString) {
        this.integral = paramString;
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

    public void setWxAccount(String paramString) {
        this.wxAccount = paramString;
    }

    public void setInvitationCode(String paramString) {
        this.invitationCode = paramString;
    }

    /**
     * 还没有填写过邀请码的用户才能领红包
     */
    public boolean canShowRedPacket() {
        return this.invitationCode == null || this.invitationCode.length() == 0;
    }

    public void setPwdtype(String paramString) {
        this.pwdtype = paramString;
    }

    public String getCityAddr() {
        return this.cityAddr;
    }

    public void setCityAddr(String paramString) {
        this.cityAddr = paramString;
    }

    public String getAddr() {
        return this.addr;
    }

    public void setAddr(String paramString) {
        this.addr = paramString;
    }

    public void setCreateTime(String paramString) {
        this.createTime = paramString;
    }

    public void setLoginTime(String paramString) {
        this.loginTime = paramString;
    }

    public String getAlipayAccount() {
        return this.aliPayAccount;
    }

    public void setAliPayAccount(String paramString) {
        this.aliPayAccount = paramString;
    }

    public void setAliAccount(String paramString) {
        this.aliPayAccount = paramString;
    }

    public void setDevice(String paramString) {
        this.device = paramString;
    }

    public void setTodayMoney(String paramString) {
        this.todayMoney = paramString;
    }

    public void setTotalEarning(String paramString) {
        this.totalEarning = paramString;
    }

    public String getTodayIntegral() {
        return this.todayIntegral;
    }

    public void setTodayIntegral(String paramString) {
        this.todayIntegral = paramString;
    }

    public String getIntegralEarning() {
        return this.integralEarning;
    }

    public void setIntegralEarning(String paramString) {
        this.integralEarning = paramString;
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

    public boolean isWxLogin() {
        return this.loginFlag;
    }

    public void setLoginFlag(boolean paramBoolean) {
        this.loginFlag = paramBoolean;
    }

    @Override
    public String toString() {
        return "EntAccount [id=" + id + ", account=" + account + ", name=" + name + ", status=" + status
                + ", phone=" + phone + ", money=" + money + ", sex=" + sex + ", avatar=" + avatar
                + ", integral=" + integral + ", wxAccount=" + wxAccount + ", invitationCode=" + invitationCode
                + ", pwdtype=" + pwdtype + ", cityAddr=" + cityAddr + ", addr=" + addr + ", createTime=" + createTime
                + ", loginTime=" + loginTime + ", aliPayAccount=" + aliPayAccount + ", device=" + device
                + ", todayMoney=" + todayMoney + ", totalEarning=" + totalEarning + ", todayIntegral=" + todayIntegral
                + ", integralEarning=" + integralEarning + ", loginFlag=" + loginFlag + "]";
    }
}
