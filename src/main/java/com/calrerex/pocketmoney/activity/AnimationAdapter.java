/*
 * A no-op Animation.AnimationListener, so a listener can subclass it and override only the
 * callbacks it needs.
 */
package com.calrerex.pocketmoney.activity;

import android.view.animation.Animation;

/**
 * 动画监听的空实现, 只覆盖需要的回调
 */
public class AnimationAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
