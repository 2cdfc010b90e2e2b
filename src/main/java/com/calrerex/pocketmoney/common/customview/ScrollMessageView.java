/*
 * Shows text messages one after another in a ViewFlipper with slide animations, and reports the
 * URL of a tapped message. The constructor inflates the layout and finds the flipper. setView then
 * adds one TextView per banner of type 0 and starts flipping. A click listener set after setView
 * is still used, because each click reads the listener field at click time.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.entity.BannerEntity;

import java.util.List;

public class ScrollMessageView extends LinearLayout{
	private ViewFlipper flipper;
	MessageClickListener listener;
	public ScrollMessageView(Context context) {
		this(context, null);
	}
	
	public ScrollMessageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		// In the layout editor nothing is inflated, so flipper stays null there.
		if(isInEditMode()) return;
		
		View rootView = LayoutInflater.from(context).inflate(R.layout.scroll_message_view, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		flipper = (ViewFlipper)rootView.findViewById(R.id.flipper);
	}
	
	public void setOnViewFlipperItemClickListener(MessageClickListener listener){
		this.listener = listener;
	}
	
	public void setView(List<BannerEntity> data){
		// Null or empty data leaves the flipper unchanged and not started.
		if(data == null || data.size() == 0) return;
		for(BannerEntity entity : data){
			// Only entries of type 0 become messages; other types add no view.
			if(entity.getType() == 0){
				TextView msg = new TextView(getContext());
				msg.setText(entity.getTitle());
				// Copied to a final local so that each click handler keeps its own entry's URL.
				final String url = entity.getUrl();
				msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null)
						listener.onMessageClick(url);
					}
				});
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				
				msg.setGravity(Gravity.CENTER_VERTICAL);
				flipper.addView(msg, params);
			}
			
			flipper.startFlipping();
			flipper.setInAnimation(getContext(), R.anim.bottom_in);
			flipper.setOutAnimation(getContext(), R.anim.top_out);
		}
	}
}
