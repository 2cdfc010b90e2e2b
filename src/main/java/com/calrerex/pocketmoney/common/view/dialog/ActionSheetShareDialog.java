/*
 * A share sheet anchored to the bottom of the screen. builder() inflates the layout, creates the
 * Dialog and fills a grid from two parallel arrays of icons and labels. It must run before every
 * other method, since they all use the dialog it creates. A tap on a grid cell is reported to the
 * optional listener by position and then closes the sheet; the cancel button only dismisses it.
 * Setters return this so they can be chained after builder().
 */
package com.calrerex.pocketmoney.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

public class ActionSheetShareDialog {
	/**
	 * Index i of ARR_ICON and ARR_TEXT describe the same grid cell, so both arrays must keep the
	 * same length and order. The cell count comes from ARR_ICON.
	 */
	public static final int[] ARR_ICON = {R.drawable.icon_wechat_n,R.drawable.icon_wechat_f,R.drawable.icon_qq,R.drawable.icon_qzone};
	public static final int[] ARR_TEXT = {R.string.share_wechat,R.string.share_wechat_f,R.string.share_qq,R.string.share_qzone};
	
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private Button btn_cancel;
	private GridView mGridView;
	private Display display;
	private OnItemClickListener mOnItemClickListener;

	public ActionSheetShareDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ActionSheetShareDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_share, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		mGridView = (GridView) view.findViewById(android.R.id.list);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets, together with the screen-wide minimum width set
		// above, makes the sheet span the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		initGridView();
		// The sheet starts non-cancelable, so the back key does not close it; only the cancel
		// button or a grid tap does.
		setCancelable(false);
		return this;
	}
	
	private void initGridView() {
		mGridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return ARR_ICON.length;
			}

			@Override
			public Object getItem(int position) {
				return ARR_ICON[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(context).inflate(R.layout.item_share, null);
				ImageView ivImage = (ImageView) view.findViewById(R.id.iv_icon);
				TextView tvText = (TextView) view.findViewById(R.id.tv_text);
				ivImage.setImageResource(ARR_ICON[position]);
				tvText.setText(ARR_TEXT[position]);
				return view;
			}
		});
		mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a tap does nothing and the sheet stays open.
				if(mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
					ActionSheetShareDialog.this.close();
				}
			}
		});
	}

	public ActionSheetShareDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetShareDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetShareDialog setOnCancelListener(View.OnClickListener onCancel) {
		// This replaces the dismissing handler set in builder(), so the given listener must close
		// the sheet itself if that is wanted.
		btn_cancel.setOnClickListener(onCancel);
		return this;
	}

	public void show() {
		dialog.show();
	}
	public void close() {
		dialog.dismiss();
		// After close the dialog reference is null, so show or any setter needs a new builder()
		// call first.
		dialog = null;
	}
	
	public ActionSheetShareDialog setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		return this;
	}
	
	public interface OnItemClickListener {
		/**
		 * position is the grid index, from 0 to ARR_ICON.length - 1, matching the arrays above.
		 */
		public void onItemClick(int position);
	}
}
