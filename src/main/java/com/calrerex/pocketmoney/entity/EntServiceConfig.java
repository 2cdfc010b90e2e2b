/*
 * Holds the settings for a back-end service as strings: its address, a callback address, account
 * credentials, an API key, a token, a timeout, an app id and secret, and a region. Every field has
 * a setter. Only the address, token, timeout, user name, app id and app secret have getters.
 * getWxNumber and getUsername both read the same user name field.
 */
package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * @Description: 后台服务配置信息实体
 */
public class EntServiceConfig implements Serializable {
    private String serviceUrl;
    private String callbackUrl;
    private String username;
    private String password;
    private String apiKey;
    private String token;
    /**
     * Stored as text with no unit or format check; getTimeout returns it exactly as set.
     */
    private String timeout;
    private String appId;
    private String appSecret;
    private String region;

    public String getAppId() {
        return this.appId;
    }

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

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * getWxNumber reads this same field, so setting the user name also changes the WeChat number.
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
