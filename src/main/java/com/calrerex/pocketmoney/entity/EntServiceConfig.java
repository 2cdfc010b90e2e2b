package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * @Description: 后台服务配置信息实体
 */
public class EntServiceConfig implements Serializable {
    /**
     * Every setting, timeout included, is held as a String; callers parse the timeout and handle
     * null or non-numeric values.
     */
    private String serviceUrl;
    private String callbackUrl;
    private String username;
    /**
     * The password, API key, callback URL and region only have setters here, so nothing in this
     * class reads them back.
     */
    private String password;
    private String apiKey;
    private String token;
    private String timeout;
    private String appId;
    private String appSecret;
    private String region;

    public String getAppId() {
        return this.appId;
    }

    /**
     * The app secret and token are returned as stored, with no masking.
     */
    public String getAppSecret() {
        return this.appSecret;
    }

    public String getToken() {
        return this.token;
    }

    public String getServiceUrl() {
        return this.serviceUrl;
    }

    public String getTimeout() {
        return this.timeout;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * The service account's user name is its WeChat number.
     */
    public String getWxNumber() {
        return this.username;
    }

    public void setApiKey(String paramString) {
        this.apiKey = paramString;
    }

    public void setAppId(String paramString) {
        this.appId = paramString;
    }

    public void setAppSecret(String paramString) {
        this.appSecret = paramString;
    }

    public void setCallbackUrl(String paramString) {
        this.callbackUrl = paramString;
    }

    public void setPassword(String paramString) {
        this.password = paramString;
    }

    public void setRegion(String paramString) {
        this.region = paramString;
    }

    public void setServiceUrl(String paramString) {
        this.serviceUrl = paramString;
    }

    public void setTimeout(String paramString) {
        this.timeout = paramString;
    }

    public void setToken(String paramString) {
        this.token = paramString;
    }

    public void setUsername(String paramString) {
        this.username = paramString;
    }
}
