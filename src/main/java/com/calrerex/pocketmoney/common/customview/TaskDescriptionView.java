/*
 * Shows a task's steps as a numbered list. From the same steps it works out which step can be done
 * now, that step's time limit, and whether every step is done. setView fills these fields first
 * through updateCanDoStep and updateAllDone, then binds an adapter that styles each row as done,
 * current or pending. Callers read the results through the getters after setView.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.entity.EntTask;
import com.calrerex.pocketmoney.entity.TaskStep;

import java.util.List;

public class TaskDescriptionView extends LinearLayout {
	private CommonAdapter adapter;
	/**
	 * Code of the step marked current. If no step is current, it keeps the value from an earlier
	 * call.
	 */
	private String canDoStepCode;
	private ListView listView;
	private TextView emptyView;
	/**
	 * Time limit in milliseconds. It changes only when a limit is parsed; otherwise it keeps its
	 * earlier value, which starts at 0.
	 */
	private long usedTimeLimit;
	private boolean allDone;
	
	public TaskDescriptionView(Context context) {
		this(context, null);
	}
	
	public TaskDescriptionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskDescriptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View rootView = LayoutInflater.from(context).inflate(R.layout.task_description_view, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView = (ListView)rootView.findViewById(R.id.listView);
		emptyView = (TextView)rootView.findViewById(R.id.description_empty_view);
	}
	
	private void updateAllDone(List<TaskStep> steps){
		// Null or empty steps leave allDone as it was, so an empty task does not set it to true.
		if(steps == null || steps.size() == 0) return;
		// Stays true until the first unfinished step is found; the loop stops there.
		allDone = true;
		for(TaskStep step : steps){
			if(!step.isDone()){
				allDone = false;
				break;
			}
		}
	}
	
	private void updateCanDoStep(List<TaskStep> steps){
		if(steps == null || steps.size() == 0) return;
		for(TaskStep step : steps){
			// Only the first current step is used; the break below ends the search.
			if(step.isCurrent()){
				canDoStepCode = step.getCode();
				String timeLimit = step.getTimeLimit();
				if(timeLimit != null){
					// The limit is read as "code,minutes". With "200,30" the result is 30 * 60 *
					// 1000 = 1800000 ms, and code "100" sets 0. Any other code or field count
					// leaves usedTimeLimit unchanged, and a non-numeric minutes part throws
					// NumberFormatException.
					String[] array = timeLimit.split(",");
					if(array != null && 2 == array.length){
						if("200".equals(array[0])){
							usedTimeLimit = Long.parseLong(array[1]) * 60 * 1000;
						}
						else if("100".equals(array[0])){
							usedTimeLimit = 0;
						}
					}
				}
				break;
			}
		}
	}
	
	public boolean isAllDone(){
		return allDone;
	}
	
	public String getCanDoStepCode(){
		return canDoStepCode;
	}
	
	public long getUsedTimeLimit(){
		return usedTimeLimit;
	}
	
	public void setView(EntTask task){
		final List<TaskStep> steps = task.getSteps();
		// With no steps, only the empty text is set and the fields keep their earlier values.
		if(steps == null || steps.size() == 0){
			emptyView.setText(getResources().getString(R.string.no_description));
			return;
		}
		// Both updates run before binding, so the getters hold this task's values once setView
		// returns.
		updateCanDoStep(steps);
		updateAllDone(steps);
		adapter = new CommonAdapter<TaskStep>(getContext(), steps, R.layout.task_description_item){

			@Override
			public void convert(ViewHolder holder, TaskStep item) {
				TextView numberText = (TextView)holder.findView(R.id.number);
				TextView titleText = (TextView)holder.findView(R.id.step_title);
				TextView subtitleText = (TextView)holder.findView(R.id.step_subtitle);
				TextView rewardText = (TextView)holder.findView(R.id.step_reward);
				// Rows are numbered from 1, by adapter position.
				numberText.setText(String.valueOf(holder.getPosition() + 1));
				titleText.setText(item.getName());
				if(item.isDone()){
					subtitleText.setText(getResources().getString(R.string.task_done));
					rewardText.setText(getResources().getString(R.string.task_done));
					numberText.setBackgroundResource(R.drawable.done);
					titleText.setTextColor(getResources().getColor(R.color.gray_color));
					subtitleText.setTextColor(getResources().getColor(R.color.gray3_color));
					rewardText.setBackgroundResource(R.drawable.step_done_bg);
				}
				else{
					// An unfinished step is either the current one, shown in orange and red, or
					// any other step, shown in the same grays as done rows.
					if(item.isCurrent()){
						subtitleText.setText(getResources().getString(R.string.current));
						numberText.setBackgroundResource(R.drawable.todo_current);
						titleText.setTextColor(getResources().getColor(R.color.orange_color));
						subtitleText.setTextColor(getResources().getColor(R.color.red_color));
					}
					else{
						subtitleText.setText(getResources().getString(R.string.task_todo));
						numberText.setBackgroundResource(R.drawable.done);
						titleText.setTextColor(getResources().getColor(R.color.gray_color));
						subtitleText.setTextColor(getResources().getColor(R.color.gray3_color));
					}
					rewardText.setText(
							String.format(getResources().getString(R.string.captain_reward), item.getReward()
							));
					rewardText.setBackgroundResource(R.drawable.new_task_done_bg);
				}
				// The divider is hidden only under the last row.
				if(holder.getPosition() == steps.size() - 1){
					holder.setGone(R.id.diver);
				}
				else{
					holder.setVisible(R.id.diver);
				}
			}
			
		};
		
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}
}
