/*
 * Shows a dialog pinned to the bottom of the screen with an optional title, a list of text options
 * and a cancel button that only dismisses it. builder() must be called first: it inflates the
 * layout and creates the Dialog that every setter and show() use. After that, the setters chain
 * and addSheetItem queues options in sheetItemList. show() turns the queued options into rows and
 * then displays the dialog. Rows are rebuilt on every show(), so options added after one show()
 * appear the next time it is shown.
 */
package com.calrerex.pocketmoney.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项列表对话框
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	private Button btn_cancel;
	/**
	 * Default display, read once in the constructor; builder() uses its width as the sheet's
	 * minimum width.
	 */
	private Display display;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must run before any setter or show(), since they dereference the views and dialog assigned
	 * here. Calling it again replaces the dialog and views but keeps the options already queued.
	 */
	public ActionSheetDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_actionsheet, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		txt_title = (TextView) view.findViewById(R.id.txt_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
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
		// Anchors the window to the bottom-left corner with zero offsets, so the screen-wide view
		// sits flush along the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	/**
	 * Makes the title view visible, so a sheet built without setTitle keeps whatever visibility
	 * the layout gives the title.
	 */
	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个选项; 点击后关闭对话框, 再回调 listener, which 为选项的序号(从 0 开始)
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * Rows are rebuilt before display on each call.
	 */
	public void show() {
		setSheetItems();
		dialog.show();
	}

	/**
	 * Old rows are removed first, so calling show() twice does not duplicate every option.
	 */
	private void setSheetItems() {
		lLayout_content.removeAllViews();
		// 14dp of vertical padding in pixels; at density 2.0 this is 28 px above and below each
		// row.
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < sheetItemList.size(); i++) {
			// Final copies let each click listener keep its own row's position and item; index 0
			// is the first option added.
			final int index = i;
			final SheetItem item = sheetItemList.get(i);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, padding, 0, padding);
			textView.setBackgroundResource(R.drawable.actionsheet_item_bg);
			textView.setTextColor(context.getResources().getColor(item.color.colorRes));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the callback runs; with a null listener a click
					// only closes it.
					dialog.dismiss();
					if (item.itemClickListener != null) {
						item.itemClickListener.onClick(index);
					}
				}
			});
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * Holds one queued option until setSheetItems renders it.
	 */
	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * Each constant carries a color resource that setSheetItems applies as the row's text
		 * color.
		 */
		Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

		private final int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}
}
