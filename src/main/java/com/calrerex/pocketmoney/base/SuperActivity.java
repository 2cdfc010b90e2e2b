/*
 * Base activity that, on create, registers a weak reference to itself with the application and
 * builds the shared helpers that subclasses use. On destroy it cancels each tracked AsyncTask and
 * unregisters the same reference. It also pairs finish and back presses with a right-push exit
 * animation and offers helpers to enable or disable views.
 */
package com.calrerex.pocketmoney.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calrerex.pocketmoney.MApplication;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolNetwork;
import com.calrerex.pocketmoney.util.CacheUtil;
import com.calrerex.pocketmoney.xml.DataExchange;
import com.calrerex.pocketmoney.xml.XMLGenerator;
import com.calrerex.pocketmoney.xml.XMLResolver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuperActivity extends FragmentActivity {

	protected File mTempFile;
	private WeakReference<Activity> mContext;
	protected ToolNetwork mToolNetWork;
	protected MApplication mApplication;
	protected CommonOperation mOperation;
	protected XMLGenerator mXMLGenerate;
	protected XMLResolver mXMLResolver;
	protected List<AsyncTask<Void, Void, DataExchange>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, DataExchange>>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MApplication) getApplicationContext();
		// A weak reference is used so the application's list does not keep a destroyed activity
		// reachable. The same object is passed to removeTask in onDestroy.
		mContext = new WeakReference<Activity>(this);// 在activity/fragment销毁时不需要管理
		mApplication.pushTask(mContext);// 缓存所有的activity/fragment
		mOperation = new CommonOperation(this);
		mXMLGenerate = XMLGenerator.getInstance();
		mXMLResolver = XMLResolver.getInstance();
		mToolNetWork = new ToolNetwork(this);
		mTempFile = CacheUtil.getInstance().getTempFile();
	}

	protected void onDestroy() {
		super.onDestroy();
		clearAsyncTask();
		mApplication.removeTask(mContext);
	}

	public void finish() {
		super.finish();
		// The right-push animations play after finishing, as the reverse of the left-push used
		// when CommonOperation starts screens; originalFinish skips them.
		mOperation.customOverridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/*
	 * 原生finish
	 */
	public void originalFinish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mOperation.customOverridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * 启用button view
	 * 
	 * @param view
	 */
	protected void enableView(View view) {
		if (view != null) {
			view.setEnabled(true);
			view.setAlpha(1.0f);
		}
	}

	/**
	 * 禁用button view
	 * 
	 * @param view
	 */
	protected void disableView(View view) {
		if (view != null) {
			view.setEnabled(false);
			// A disabled view is also drawn at half opacity, and enableView restores full opacity.
			view.setAlpha(0.5f);
		}
	}

	public Activity getContext() {
		return mContext != null ? mContext.get() : null;
	}

	protected void clearAsyncTask() {
		Iterator<AsyncTask<Void, Void, DataExchange>> iterator = mAsyncTasks
				.iterator();
		while (iterator.hasNext()) {
			AsyncTask<Void, Void, DataExchange> task = iterator.next();
			if (task != null && !task.isCancelled()) {
				// cancel(true) may interrupt a task that is already running; tasks already
				// cancelled are skipped, and the list is emptied afterwards.
				task.cancel(true);
			}
		}
		mAsyncTasks.clear();
	}

	protected void putAsyncTask(AsyncTask<Void, Void, DataExchange> task) {
		// execute() returns the task itself, so the started task is what gets tracked for
		// cancellation in clearAsyncTask.
		mAsyncTasks.add(task.execute());
	}

	protected void putSerialExecutorAsyncTask(
			AsyncTask<Void, Void, DataExchange> task) {
		mAsyncTasks.add(task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
	}
}
