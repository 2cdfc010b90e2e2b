package com.calrerex.pocketmoney.helper;

import java.io.Serializable;

/**
 * 说明:版本更新信息
 */
public class EntUpdate implements Serializable {
    /** 版本号, 与应用的 versionCode 比较 */
    private String versionCode;
    private String versionName;
    /** 安装包地址 */
    private String url;

    public String getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(String paramString) {
        this.versionCode = paramString;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String paramString) {
        this.versionName = paramString;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String paramString) {
        this.url = paramString;
    }
}
