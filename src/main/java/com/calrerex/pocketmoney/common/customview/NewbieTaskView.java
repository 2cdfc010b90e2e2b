/*
 * Shows a list of tasks and passes taps on unfinished ones to a registered listener. setList
 * appends the given tasks to the items list and builds a new adapter over that same list. Because
 * the adapter and items share one list, a clicked position indexes straight into items. Each row
 * shows the task image, its name, and either a done label or the formatted reward, with a
 * background that matches.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.model.TaskEntity;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewbieTaskView extends ListView implements AdapterView.OnItemClickListener{
	/**
	 * Backing list shared with the adapter. It only grows, because setList appends to it and never
	 * clears it.
	 */
	private List<TaskEntity> items = new ArrayList<TaskEntity>();
	private TaskItemClickListener taskClickListener;
	private CommonAdapter adapter;
	public NewbieTaskView(Context context) {
		this(context,null);
	}
	
	public NewbieTaskView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public NewbieTaskView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setOnItemClickListener(this);
	}

	/**
	 * Taps on done tasks, or taps made while no listener is set, do nothing. The position is used
	 * directly as an index into items.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		TaskEntity entity = items.get(position);
		if(!entity.isDone() && taskClickListener != null){
			taskClickListener.onTaskItemClick(entity);
		}
	}
	
	public void setList(List<TaskEntity> list){
		if(list != null){
			// Since tasks are appended, a second call shows the earlier tasks first and the new
			// ones after them.
			items.addAll(list);
			//重新设置适配器
			adapter = new CommonAdapter<TaskEntity>(getContext(),items,R.layout.new_task_item){

				@Override
				public void convert(ViewHolder holder, TaskEntity item) {
					holder.displayImage(R.id.cover_icon, item.getImageUrl(),
							ToolImageLoader.getFadeOptions(R.drawable.initerface_default_icon,
							R.drawable.initerface_default_icon,
							R.drawable.initerface_default_icon));
					holder.setText(R.id.task_name, item.getName());
					// Done rows get a fixed label. Other rows put the reward into the
					// captain_reward format string.
					if(item.isDone()){
						holder.setText(R.id.task_reward, getContext().getString(R.string.done));
						holder.setBackgroundResource(R.id.task_reward, R.drawable.new_task_done_bg);
					}
					else{
						holder.setText(R.id.task_reward,
								String.format(getResources().getString(R.string.captain_reward), item.getReward()));
						holder.setBackgroundResource(R.id.task_reward, R.drawable.new_task_todo_bg);
					}
				}
				
			};
			setAdapter(adapter);
		}
	}

	public void setOnTaskItemClickListener(TaskItemClickListener listener){
		taskClickListener = listener;
	}
}
