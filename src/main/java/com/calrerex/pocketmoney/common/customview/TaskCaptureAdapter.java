/*
 * RecyclerView adapter that shows one image per URL and loads each through Glide. The same default
 * icon is used both as the placeholder and for failed loads.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrerex.pocketmoney.R;

import java.util.List;

/**
 * 任务详情里横向排列的软件截图
 */
public class TaskCaptureAdapter extends RecyclerView.Adapter<TaskCaptureAdapter.CaptureHolder> {
	private final Context context;
	private final List<String> urls;

	public TaskCaptureAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public CaptureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with parent for its layout params without attaching; the RecyclerView attaches
		// the row itself.
		return new CaptureHolder(LayoutInflater.from(context).inflate(R.layout.task_capture_item, parent, false));
	}

	@Override
	public void onBindViewHolder(CaptureHolder holder, int position) {
		// Glide loads images in the given context; a load that is still pending into a reused
		// holder is replaced by the new URL.
		Glide.with(context).load(urls.get(position)).placeholder(R.drawable.initerface_default_icon)
				.error(R.drawable.initerface_default_icon).into(holder.image);
	}

	@Override
	public int getItemCount() {
		return urls.size();
	}

	/**
	 * Looks up the ImageView once per holder, so binding only loads a new URL.
	 */
	static class CaptureHolder extends RecyclerView.ViewHolder {
		final ImageView image;

		CaptureHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.capture_image);
		}
	}
}
