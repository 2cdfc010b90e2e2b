/*
 * Mutable bean for one beginner task. It implements Serializable so it can travel in an Intent or
 * Bundle. done defaults to false, and each field has a plain getter and setter.
 */
package com.calrerex.pocketmoney.common.model;

import java.io.Serializable;

/**
 * 新手任务: type 1001 完善资料, 1002 邀请好友, 1003 做一个高额任务, 1004 做一个联盟任务
 */
public class TaskEntity implements Serializable {
	private int type;
	private String name;
	private String imageUrl;
	private String reward;
	private boolean done;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
