/*
 * Feeds a ListView from a list of EntTask entries and shows each entry as one of three row
 * layouts: a full task row, a simpler union-task row, or a section title. getItemViewType picks
 * the layout from the entry's flags, and getView hands off to the matching builder. Each builder
 * inflates its layout once and then reuses the view through a holder kept in the view's tag. On
 * every bind, the task row also reads a saved GUID preference to mark the matching task, and it
 * greys out disabled tasks.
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
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.entity.EntTask;

import java.util.List;

public class AdpTask extends BaseAdapter {
	/**
	 * These values are returned by getItemViewType and must stay in the range 0 to
	 * getViewTypeCount() - 1, so the list only recycles a row into a row of the same layout.
	 */
	public static final int TYPE_TASK = 0;
	public static final int TYPE_UNION_TASK = 1;
	public static final int TYPE_TITLE = 2;

	private LayoutInflater mInflater;
	private Context mContext;
	private List<EntTask> m_listTask;

	public AdpTask(Context context, List<EntTask> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		m_listTask = list;
	}

	@Override
	public int getItemViewType(int position) {
		// Flags are checked in the order title, union, common, so an entry with several flags set
		// takes the first match. An entry with none of them yields -1, and getView then returns
		// convertView as passed.
		EntTask entTask = m_listTask.get(position);
		return entTask.isTaskTitle() ? TYPE_TITLE : entTask.isUnionTask() ? TYPE_UNION_TASK
				: entTask.isCommonTask() ? TYPE_TASK : -1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == TYPE_TASK) {
			convertView = getTaskView(position, convertView, parent);
		} else if (type == TYPE_UNION_TASK) {
			convertView = getUnionTaskView(position, convertView, parent);
		} else if (type == TYPE_TITLE) {
			convertView = getTitleView(position, convertView, parent);
		}
		return convertView;
	}

	private View getTaskView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder;
		// A null convertView means there is nothing to recycle, so the layout is inflated and its
		// child views are looked up once and cached in the holder. A recycled view already carries
		// that holder in its tag.
		if (convertView == null) {
			holder = new TaskViewHolder();
			convertView = mInflater.inflate(R.layout.item_task, parent, false);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tvCanEarn = (TextView) convertView
					.findViewById(R.id.tv_can_earning);
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		EntTask task = (EntTask) getItem(position);
		ToolImageLoader.getImageLoader().displayImage(task.getCover(),
				holder.ivIcon,
				ToolImageLoader.getFadeOptions(R.drawable.ic_no_photo,
						R.drawable.ic_no_photo, R.drawable.ic_no_photo));
		holder.tvTitle.setText(task.getTitle());
		// The title colour is reset on each bind because a recycled row may have been greyed by a
		// disabled task earlier.
		holder.tvTitle.setTextColor(mContext.getResources().getColor(
				R.color.black));
		holder.tvSize.setText(getFormatString(R.string.soft_size, task.getSize()));
		holder.tvDesc.setText(getFormatString(R.string.remain_task, task.getQuantity()));
		holder.tvCanEarn.setText(getFormatString(R.string.can_earn, task.getIntegral()));
		
		// The stored GUID is fetched on every bind. When it equals this task's GUID, the earnings
		// badge gets the yellow background; otherwise it gets the green one, with white text in
		// both cases. With no stored value, every task gets green.
		String lastTaskGUID = ToolPreferences.getString(mContext,
				"com.huaer.uf_task_guid", null);
		if (lastTaskGUID != null && task.getGuid().equals(lastTaskGUID)) {
			holder.tvCanEarn.setBackgroundResource(R.drawable.icon_yellow);
			holder.tvCanEarn.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			holder.tvCanEarn.setBackgroundResource(R.drawable.icon_green);
			holder.tvCanEarn.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}
		// This runs after the badge has been chosen, so it overrides that choice: a disabled task
		// loses the badge background entirely, and its title and earnings text turn grey.
		if (task.isDisabled()) {
			holder.tvCanEarn.setBackgroundResource(0);
			holder.tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.grey));
			holder.tvCanEarn.setTextColor(mContext.getResources().getColor(
					R.color.grey));
		}
		return convertView;
	}

	private View getUnionTaskView(int position, View convertView, ViewGroup parent) {
		SimpleViewHolder holder;
		if (convertView == null) {
			holder = new SimpleViewHolder();
			convertView = mInflater.inflate(R.layout.item_union_task, parent,
					false);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (SimpleViewHolder) convertView.getTag();
		}
		EntTask task = (EntTask) getItem(position);
		// The icon here is a drawable resource id taken from the entry, not an image address, so
		// the image loader is not involved.
		holder.ivIcon.setImageResource(task.getIcon());
		holder.tvTitle.setText(task.getTitle());
		return convertView;
	}

	private View getTitleView(int position, View convertView, ViewGroup parent) {
		SimpleViewHolder holder;
		if (convertView == null) {
			holder = new SimpleViewHolder();
			convertView = mInflater.inflate(R.layout.item_task_title, parent,
					false);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (SimpleViewHolder) convertView.getTag();
		}
		EntTask task = (EntTask) getItem(position);
		holder.ivIcon.setImageResource(task.getIcon());
		holder.tvTitle.setText(task.getTitle());
		return convertView;
	}
	
	/**
	 * Loads a format string resource and fills its first placeholder with value; for example, a
	 * resource holding "%s MB" with value "12" gives "12 MB".
	 */
	private String getFormatString(int stringId, String value) {
		final String text = mContext.getString(stringId);
		return String.format(text, value);
	}

	/**
	 * Holder shared by the union-task and title rows, which both show only an icon and one text.
	 */
	static class SimpleViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}

	static class TaskViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvSize;
		TextView tvDesc;
		TextView tvCanEarn;
	}
}
