/*
 * Shows one task's detail screen and walks the user through claiming the task, downloading and
 * installing its APK, opening the app and submitting the task for review. doBusiness reads the
 * task GUID from the intent and compares it with the task held in AppManager, then loads the
 * detail in an AsyncTask; the button handlers rely on mEntTaskDetail, which is set only after that
 * load. Task progress is shared through AppManager as a status (the four STATUS constants), a task
 * GUID, a trade GUID, a task start time and a first-open time; this class reads, advances and
 * resets these values. ensureWarnButton and ensureOperationButtonUI derive button state from them.
 * A receiver registered in onCreate and removed in onDestroy reacts to download-finished and
 * package-installed intents, and local broadcasts tell the main screen to refresh or reload.
 */
package com.calrerex.pocketmoney.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolDateTime;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.entity.EntTaskDetail;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.service.DownloadService;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.io.File;

public class ActTaskDetail extends BaseActivity
{
	private Button m_btnOperation; // 底部按钮
	private Button m_btnWarn; // 警示按钮

	private LinearLayout m_llContent;
	private ImageView m_ivIcon;
	private TextView m_tvTitle, m_tvSize, m_tvOffLineTime;

	/**
	 * Taken from the "taskGuid" intent extra and sent to the server when the detail is loaded.
	 */
	private String m_strTaskGuid;
	
	private FrameLayout m_flRoot;
	private CommonLayoutLoading mLoading;

	private EntTaskDetail mEntTaskDetail;
	
	/**
	 * True when AppManager holds no task or holds this one; set in doBusiness and again after a
	 * successful claim.
	 */
	private boolean m_isSameTask;
	/**
	 * Set to true by ensureWarnButton while a held task started less than 1740 seconds ago.
	 */
	private boolean mIsTaskLocked = false;

	// 任务状态
	public static final int STATUS_TASK_TO_BE_START = 0; // 待开始
	public static final int STATUS_APK_DOWNLOADING = 1; // 软件待下载
	public static final int STATUS_APK_DOWNLOADED = 2; // 软件已下载
	public static final int STATUS_TASK_CONFIRM = 3; // 已完成, 待确认

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action must match the intents that mBroadcast expects, which carry the "opr" and
		// "package" extras.
		IntentFilter filter = new IntentFilter("com.calrerex.pocketmoney.TASK_DETAIL");
		// Android 13 起须指明是否导出; 广播只来自本应用 (DownloadService, AppInstallReceiver)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcast, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// activity.
		unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	@Override
	protected int bindLayout() {
		return R.layout.act_task_detail;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("应用详情");
		m_btnOperation = (Button) findViewById(R.id.btn_operation);
		m_btnWarn = (Button) findViewById(R.id.btn_warn);

		m_llContent = (LinearLayout) findViewById(R.id.ll_content);
		m_ivIcon = (ImageView) findViewById(R.id.iv_icon);
		m_tvTitle = (TextView) findViewById(R.id.tv_title);
		m_tvSize = (TextView) findViewById(R.id.tv_size);

		m_tvOffLineTime = (TextView) findViewById(R.id.tv_off_line_time);

		m_flRoot = (FrameLayout) findViewById(R.id.id_content);
		mLoading = (CommonLayoutLoading) findViewById(R.id.common_lay_loading);
	}

