/*
 * A serializable province record: a string id and a name, set and read through plain accessors.
 */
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

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
