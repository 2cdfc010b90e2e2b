/*
 * Serializable step of a task with a code, a name, a reward and a time limit held as strings, plus
 * two flags that mark whether the step is finished and whether it is the active one.
 */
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
    /**
     * The value is stored raw; splitting it on the comma and reading the two parts is left to
     * whoever uses the step.
     */
    private String timeLimit;
    /**
     * Both flags default to false, so a newly built step is neither done nor current until its
     * setters are called.
     */
    private boolean done;
    private boolean current;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReward() {
        return this.reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getTimeLimit() {
        return this.timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isCurrent() {
        return this.current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
