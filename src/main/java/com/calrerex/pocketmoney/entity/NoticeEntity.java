/*
 * Serializable notice with a title, body text and a time, each stored and returned as a plain
 * string with no checks.
 */
package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:通知消息
 */
public class NoticeEntity implements Serializable {
    private String title;
    private String content;
    /**
     * The time has no imposed format, so it is shown exactly as it was set.
     */
    private String time;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
