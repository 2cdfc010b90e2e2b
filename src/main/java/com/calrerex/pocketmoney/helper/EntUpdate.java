/*
 * Serializable update info made of a version code, a version name and a package URL, all as
 * strings. UpdateManager parses the code as an integer to compare with the installed versionCode,
 * and it shows the name in its prompt.
 */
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

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
