/*
 * One serializable record used both for a task in a list and for a header row in that list. Data
 * rows are filled through setters, and many fields can be read under several alias names. Header
 * rows come from the two-argument constructor, which sets only the icon, the title and taskTitle.
 * A few answers are derived rather than stored: isDisabled tests the remaining quantity, isWebTask
 * tests the url, and getSizeText adds a unit. started can only be switched on, never off, through
 * either of two mark methods.
 */
package com.calrerex.pocketmoney.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 说明:任务
 * One set of fields for both task lists; the other screens' names (getAppName, getIconUrl,
 * getDownloadUrl, getReward, ...) read the same fields.
 */
public class EntTask implements Serializable {
    /**
     * Read by getGuid, getTaskId and getSoftId alike.
     */
    private String guid;
    /**
     * Read by getTitle, getName and getAppName; header rows use it as their label.
     */
    private String title;
    /**
     * Read by both getPacket and getDownloadUrl.
     */
    private String packet;
    private String packageName;
    /**
     * Read by getCover, getIconUrl and getImageUrl alike.
     */
    private String cover;
    /**
     * Read by getRemark, getDescription and getIntroduction alike.
     */
    private String remark;
    private String size;
    /**
     * Kept as text; isDisabled checks it for the exact value "0".
     */
    private String quantity;
    private String integral;
    private String userCollection;
    private String startTime;
    private String lastTime;
    private String type;
    private String status;
    private String downloadCount;
    private int recommendLevel;
    private String url;
    private String subtitle;
    private String screenshots;
    /**
     * Stored by reference: getSteps returns the same list that setSteps received, and it is null
     * until set.
     */
    private List<TaskStep> steps;
    private boolean finished;
    private boolean openTask;
    private boolean started;
    /** 列表标题行的图标 */
    private int icon;
    /**
     * Tells header rows from data rows; it is true only for rows built with the two-argument
     * constructor.
     */
    private boolean taskTitle;
    /**
     * This class has no setter for it, so a task built here reports false.
     */
    private boolean unionTask;
    private boolean commonTask;

    /**
     * Data-row constructor; every field starts as null, false or 0 until a setter fills it.
     */
    public EntTask() {
    }

    /**
     * 列表中的标题行
     */
    public EntTask(int iconRes, String title) {
        this.icon = iconRes;
        this.title = title;
        this.taskTitle = true;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getTaskId() {
        return this.guid;
    }

    public String getSoftId() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return this.title;
    }

    public String getName() {
        return this.title;
    }

    public String getAppName() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 安装包地址 */
    public String getPacket() {
        return this.packet;
    }

    public String getDownloadUrl() {
        return this.packet;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCover() {
        return this.cover;
    }

    public String getIconUrl() {
        return this.cover;
    }

    public String getImageUrl() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getDescription() {
        return this.remark;
    }

    public String getIntroduction() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** 安装包大小(MB) */
    public String getSize() {
        return this.size;
    }

    public String getFileSize() {
        return this.size;
    }

    /**
     * "12.5" gives "12.5MB", and a null size gives "nullMB".
     */
    public String getSizeText() {
        return this.size + "MB";
    }

    public void setSize(String size) {
        this.size = size;
    }

    /** 剩余份数 */
    public String getQuantity() {
        return this.quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * 已经没有剩余份数的任务不能再做
     */
    public boolean isDisabled() {
        // Only the exact text "0" disables a task; null, "" and "00" leave it enabled.
        return "0".equals(this.quantity);
    }

    public String getIntegral() {
        return this.integral;
    }

    public String getReward() {
        return this.integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setUserCollection(String userCollection) {
        this.userCollection = userCollection;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setRecommendLevel(int recommendLevel) {
        this.recommendLevel = recommendLevel;
    }

    /** 网页任务的地址 */
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isWebTask() {
        // A null or empty url means the task is not a web task.
        return this.url != null && this.url.length() > 0;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** 截图地址, 以逗号分隔 */
    public String getScreenshots() {
        // Returned as stored; splitting on the commas is left to the caller.
        return this.screenshots;
    }

    public String getCaptureImages() {
        return this.screenshots;
    }

    public void setScreenshots(String screenshots) {
        this.screenshots = screenshots;
    }

    public List<TaskStep> getSteps() {
        return this.steps;
    }

    public void setSteps(List<TaskStep> steps) {
        this.steps = steps;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isOpenTask() {
        return this.openTask;
    }

    public void setOpenTask(boolean openTask) {
        this.openTask = openTask;
    }

    public boolean isStarted() {
        return this.started;
    }

    /**
     * Sets the same flag as markDownloadStarted; neither method ever clears it.
     */
    public void markStarted() {
        this.started = true;
    }

    public void markDownloadStarted() {
        this.started = true;
    }

    public int getIcon() {
        return this.icon;
    }

    public boolean isTaskTitle() {
        return this.taskTitle;
    }

    public boolean isUnionTask() {
        return this.unionTask;
    }

    /**
     * Written by setCommonTask; a task that never has it set reports false.
     */
    public boolean isCommonTask() {
        return this.commonTask;
    }

    public void setCommonTask(boolean commonTask) {
        this.commonTask = commonTask;
    }
}
