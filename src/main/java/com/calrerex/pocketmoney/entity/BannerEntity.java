/*
 * A serializable record for a banner or a scrolling message: id, image link, target link, title
 * and an integer type. It is filled through setters or rebuilt from preferences by fromPrefs.
 */
package com.calrerex.pocketmoney.entity;

import android.content.Context;

import com.calrerex.pocketmoney.common.tool.ToolPreferences;

import java.io.Serializable;

/**
 * 说明:广告条 / 滚动消息
 * type 0 是文字消息(标题 + 链接)
 */
public class BannerEntity implements Serializable {
    private String id;
    private String imageUrl;
    private String linkUrl;
    private String title;
    private int type;

    /**
     * 用上次保存在本地的广告条数据生成一条
     */
    public static BannerEntity fromPrefs(Context context, String imgKey, String linkKey, String idKey) {
        // Only the image, link and id are restored; the title stays null and the type stays 0.
        BannerEntity entity = new BannerEntity();
        entity.imageUrl = ToolPreferences.getString(context, imgKey);
        entity.linkUrl = ToolPreferences.getString(context, linkKey);
        entity.id = ToolPreferences.getString(context, idKey);
        return entity;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    /**
     * Returns the same value as getLinkUrl, under a second name.
     */
    public String getUrl() {
        return this.linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
