/*
 * Bundles navigation and UI-thread helpers for an Activity. Every start method builds an explicit
 * Intent, adds the Bundle when one is given, starts the target, and then applies a transition
 * animation right after the start call. A main-looper Handler lets callers post work to the UI
 * thread, and closeBoard hides the soft keyboard.
 */
package com.calrerex.pocketmoney.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calrerex.pocketmoney.MApplication;
import com.calrerex.pocketmoney.R;

/**
 * 
 * 公共操作相关的方法 <br/>
 * 
 * 使用 CommonOperation 进行页面前进和后退的切换效果操作 对于 Activity -> Activity：
 * <ul>
 * <li>前进： CommonOperation.startActivity()</li>
 * <li>后退： CommonOperation.defaultOverridePendingTransition() 或
 * CommonOperation.customOverridePendingTransition(int enterAnim,int
 * exitAnim)</li>
 * </ul>
 * 
 */
public class CommonOperation {

	private Activity mContext;
	private Fragment mFragment;
	private MApplication mApplication;
	private Handler mHandler;

	public CommonOperation(Activity context) {
		super();
		this.mContext = context;
		// The cast requires the app's Application object to be an MApplication.
		mApplication = (MApplication) context.getApplicationContext();
		// The handler is bound to the main looper, so posted Runnables run on the UI thread
		// whichever thread posts them.
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Use this constructor when the fragment variants are needed, since they start through
	 * mFragment, which stays null with the single-argument constructor.
	 */
	public CommonOperation(Activity context, Fragment f) {
		this(context);
		this.mFragment = f;
	}

	/**
	 * 
	 * 默认的页面切换动画 <br/>
	 * 使用场景 1： 前进，后退操作的页面切换动画 使用场景 2： 后退操作的页面切换
	 * 
	 */
	public void defaultOverridePendingTransition() {
		customOverridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * 
	 * 自定义页面切换效果 <br/>
	 * 
	 */
	public void customOverridePendingTransition(int enterAnim, int exitAnim) {
		mContext.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * 通过Class对象跳转界面
	 * 
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
		defaultOverridePendingTransition();
	}

	/**
	 * 通过Class对象跳转界面
	 * 
	 */
	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * 当前Activity渐渐消失<br/>
	 * 
	 */
	public void startActivityAlphaOut(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		mContext.startActivity(intent);
		// An enter animation of 0 means the new screen appears without animation while the current
		// one fades out.
		customOverridePendingTransition(0, R.anim.alpha_out_fast);
	}

	/**
	 * 带Bundle启动跳转 <br/>
	 * 
	 */
	public void startActivityForResult(Class<?> cls, int requestCode,
			Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivityForResult(intent, requestCode);
		defaultOverridePendingTransition();
	}

	/**
	 * 在Fragment中启动Activity界面
	 * 
	 * @param cls
	 * @param requestCode
	 * @param bundle
	 */
	public void startActivityForResultVFrg(Class<?> cls, int requestCode,
			Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting through the fragment delivers the result to that fragment's onActivityResult
		// rather than to the activity's.
		mFragment.startActivityForResult(intent, requestCode);
		defaultOverridePendingTransition();
	}

	public void startActivityForResultVFrg(Class<?> cls, int requestCode) {
		startActivityForResultVFrg(cls, requestCode, null);
	}

	/**
	 * 不带Bundle启动跳转
	 * 
	 * @param cls
	 * @param requestCode
	 */
	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(cls, requestCode, null);
	}

	public void postDelayed(Runnable r, long delayMillis) {
		mHandler.postDelayed(r, delayMillis);
	}

	public void post(Runnable r) {
		mHandler.post(r);
	}

	public void postDelayed(Runnable r) {
		// Uses a default delay of 350 milliseconds.
		postDelayed(r, 350l);
	}

	/**
	 * 关闭键盘
	 */
	public void closeBoard() {
		// peekDecorView returns null before the window's decor view has been created, and in that
		// case nothing is done.
		View view = mContext.getWindow().peekDecorView();
		if (null != view) {
			InputMethodManager inputManger = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
