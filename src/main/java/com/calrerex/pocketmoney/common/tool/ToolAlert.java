/*
 * Static helpers that build and show dialogs: one progress dialog held in a static field, centered
 * alert dialogs built from an inflated layout, and a bottom action sheet. The loading and
 * closeLoading calls share mLoadingDialog, so each loading call replaces the one before and
 * closeLoading removes the last. The notice overloads and the six-argument alert all end in the
 * seven-argument showCenterAlertDialog.
 */
package com.calrerex.pocketmoney.common.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.view.dialog.ActionSheetDialog;
import com.calrerex.pocketmoney.common.view.dialog.ProgressLoadingDialog;

/**
 * 对话框: 加载中、提示、确认、底部选项
 */
public class ToolAlert {
	/**
	 * The loading dialog currently shown, or null once closeLoading has run.
	 */
	private static ProgressLoadingDialog mLoadingDialog;

	/**
	 * 显示加载中对话框(同一时间只有一个)
	 */
	public static void loading(Context context, String text, boolean cancelable) {
		// Dismisses any earlier dialog first, so two loading calls in a row never leave the first
		// on screen.
		closeLoading();
		mLoadingDialog = new ProgressLoadingDialog(context, text);
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.show();
	}

	public static void loading(Context context, int resId, boolean cancelable) {
		loading(context, context.getString(resId), cancelable);
	}

	public static void closeLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			// Clearing the field makes a second closeLoading call do nothing.
			mLoadingDialog = null;
		}
	}

	/**
	 * 只有"确定"按钮的提示
	 */
	public static void showNotice(Context context, String msg) {
		showNotice(context, msg, null);
	}

	/**
	 * 只有"确定"按钮的提示, 点击确定后执行 onOk
	 */
	public static void showNotice(Context context, String msg, View.OnClickListener onOk) {
		// No title and no cancel text, so only the OK button shows, and the dialog stays
		// cancelable.
		showCenterAlertDialog(context, null, msg, context.getString(R.string.alert_ok), null, true, onOk);
	}

	public static void showCenterAlertDialog(Context context, String title, String msg, String ok,
			String cancel, View.OnClickListener onOk) {
		showCenterAlertDialog(context, title, msg, ok, cancel, true, onOk);
	}

	/**
	 * 居中的确认对话框; title 为空时不显示标题, cancel 为空时只有确定按钮
	 */
	public static void showCenterAlertDialog(Context context, String title, String msg, String ok,
			String cancel, boolean cancelable, final View.OnClickListener onOk) {
		final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_center_alert, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		if (title == null) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}
		tvMsg.setText(msg);
		btnOk.setText(ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before onOk runs, so onOk may open another dialog.
				dialog.dismiss();
				if (onOk != null) {
					onOk.onClick(v);
				}
			}
		});
		if (cancel == null) {
			// A hidden cancel button needs no listener.
			btnCancel.setVisibility(View.GONE);
		} else {
			btnCancel.setText(cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		// The size is set after setContentView: 85 percent of the screen width, for example 1080
		// px gives 918 px, with height wrapping the content.
		dialog.getWindow().setLayout(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * 底部选项对话框, 点击外部不关闭
	 */
	public static ActionSheetDialog getBottomAlertDialogNoTouch(Context context, String title) {
		// Returns the builder with the title set, cancelable true and canceled-on-touch-outside
		// false; the caller adds items and shows it.
		return new ActionSheetDialog(context).builder()
				.setTitle(title)
				.setCancelable(true)
				.setCanceledOnTouchOutside(false);
	}
}
