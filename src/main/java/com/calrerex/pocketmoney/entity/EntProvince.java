package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:省份
 */
public class EntProvince implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return this.id;
    }

    public void setId(String paramString) {
        this.id = paramString;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String paramString) {
        this.name = paramString;
    }
}
