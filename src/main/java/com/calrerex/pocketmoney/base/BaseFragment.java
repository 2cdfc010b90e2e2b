/*
 * Fragment base class. onCreateView inflates the layout and fills protected helper fields that
 * subclasses use: the header, CommonOperation, the XML generator and resolver singletons, and a
 * temp file. The subclass hooks run in onActivityCreated, after those fields exist. Visibility
 * callbacks are gated by mViewCreated, so hints that arrive before the view exists are dropped and
 * the current hint is replayed once the hooks have run.
 */
package com.calrerex.pocketmoney.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.util.CacheUtil;
import com.calrerex.pocketmoney.xml.XMLGenerator;
import com.calrerex.pocketmoney.xml.XMLResolver;

import java.io.File;

/**
 * Fragment模板：onCreateView 填充 bindLayout()，然后依次调用 initView、initEvents、doBusiness；
 * 对用户可见时分发 onFirstUserVisible / onUserVisible / onUserInvisible
 */
public abstract class BaseFragment extends Fragment {

	protected final String TAG = getClass().getSimpleName();
	protected View mView;
	/**
	 * Null when the layout has no view with id inc_head.
	 */
	protected CommonHeaderBar mHeader;
	protected CommonOperation mOperation;
	protected XMLGenerator mXMLGenerator;
	protected XMLResolver mXMLResolver;
	protected File mTempFile;

	/**
	 * Set true only after doBusiness, so no visibility callback fires before the subclass has
	 * initialised.
	 */
	private boolean mViewCreated;
	/**
	 * Makes sure onFirstUserVisible runs at most once per fragment instance.
	 */
	private boolean mFirstVisibleDone;

	/** 绑定布局 **/
	public abstract int bindLayout();

	/** 初始化View **/
	public void initView(View view) {
	}

	/** 初始化监听 **/
	public void initEvents() {
	}

	/** 处理数据 **/
	public void doBusiness(Activity context) {
	}

	/** 第一次对用户可见 **/
	protected void onFirstUserVisible() {
	}

	/** 再次对用户可见 **/
	protected void onUserVisible() {
	}

	/** 对用户不可见 **/
	protected void onUserInvisible() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(bindLayout(), container, false);
		mHeader = (CommonHeaderBar) mView.findViewById(R.id.inc_head);
		mOperation = new CommonOperation(getActivity(), this);
		mXMLGenerator = XMLGenerator.getInstance();
		mXMLResolver = XMLResolver.getInstance();
		mTempFile = CacheUtil.getInstance().getTempFile();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The hooks run in this order: views, then listeners, then data.
		initView(mView);
		initEvents();
		doBusiness(getActivity());
		mViewCreated = true;
		// Replays the hint: a page that is already visible gets onFirstUserVisible right after
		// doBusiness, and a hidden page gets onUserInvisible.
		dispatchVisible(getUserVisibleHint());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A ViewPager can set the hint before the view exists; that call is ignored here and
		// covered by the replay in onActivityCreated.
		if (mViewCreated) {
			dispatchVisible(isVisibleToUser);
		}
	}

	/**
	 * Traced sequence: visible true gives onFirstUserVisible, false gives onUserInvisible, and
	 * true again gives onUserVisible.
	 */
	private void dispatchVisible(boolean visible) {
		if (!visible) {
			onUserInvisible();
		} else if (!mFirstVisibleDone) {
			mFirstVisibleDone = true;
			onFirstUserVisible();
		} else {
			onUserVisible();
		}
	}
}
