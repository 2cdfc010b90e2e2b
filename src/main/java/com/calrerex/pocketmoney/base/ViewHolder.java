/*
 * Wraps one inflated list row and stores itself as that row's tag, so a recycled convertView
 * yields the same holder. It caches findViewById results by view id in a SparseArray. Each setter
 * returns this for chaining, and several methods are alternate names that delegate to one
 * implementation.
 */
package com.calrerex.pocketmoney.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表行的控件缓存, 由 CommonAdapter 创建并复用
 */
public class ViewHolder {
	/**
	 * Cache keyed by view id; the first lookup searches the row's view tree and later lookups hit
	 * the cache.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		// Inflated with parent for its layout params but not attached, since the list attaches
		// rows itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is what get() reads back when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * 取得 convertView 上的 ViewHolder, 没有则新建
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// Only a null convertView inflates layoutId; a reused row keeps its layout, and its tag is
		// cast to ViewHolder.
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A reused holder moves to the position it is being bound to.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Unchecked cast to the caller's type; asking for the wrong type fails with ClassCastException
	 * where the result is used.
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public <V extends View> V findView(int viewId) {
		return getView(viewId);
	}

	/**
	 * Returns this, so calls chain, for example setText(a, "x").hideView(b).
	 */
	public ViewHolder setTextViewText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setText(int viewId, String text) {
		return setTextViewText(viewId, text);
	}

	public ViewHolder setImageViewImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		return setImageViewImageResource(viewId, resId);
	}

	public ViewHolder setImageViewByHttpImage(int viewId, String url, DisplayImageOptions options) {
		ImageView view = getView(viewId);
		// Loading and caching are handed to the shared loader from ToolImageLoader.
		ToolImageLoader.getImageLoader().displayImage(url, view, options);
		return this;
	}

	public ViewHolder displayImage(int viewId, String url, DisplayImageOptions options) {
		return setImageViewByHttpImage(viewId, url, options);
	}

	public ViewHolder setImage(int viewId, String url, DisplayImageOptions options) {
		return setImageViewByHttpImage(viewId, url, options);
	}

	public ViewHolder setBackgroundResource(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
		return this;
	}

	public ViewHolder hideView(int viewId) {
		// GONE also removes the view from the layout; because rows are recycled, a hidden view
		// stays hidden until showView is called for it.
		getView(viewId).setVisibility(View.GONE);
		return this;
	}

	public ViewHolder setGone(int viewId) {
		return hideView(viewId);
	}

	public ViewHolder showView(int viewId) {
		getView(viewId).setVisibility(View.VISIBLE);
		return this;
	}

	public ViewHolder setVisible(int viewId) {
		return showView(viewId);
	}
}