	@Override
	protected void initEvents() {
		// BtnWarn 处理
		m_btnWarn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch depends on the text ensureWarnButton set: "打开" means the package is
				// installed, and any other text leads to the install path.
				String strWarn = m_btnWarn.getText().toString();
				if ("打开".equals(strWarn)) {
					// 记录启动软件的时间
					if (AppManager.getSoftUsedTime() == 0) {
						AppManager.setSoftUsedTime(ToolDateTime.gainCurrentDate().getTime());
					}
					// This one hard-coded package is started with an explicit action and a "flag"
					// extra of "1|" plus the trade GUID, not with a plain launch.
					if (mEntTaskDetail.getPackageName().equals("com.busticket")) {
						Intent intent = new Intent("com.busticket.MAIN", Uri.parse("info://Main"));
						intent.putExtra("flag", "1|" + AppManager.getTradeGUID());
						startActivity(intent);
					} else {
						ToolPhone.openApp(getContext(), mEntTaskDetail.getPackageName());	
					} 
				} else { // 点击安装, 首先判断本地是否存在安装包
					// The APK is looked up by the same packet URL that startDownload passes on,
					// and it is downloaded again only if the file is missing.
					File fApkFile = DownloadService.getSaveFile(getContext(), mEntTaskDetail.getPacket());
					if (fApkFile.exists()) {
						ToolPhone.installAPK(getApplicationContext(), fApkFile);
					} else {
						startDownload();
					}
				}
			}
		});

		// 底部操作按钮处理
		m_btnOperation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mToolNetWork.isConnected()) {
					mToolNetWork.validateNetWork();
				} else {
					// 当前占有的是其他任务, 确认后开始本任务
					if (!m_isSameTask) {
						// 此时, 给出提示, 本应用不允许接取已安装App任务
						if (ToolPhone.isInstalledApp(ActTaskDetail.this, mEntTaskDetail.getPackageName())) {
							ToolAlert.showNotice(ActTaskDetail.this, "您已安装过该软件, 无法接取该任务");
						} else {
							ToolAlert.showCenterAlertDialog(ActTaskDetail.this, "提醒",
									getString(R.string.task_warn), "确定", "取消",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mOperation.postDelayed(new Runnable() {
												@Override
												public void run() {
													AppManager.setSoftUsedTime(0);
													AppManager.setTradeGUID(null);
													AppManager.setTaskStartTime(0);
													doTaskStart();
												}
											});
										}
									});
						}
					} else { // 未占有任务或占有的就是此任务
						// Statuses 1 and 2 do nothing here because ensureOperationButtonUI
						// disables the button in those states.
						if (AppManager.getTaskStatus() == STATUS_TASK_TO_BE_START) {
							if (ToolPhone.isInstalledApp(ActTaskDetail.this, mEntTaskDetail.getPackageName())) {
								ToolAlert.showNotice(ActTaskDetail.this, "您已安装过该软件, 无法接取该任务");
							} else {
								doTaskStart();
							}
						} else if (AppManager.getTaskStatus() == STATUS_TASK_CONFIRM) { // 之前占有过此任务, 且软件已经下载完毕
							doTaskConfirm();
						}
					}
				}
			}
		});
	}

	@Override
	protected void doBusiness() {
		m_strTaskGuid = getIntent().getStringExtra("taskGuid");
		// When no task is held, the page is treated as the same task, so the buttons follow the
		// stored status.
		if (AppManager.getTaskGUID() != null) {
			m_isSameTask = m_strTaskGuid.equals(AppManager.getTaskGUID());
		} else {
			m_isSameTask = true;
		}
		doGetTaskDetail();
	}

	// 处理底部按钮
	private void ensureOperationButtonUI() {
		// A status outside 0 to 3 leaves the button untouched. Status 0 sets the text but does not
		// re-enable the button; the timeout path in ensureWarnButton does that.
		switch (AppManager.getTaskStatus()) {
			case STATUS_TASK_TO_BE_START:
				m_btnOperation.setText("开始任务");
				break;
			case STATUS_APK_DOWNLOADING:
				disableView(m_btnOperation);
				m_btnOperation.setText("软件下载中...");
				break;
			case STATUS_APK_DOWNLOADED:
				disableView(m_btnOperation);
				m_btnOperation.setText("软件下载完成");
				break;
			case STATUS_TASK_CONFIRM:
				enableView(m_btnOperation);
				m_btnOperation.setText("提交审核");
				break;
		}
	}

	// 处理打开与安装按钮
	private void ensureWarnButton() {
		// Milliseconds since the claim. If the start time is 0, this is the whole current epoch
		// time, which is far past the limit.
		long lSubTime = ToolDateTime.gainCurrentDate().getTime() - AppManager.getTaskStartTime();
		ToolLog.d("任务持续时间：" + lSubTime / 1000);
		// Example: a status of 1 with a start 1800 s ago gives 1800 >= 1740, so all held state
		// resets to 0 and the button is re-enabled. A start 600 s ago only sets mIsTaskLocked.
		if (AppManager.getTaskStatus() != STATUS_TASK_TO_BE_START 
				&& (lSubTime / 1000) >= 1740) {
			AppManager.setTradeGUID(null);
			AppManager.setTaskStartTime(0);
			AppManager.setSoftUsedTime(0);
			AppManager.setTaskStatus(STATUS_TASK_TO_BE_START);
			ToolAlert.showNotice(this, getString(R.string.task_unlocked));
			enableView(m_btnOperation);
		} else if (AppManager.getTaskStatus() != STATUS_TASK_TO_BE_START 
				&& (lSubTime / 1000) < 1740) {
			mIsTaskLocked = true;
		}
		
		// This check runs after a possible reset, so an expired task does not make the button
		// visible. The text needs the loaded detail to test whether the package is installed.
		if (AppManager.getTaskStatus() == STATUS_APK_DOWNLOADED
				|| AppManager.getTaskStatus() == STATUS_TASK_CONFIRM) {
			m_btnWarn.setVisibility(View.VISIBLE);
			if (mEntTaskDetail != null) {
				if (ToolPhone.isInstalledApp(this, mEntTaskDetail.getPackageName())) {
					m_btnWarn.setText("打开");
				} else {
					m_btnWarn.setText("安装");
				}
			}
		}
	}

	private void startDownload() {
		Intent intent = new Intent(ActTaskDetail.this, DownloadService.class);
		// The packet value is both the download URL and the key DownloadService.getSaveFile uses
		// to locate the APK.
		intent.putExtra("downloadUrl", mEntTaskDetail.getPacket());
		intent.putExtra("softName", mEntTaskDetail.getTitle());
		intent.putExtra("fileSize", mEntTaskDetail.getSize());
		startService(intent);
	}

	private String getFormatString(int strId, String strPlaceholders) {
		// The string resource is the format, so it must hold one placeholder for strPlaceholders.
		return String.format(getString(strId), strPlaceholders);
	}

	// 显示整体内容
	private void showTaskDetailContent() {
		m_llContent.setVisibility(View.VISIBLE);
		m_btnOperation.setVisibility(View.VISIBLE);
		m_tvSize.setVisibility(View.VISIBLE);

		ToolImageLoader.getImageLoader().displayImage(
			mEntTaskDetail.getCover(),
			m_ivIcon,
			ToolImageLoader.getFadeOptions(R.drawable.ic_no_photo,
				R.drawable.ic_no_photo, R.drawable.ic_no_photo));

		m_tvTitle.setText(mEntTaskDetail.getTitle());

		m_tvSize.setText(getFormatString(R.string.soft_size, mEntTaskDetail.getSize()));

		m_tvOffLineTime.setText("下线时间:" + mEntTaskDetail.getLastTime());

		((TextView) m_llContent.findViewById(R.id.tv_step1))
				.setText(getFormatString(R.string.step1, mEntTaskDetail.getTitle()));
		((TextView) m_llContent.findViewById(R.id.tv_step2))
				.setText(getFormatString(R.string.step2, mEntTaskDetail.getTitle()));
		((TextView) m_llContent.findViewById(R.id.tv_tip_earning))
				.setText(getFormatString(R.string.tip_earning, mEntTaskDetail.getUserIntegral()));
		((TextView) m_llContent.findViewById(R.id.tv_desc)).setText(mEntTaskDetail.getRemark());
	}

	// 任务详情
	private void doGetTaskDetail() {
		putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ToolAlert.loading(getContext(), R.string.loading, false);
			}

			@Override
			protected DataExchange doInBackground(Void... params) {
				String strXML = HttpUtil.request(mXMLGenerate.GetTaskDetail(m_strTaskGuid));
				return mXMLResolver.ResolveTaskDetail(strXML);
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);
				ToolAlert.closeLoading();
				// There are three outcomes: success with data shows the content, success with no
				// data shows the error layout, and failure shows the server's message as a toast
				// and in the error layout.
				if (dataExchange.isSuccess()) {
					m_flRoot.setVisibility(View.VISIBLE);
					mEntTaskDetail = (EntTaskDetail) dataExchange.getBackData();
					if (mEntTaskDetail != null) { // 展现数据
						showTaskDetailContent();
						// 显示底部按钮
						if (!m_isSameTask) { // 未接取任务
							m_btnOperation.setText("开始任务");
						} else { // 已接取任务
							ensureWarnButton();
							ensureOperationButtonUI();
						}
					} else {
						// 服务器端没有数据的处理
						mLoading.setVisibility(View.VISIBLE);
						m_flRoot.setVisibility(View.GONE);
						mLoading.setImageAndText(R.drawable.icon_not_order, "抱歉, 出错了!");
					}
				} else { // 后台逻辑返回的错误信息
					ToolToast.showShort(dataExchange.getErrorInfo());
					mLoading.setVisibility(View.VISIBLE);
					m_flRoot.setVisibility(View.GONE);
					mLoading.setImageAndText(R.drawable.icon_not_order, dataExchange.getErrorInfo());
				}
			}
		});
	}

	// 开始任务
	private void doTaskStart() {
		putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ToolAlert.loading(getContext(), "正在抢任务...", false);
			}

			@Override
			protected DataExchange doInBackground(Void... params) {
				// 接取任务
				String strXMLStartTask = HttpUtil.request(mXMLGenerate.StartTask(
						mEntTaskDetail.getGuid(), AppManager.getAccount().getAccount()));
				return mXMLResolver.ResolveStartTask(strXMLStartTask);
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);
				ToolAlert.closeLoading();
				if (dataExchange.isSuccess()) {
					// 将TradeGuid保存到内存
					AppManager.setTradeGUID((String) dataExchange.getBackData());
					AppManager.setTaskGUID(m_strTaskGuid);
					m_isSameTask = true;
					ToolToast.showShort("抢任务成功");
					AppManager.setTaskStatus(STATUS_APK_DOWNLOADING); // 更改任务状态
					ensureOperationButtonUI(); // 返回后, 更改底部按钮状态文字
					// 记录开始任务时间到内存和文件中
					long lTaskStartTime = ToolDateTime.gainCurrentDate().getTime();
					ToolPreferences.putLong(getContext(),
						 "com.huaer.task_start_time", lTaskStartTime);
					AppManager.setTaskStartTime(lTaskStartTime); 
					// 通过本地广播通知上一页面进行更新
					sendBroadcastToMain("refresh");

					// 添加后台下载服务
					startDownload();

				} else {
					ToolToast.showShort(dataExchange.getErrorInfo());
				}
			}
		});
	}

	// 任务审核
	private void doTaskConfirm() {
		// The checks run in order: the app was opened from this page, the package is installed,
		// and more than 180 s have passed. Example: 180 s gives 180 <= 180 and is refused, while
		// 181 s passes.
		if (AppManager.getSoftUsedTime() == 0) {
			ToolAlert.showNotice(this, "您还没有在本界面打开安装好的App哦");
			return;
		}
		if (!ToolPhone.isInstalledApp(this, mEntTaskDetail.getPackageName())) {
			ToolAlert.showNotice(this, "您还没有安装App哦, 点击右上方进行安装");
			return;
		} 
		long lSubTime = ToolDateTime.gainCurrentDate().getTime() - AppManager.getSoftUsedTime();
		if (lSubTime / 1000 <= 180) {
			ToolAlert.showNotice(this, "还未满足提交审核条件, 请核对是否完成所有步骤");
			return;
		}
		putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The button stays disabled during the request and is re-enabled only on failure,
				// because success finishes the activity.
				disableView(m_btnOperation);
				ToolAlert.loading(getContext(), "提交审核中...", false);
			}

			@Override
			protected DataExchange doInBackground(Void... params) {
				String strXML = HttpUtil.request(mXMLGenerate.ConfirmTask(
						AppManager.getTradeGUID(), AppManager.getAccount().getAccount()));
				return mXMLResolver.ResolveBase(strXML);
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);
				ToolAlert.closeLoading();
				if (dataExchange.isSuccess()) {
					ToolToast.showShort("审核成功");
					// All held-task state is cleared, so the next detail page sees a free slot and
					// status 0.
					AppManager.setTaskGUID(null);
					AppManager.setTaskStartTime(0);
					AppManager.setSoftUsedTime(0);
					AppManager.setTradeGUID(null);
					AppManager.setTaskStatus(STATUS_TASK_TO_BE_START);
					// 通过本地广播通知上一页面进行更新
					sendBroadcastToMain("reload");
					// finish is posted only after the reload broadcast has been sent.
					mOperation.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				} else {
					enableView(m_btnOperation);
					ToolToast.showShort(dataExchange.getErrorInfo());
				}
			}
		});
	}

	// 发送本地广播, 更新主界面相应的页面
	// 1, 抢完任务 发送refresh广播
	// 2, 审核完毕 发送reload广播
	private void sendBroadcastToMain(String strKey) {
		// Sent through LocalBroadcastManager, unlike the context-registered receiver below. The
		// key becomes a boolean extra set to true.
		Intent intent = new Intent("com.calrerex.pocketmoney.REFRESH_TASK");
		intent.putExtra(strKey, true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		ToolLog.d("send broadcast============");
	}

	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing "opr" defaults to 0, so such an intent is handled as an install event
				// and still needs a matching package.
				switch (intent.getIntExtra("opr", 0)) {
					case 1:
						ToolLog.d("下载完成");
						ensureWarnButton();
						ensureOperationButtonUI();
						break;
					case 0:
						String strPackageName = intent.getStringExtra("package");
						// Only the task's own package moves the status to 3, after which
						// ensureWarnButton shows the open text and the operation button turns into
						// submit.
						if (mEntTaskDetail != null 
								&& mEntTaskDetail.getPackageName().equals(strPackageName)) {
							AppManager.setTaskStatus(STATUS_TASK_CONFIRM);
							ensureWarnButton();
							ensureOperationButtonUI();
						}
						break;
					default:
						break;
				}
			}
		}
	};
}
