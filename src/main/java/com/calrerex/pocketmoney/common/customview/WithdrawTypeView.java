/*
 * Lists the withdraw methods, each with an icon and a title, and reports the title resource of the
 * tapped one. The constructor fills a fixed list with a single entry, binds it through a
 * CommonAdapter and registers itself as the item click handler.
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
import com.calrerex.pocketmoney.common.model.WithdrawType;

import java.util.ArrayList;
import java.util.List;

public class WithdrawTypeView extends ListView implements AdapterView.OnItemClickListener{
	private List<WithdrawType> types = new ArrayList<WithdrawType>();
	private WithdrawTypeClickListener clickListener;
	
	public WithdrawTypeView(Context context) {
		this(context,null);
	}
	
	public WithdrawTypeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public WithdrawTypeView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		types.add(new WithdrawType(R.drawable.withdraw_zhifubao, R.string.zhifubao));
		
		setAdapter(new CommonAdapter<WithdrawType>(context, types, R.layout.withdraw_type_item){

			@Override
			public void convert(ViewHolder holder, WithdrawType item) {
				holder.setImageResource(R.id.cover_icon, item.getIcon());
				holder.setText(R.id.introduction, getResources().getString(item.getTitleRes()));
			}
			
		});
		
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same types list that the adapter shows.
		WithdrawType type = types.get(position);
		int titleRes = type.getTitleRes();
		if(clickListener != null){
			// Listeners receive the string resource id, not the text.
			clickListener.onWithdrawTypeClick(titleRes);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size makes the ListView measure every row and take
		// their total height, so it shows all items inside a scrolling parent. The value is
		// shifted right by 2 because MeasureSpec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, 
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
	
	public void setOnWithdrawItemClickListener(WithdrawTypeClickListener listener){
		this.clickListener = listener;
	}
}
