/*
 * Shows a horizontal row of images for a comma-separated list of URLs, or a no-capture text when
 * there are none. The constructor inflates the layout and sets a horizontal LinearLayoutManager.
 * setView splits the string, builds a TaskCaptureAdapter over the parts and adds a spacing
 * decoration. It then switches visibility between the list and the empty text.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

import java.util.Arrays;

public class TaskCaptureView extends LinearLayout{
	private RecyclerView list;
	private TaskCaptureAdapter adapter;
	private TextView emptyView;
	private RecyclerView.ItemDecoration decoration;
	
	public TaskCaptureView(Context context) {
		this(context, null);
	}
	
	public TaskCaptureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskCaptureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View rootView = LayoutInflater.from(context).inflate(R.layout.task_capture_view, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list = (RecyclerView)rootView.findViewById(R.id.list);
		emptyView = (TextView)rootView.findViewById(R.id.empty_view);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		list.setLayoutManager(manager);
	}
	
	public void setView(String urls){
		String[] urlArray = null;
		// Null or empty input leaves urlArray null, so it falls through to the empty branch.
		if(urls != null && urls.length() != 0){
			// For example, "a.png,b.png" gives two entries. split drops trailing empty strings, so
			// "a.png," gives one entry, and a string of only commas gives none and takes the empty
			// branch.
			urlArray = urls.split(",");
		}
		
		if(urlArray != null && urlArray.length != 0){			
			adapter = new TaskCaptureAdapter(getContext(), Arrays.asList(urlArray));
			this.list.setAdapter(adapter);
			// divider and length are final so the decoration below can capture them.
			final int divider = getContext().getResources().getDimensionPixelSize(R.dimen.capture_diver_height);
			final int length = urlArray.length;
			// Each call replaces the decoration of the call before, so offsets do not build up.
			if(decoration != null){
				this.list.removeItemDecoration(decoration);
			}
			this.list.addItemDecoration(decoration = new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					// Every item except the last gets divider pixels on its right. With three
					// images this gives two gaps and none after the last image.
					if(parent.getChildAdapterPosition(view) != length - 1){
						outRect.right = divider;
					}
				}
			});
			this.list.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		else{
			emptyView.setText(R.string.no_capture);
			this.list.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
