/*
 * List adapter for two kinds of rows, chosen per item by isTaskTitle. Title rows bind an icon
 * resource and a text. App rows load a cover image over the network and bind the name, the
 * formatted size and the remark. Declaring two view types makes the ListView hand getView only
 * recycled rows of the same layout.
 */
package com.calrerex.pocketmoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.entity.EntTask;

import java.util.List;

/**
 * 推荐应用列表：标题行（图标+文字）和应用行（图标、名称、大小、简介）
 */
public class AdpRecommendTask extends BaseAdapter {
	/**
	 * The view type values must lie in [0, getViewTypeCount()), here 0 and 1.
	 */
	private static final int TYPE_APP = 0;
	private static final int TYPE_TITLE = 1;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<EntTask> m_listTask;

	public AdpRecommendTask(Context context, List<EntTask> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		m_listTask = list;
	}

	@Override
	public int getItemViewType(int position) {
		return m_listTask.get(position).isTaskTitle() ? TYPE_TITLE : TYPE_APP;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two type constants; a larger or smaller count would break the recycling of
		// rows.
		return 2;
	}

	@Override
	public int getCount() {
		return m_listTask.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listTask.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntTask task = m_listTask.get(position);
		// Uses the same test as the ListView's recycler, so a non-null convertView here is always
		// a title row.
		if (getItemViewType(position) == TYPE_TITLE) {
			if (convertView == null) {
				// Inflated only when there is nothing to reuse; parent supplies the layout params
				// without attaching the row.
				convertView = mInflater.inflate(R.layout.item_recommend_title, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(task.getIcon());
			((TextView) convertView.findViewById(R.id.tv_text)).setText(task.getTitle());
			return convertView;
		}

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recommend_task, parent, false);
		}
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		// The same drawable is passed for all three options, so every fallback state shows the
		// default app icon.
		ToolImageLoader.getImageLoader().displayImage(task.getCover(), ivIcon,
				ToolImageLoader.getFadeOptions(R.drawable.ic_recommend_app, R.drawable.ic_recommend_app, R.drawable.ic_recommend_app));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(task.getTitle());
		((TextView) convertView.findViewById(R.id.tv_size)).setText(
				String.format(mContext.getString(R.string.recommend_size), task.getSize()));
		((TextView) convertView.findViewById(R.id.tv_desc)).setText(task.getRemark());
		return convertView;
	}
}
