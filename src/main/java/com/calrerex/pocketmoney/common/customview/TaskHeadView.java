/*
 * Shows a task's header: an icon loaded from a URL, the name, subtitle, size and reward. The
 * constructor inflates the layout and keeps references to the five child views. setView writes one
 * task's values into them and can be called again to replace them.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.common.view.XTextView;
import com.calrerex.pocketmoney.entity.EntTask;

public class TaskHeadView extends LinearLayout{
	private ImageView icon;
	private TextView titleText;
	private TextView subtitleText;
	private TextView sizeText;
	private XTextView rewardText;
	
	public TaskHeadView(Context context) {
		this(context, null);
	}
	
	public TaskHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View rootView = LayoutInflater.from(context).inflate(R.layout.task_head_view, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		icon = (ImageView)rootView.findViewById(R.id.icon);
		titleText = (TextView)rootView.findViewById(R.id.title);
		subtitleText = (TextView)rootView.findViewById(R.id.subtitle);
		sizeText = (TextView)rootView.findViewById(R.id.size);
		rewardText = (XTextView)rootView.findViewById(R.id.reward);
	}
	
	public void setView(EntTask task){
		// The image is loaded through ToolImageLoader's shared loader, with the default icon given
		// in all three slots of the fade options.
		ToolImageLoader
		.getImageLoader()
		.displayImage(task.getImageUrl(),
				icon, ToolImageLoader.getFadeOptions(
						R.drawable.initerface_default_icon, 
						R.drawable.initerface_default_icon, 
						R.drawable.initerface_default_icon));
		titleText.setText(task.getName());
		subtitleText.setText(task.getSubtitle());
		// The size is shown with "MB" appended, so 12 becomes "12MB"; no unit conversion is done.
		sizeText.setText(task.getSize() + "MB");
		// The reward is placed into the task_reward_title format string with String.format.
		rewardText
		.setText(String.format(getResources().getString(R.string.task_reward_title),
						task.getReward()));
	}
}
