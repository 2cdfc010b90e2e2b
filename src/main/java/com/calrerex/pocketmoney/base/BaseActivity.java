/*
 * Gives every screen one fixed startup sequence. onCreate tints the status bar, inflates the
 * subclass layout and wires the shared header's left button to finish(). It then calls the
 * subclass hooks initViews, initEvents and doBusiness, but only when ensureGlobal() returns true.
 * The class also reports resume and pause to the analytics agent and offers helpers to hide or
 * restore the system bars and to hide all fragments in a transaction.
 */
package com.calrerex.pocketmoney.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.helper.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseActivity extends SuperActivity {

	protected CommonHeaderBar mHeader;
	protected View mView;

	/** 绑定布局 **/
	protected abstract int bindLayout();

	/** 初始化View **/
	protected abstract void initViews();

	/** 初始化监听 **/
	protected abstract void initEvents();

	/** 处理数据 **/
	protected abstract void doBusiness();

	/** 在设置ContentView之前 **/
	protected void beforeSetContentView() {
	}

	/** 在初始化View之前 **/
	protected void inFrontOfInitView() {
		ToolLog.d("inFrontOfInitView");
	}

	/** 确保App环境 **/
	protected boolean ensureGlobal() {
		return true;
	}

	/** 重启APP **/
	protected void restartApp() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beforeSetContentView();
		ToolLog.d("onCreate");

		initSystemBar();
		// The layout is inflated without a parent so that mView exists before setFitsSystemWindows
		// touches it, and it can then be set as the whole content view.
		mView = LayoutInflater.from(this).inflate(bindLayout(), null);
		setFitsSystemWindows(true);
		setContentView(mView);

		// Must run after setContentView, since it looks up the header inside the content just set.
		// A layout without that header simply gets no back handler.
		baseInit();

		inFrontOfInitView();

		// Subclasses can skip the remaining setup by returning false from ensureGlobal;
		// inFrontOfInitView has already run either way.
		if (ensureGlobal()) {
			initViews();
			initEvents();
			doBusiness();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The check is repeated on every resume, but its result is not used here.
		ensureGlobal();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 避免拉伸StatusBar颜色，有透明度 **/
	protected void setFitsSystemWindows(boolean flag) {
		mView.setFitsSystemWindows(flag);
	}

	/** 隐藏系统栏 **/
	@SuppressWarnings("deprecation")
	protected void hideSystemBar() {
		android.view.WindowManager.LayoutParams param = getWindow()
				.getAttributes();
		param.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(param);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/** 恢复系统栏 **/
	protected void showSystemBar() {
		android.view.WindowManager.LayoutParams attrs = getWindow()
				.getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Besides undoing the two flags set by hideSystemBar, this also turns on the translucent
		// status flag, matching the state that initSystemBar sets.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	protected void initSystemBar() {
		initSystemBar(R.color.title_bar_green);
	}

	protected void initSystemBar(int nColor) {
		// Below KITKAT nothing is done here, so the status bar keeps its default look.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(nColor);

		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void baseInit() {
		mHeader = (CommonHeaderBar) findViewById(R.id.inc_head);
		if (mHeader != null) {
			mHeader.setLeftOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	protected void hideFragments(FragmentTransaction ft) {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();

		// The fragment list can be null or contain null slots, hence both checks. The transaction
		// is not committed here; committing it is left to the caller.
		if (fragments != null) {

			for (Fragment f : fragments) {
				if (f != null)
					ft.hide(f);
			}
		}
	}

}
