/*
 * Runs a countdown for requesting a verification code. start() disables the button and an optional
 * linked phone view, makes a six-digit random code, and schedules a Timer that posts to a Handler
 * once per second. The Handler writes the seconds left into the label. When the count drops below
 * zero, it restores the idle look and stops the Timer. Clicks go through the button itself and are
 * passed on to an outside listener. onDestroy and onCreate keep the remaining time and code in
 * static storage, so a recreated button resumes the countdown.
 */
package com.calrerex.pocketmoney.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.calrerex.pocketmoney.MApplication;
import com.calrerex.pocketmoney.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener {
	/**
	 * Countdown length in milliseconds. It is read by initTimer, so setLength only affects the
	 * next start or restore.
	 */
	private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
	private String textafter = "秒后重新获取";
	private String textbefore = "获取验证码";
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Milliseconds left in the running countdown. The Handler decrements it once per tick.
	 */
	private long time;
	Map<String, Long> map = new HashMap<String, Long>();
	private final String TIME = "time";
	private final String CTIME = "ctime";

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Timer ticks run on a background thread, so they only send a message here, and this
		// Handler makes the UI changes on the thread that built the view. With 60000 ms the label
		// shows 60, 59, ... 0, then time becomes -1000 and the button resets, which makes 61 ticks
		// in all.
		public void handleMessage(Message msg) {
			TimeButton.this.setText(time / 1000 + textafter);
			time -= 1000;
			if (time < 0) {
				initUI();
				clearTimer();
			}
		};
	};
	
	private String mStrGenerateCode;
	private static String sSavedCode;// onDestroy 时保存的验证码, onCreate 恢复倒计时时取回
	
	private View mDataSourcePhoneView;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The button is its own platform click listener; setOnClickListener below explains where
		// outside listeners go.
		setOnClickListener(this);
	}

	public TimeButton(Context context) {
		super(context);
		setOnClickListener(this);
	}
	
	/** 
	 * 随机生成指定长度的验证码 
	 * @param len 验证码长度 
	 * @return 验证码
	 */ 
	private String generateRandomCode(int len) {  
		StringBuilder sbRes = new StringBuilder();
		// Each digit is drawn on its own from 0 to 9, so leading zeros are kept and len 6 always
		// gives six characters.
		Random random = new SecureRandom();
		for(int i = 0;i < len; i++) {
			sbRes.append(random.nextInt(10));
		}
	    return sbRes.toString();
	}  
	
	private void initTimer() {
		// A new Timer and task are built for each run because a cancelled Timer cannot be
		// scheduled again.
		time = lenght;
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0x01);
			}
		};
	}
	
	public void initUI() {
		this.setEnabled(true);
		this.setText(textbefore);
		this.setBackgroundResource(R.drawable.shape_btn_green_n);
		if(mDataSourcePhoneView != null) {
			mDataSourcePhoneView.setEnabled(true);
		}
		// Clearing the code makes getGenerateCode return null once the countdown has ended.
		mStrGenerateCode = null;
	}
	
	/**
	 * 开始计时
	 */
	public void start() {
		initTimer();
		this.setText(time / 1000 + textafter);
		this.setEnabled(false);
		if(mDataSourcePhoneView != null) {
			mDataSourcePhoneView.setEnabled(false);
		}
		mStrGenerateCode = generateRandomCode(6);
		this.setBackgroundResource(R.drawable.shape_btn_grey_n);
		// A delay of 0 fires the first tick at once, so the full length is shown before the first
		// decrement.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * 获取本地生成的验证码
	 * @return 验证码
	 */
	public String getGenerateCode() {
		return mStrGenerateCode;
	}
	
	public void setDataSourcePhoneView(View v) {
		this.mDataSourcePhoneView = v;
	}

	public void clearTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	private OnClickListener mOnclickListener;

	@Override
	public void setOnClickListener(OnClickListener onclickListener) {
		// Only a TimeButton, as passed by the constructors, reaches the platform. Any other
		// listener is stored and called from onClick, so callers keep using the normal API.
		if (onclickListener instanceof TimeButton) {
			super.setOnClickListener(onclickListener);
		} else {
			this.mOnclickListener = onclickListener;
		}
	}

	public OnClickListener getOnclickListener() {
		return mOnclickListener;
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
	}

	/**
	 * Saves the remaining milliseconds and the wall-clock time of teardown. onCreate combines both
	 * to work out how much countdown is left.
	 */
	public void onDestroy() {
		if (MApplication.mMap == null) {
			MApplication.mMap = new HashMap<String, Long>();
		}
		MApplication.mMap.put(TIME, time);
		MApplication.mMap.put(CTIME, System.currentTimeMillis());
		sSavedCode = mStrGenerateCode;
		clearTimer();
		Log.e(TIME, "onDestroy");
	}

	public void onCreate(Bundle bundle) {
		if (MApplication.mMap == null || MApplication.mMap.size() <= 0) {
			return;
		}
		// This is elapsed time minus remaining time. Saved with 40000 ms left and recreated 10000
		// ms later gives -30000, so the countdown resumes at 30 seconds. A positive value means it
		// would already have finished.
		long time = System.currentTimeMillis() - MApplication.mMap.get(CTIME)
				- MApplication.mMap.get(TIME);
		// The map is cleared so the saved state is restored at most once.
		MApplication.mMap.clear();
		if (time > 0) {
			return;
		} else {
			initTimer();
			this.time = Math.abs(time);
			timer.schedule(timerTask, 0, 1000);
			this.setText(this.time / 1000 + textafter);
			this.setEnabled(false);
			mStrGenerateCode = sSavedCode;
			if(mDataSourcePhoneView != null) {
				mDataSourcePhoneView.setEnabled(false);
			}
		}
	}

	public TimeButton setTextAfter(String textafter) {
		this.textafter = textafter;
		return this;
	}

	public TimeButton setTextBefore(String textbefore) {
		this.textbefore = textbefore;
		this.setText(textbefore);
		return this;
	}

	public TimeButton setLength(long lenght) {
		this.lenght = lenght;
		return this;
	}
}
