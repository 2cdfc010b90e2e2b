/*
 * A progress dialog for a series of numbered tasks. It keeps a current index and a total that
 * drive both the bar and a title such as "正在上传第3/10张图片..." for index 3 of 10. The two-argument
 * constructor fixes the total before initDialog copies both values into the views. setMax and
 * setProgress need initDialog to have run. Callers advance with setProgress, update the title with
 * refresh, and call canCloseDialog to dismiss once the last task is reached.
 */
package com.calrerex.pocketmoney.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

public class ProgressBarDialogEx {
	private Context mContext;
	private Dialog mDialog;
	private ProgressBar mProgressBar;
	private OnCloseDialogListener mOnCloseDialogListener;
	
	private TextView m_tvTitle;
	private Button m_btnCancel;
	private int m_nIndex = 1;
	/**
	 * Total used when the one-argument constructor builds the dialog.
	 */
	private int m_nMax = 10;
	
	public ProgressBarDialogEx(Context context) {
		mContext = context;
		mDialog = new Dialog(mContext,R.style.dialog);
		mDialog.setOnCancelListener(onCancelListener );
	}
	
	public ProgressBarDialogEx(Context context, int nTaskCount) {
		mContext = context;
		mDialog = new Dialog(mContext,R.style.dialog);
		mDialog.setOnCancelListener(onCancelListener );
		
		m_nMax = nTaskCount;
	}
	
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener(){
		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	};
	
	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
		mDialog.setOnCancelListener(onCancelListener);
	}
	
	public void setMax(int nMax) {
		m_nMax = nMax;
		mProgressBar.setMax(nMax);
	}
	
	public void setProgress(int nIndex){
		m_nIndex = nIndex;
		// Only the bar changes here; the title text waits for refresh().
		mProgressBar.setProgress(nIndex);
	}
	
	public void refresh() {
		m_tvTitle.setText(getTitleContent());
	}
	
	public void canCloseDialog() {
		// Closes only on an exact match, so an index that jumps past the total leaves the dialog
		// open. After closing, the index returns to 1 for the next batch.
		if(m_nIndex == m_nMax) {
			closeDialog();
			m_nIndex = 1;
		}
	}
	
	private String getTitleContent() {
		return "正在上传第" + m_nIndex + "/" + m_nMax + "张图片...";
	}
	
	public void initDialog(){
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_custom_progress_ex, null);
		mDialog.setContentView(view);
		
		m_tvTitle = (TextView) view.findViewById(R.id.tv_title);
		m_tvTitle.setText(getTitleContent());
		
		m_btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		
		mProgressBar = (ProgressBar) mDialog.findViewById(R.id.progressBar1);
		mProgressBar.setProgress(m_nIndex);
		mProgressBar.setMax(m_nMax);
		mProgressBar.setIndeterminate(false);
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	public void show() {
		mDialog.show();
	}
	
	public void closeDialog(){
		mDialog.dismiss();
		if(mOnCloseDialogListener != null) {
			mOnCloseDialogListener.onCloseDialog();
		}
	}
	
	public void setOnCloseDialogListener(OnCloseDialogListener l) {
		this.mOnCloseDialogListener = l;
	}
	
	public boolean isShowing() {
        return mDialog.isShowing();
    }

	public interface OnCloseDialogListener{
		public void onCloseDialog();
	}
}
