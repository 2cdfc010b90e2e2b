/*
 * Serves two row shapes through two constructors: a menu item made of an icon and a title, whose
 * content stays null until setContent, and an info item made of a title and a content, whose icon
 * stays 0.
 */
package com.calrerex.pocketmoney.common.entity;

import java.io.Serializable;

/**
 * 说明:功能菜单项(图标 + 标题) / 资料项(标题 + 内容)
 */
public class EntFunction implements Serializable {
    private int icon;
    private String title;
    /**
     * Content is the only field with a setter; ScorePagerAdapter uses it as the filter for its
     * page.
     */
    private String content;

    public EntFunction(int iconRes, String title) {
        this.icon = iconRes;
        this.title = title;
    }

    public EntFunction(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public int getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
