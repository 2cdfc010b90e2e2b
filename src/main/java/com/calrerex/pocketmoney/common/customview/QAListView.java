/*
 * Lists question groups, each row holding a title and an ExpandableListView filled by a
 * QAChildAdapter over that group's children. When a group expands inside the last row, this list
 * scrolls by a fixed dimension.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseListAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.model.QAGroup;

import java.util.List;

public class QAListView extends ListView{
	public QAListView(Context context) {
		this(context, null);
	}
	
	public QAListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QAListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setList(final List<QAGroup> groups){
		setAdapter(new BaseListAdapter<QAGroup>(getContext(), groups, R.layout.group_item){
			@Override
			public void bind(final ViewHolder holder, QAGroup group) {
				holder.setText(R.id.task_name, group.getTitle());
				ExpandableListView listView = (ExpandableListView)holder.findView(R.id.listView);
				// Passing null removes the default group indicator.
				listView.setGroupIndicator(null);
				// A new child adapter is built on every bind, so a recycled row shows the children
				// of the group it is bound to now.
				QAChildAdapter childAdapter = new QAChildAdapter(getContext(), group.getChildren());
				listView.setAdapter(childAdapter);
				listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Only the last row scrolls. scrollTo sets an absolute offset of
						// expand_height rather than adding to the current scroll.
						if(holder.getPosition() == groups.size() - 1){
							scrollTo(0, getResources().getDimensionPixelSize(R.dimen.expand_height));
						}
					}
				});
			}
		});
	}
}
