package com.calrerex.pocketmoney.entity;

import java.io.Serializable;

/**
 * 说明:任务步骤
 * timeLimit: "200,N" 需要体验 N 分钟, "100,x" 没有时间限制
 */
public class TaskStep implements Serializable {
    private String code;
    private String name;
    private String reward;
    private String timeLimit;
    private boolean done;
    private boolean current;

    public String getCode() {
        return this.code;
    }

    public void setCode(String paramString) {
        this.code = paramString;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String paramString) {
        this.name = paramString;
    }

    public String getReward() {
        return this.reward;
    }

    public void setReward(String paramString) {
        this.reward = paramString;
    }

    public String getTimeLimit() {
        return this.timeLimit;
    }

    public void setTimeLimit(String paramString) {
        this.timeLimit = paramString;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setDone(boolean paramBoolean) {
        this.done = paramBoolean;
    }

    public boolean isCurrent() {
        return this.current;
    }

    public void setCurrent(boolean paramBoolean) {
        this.current = paramBoolean;
    }
}
