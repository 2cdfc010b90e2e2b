/*
 * Shows the introduction text of a task, or a fixed no-introduction string when there is none. The
 * constructor inflates the layout and keeps the text view, and setView can be called again to
 * replace the text.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.view.XTextView;
import com.calrerex.pocketmoney.entity.EntTask;

public class TaskIntroductionView extends LinearLayout{
	private XTextView introText;
	public TaskIntroductionView(Context context) {
		this(context, null);
	}
	
	public TaskIntroductionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskIntroductionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		View rootView = LayoutInflater.from(context).inflate(R.layout.task_introduction_view, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		introText = (XTextView)rootView.findViewById(R.id.introduction);
	}

	public void setView(EntTask task){
		String intro = task.getIntroduction();
		// TextUtils.isEmpty treats both null and "" as empty, so either one shows the fallback.
		if(TextUtils.isEmpty(intro)){
			intro = getResources().getString(R.string.no_introduction);
		}
		introText.setText(intro);
	}
}
