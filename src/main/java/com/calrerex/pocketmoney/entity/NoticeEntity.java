package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:通知消息
 */
public class NoticeEntity implements Serializable {
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String paramString) {
        this.content = paramString;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String paramString) {
        this.time = paramString;
    }
}
