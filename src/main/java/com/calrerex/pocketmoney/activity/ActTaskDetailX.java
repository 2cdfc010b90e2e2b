/*
 * Shows one task's details, fetched from the server by the GUID passed in the launching intent,
 * and drives a claim, download, install, open and submit-for-review flow from a single operation
 * button. Progress across screens is kept in preferences: the claimed task GUID, the trade GUID,
 * the claim time, the first-open time and a status label. The button's current text doubles as the
 * state, because onClick picks the action by comparing that text with START, INSTALL and CONFIRM.
 * A broadcast receiver, registered in onCreate and unregistered in onDestroy, advances the stored
 * status when a download finishes or a package is installed. A stored claim older than 1800
 * seconds is discarded when the detail loads.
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
import android.text.TextUtils;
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

/**
 * 任务详情
 *
 */
public class ActTaskDetailX extends BaseActivity implements View.OnClickListener {

    /**
     * These labels are both what the button shows and what the status preference stores, and
     * onClick dispatches on them, so editing a string changes which action a tap runs.
     */
    public static final String START = "开始下载";
    public static final String CONFIRM = "提交审核";
    public static final String INSTALL = "安装应用";

    /**
     * Numeric statuses compared with AppManager.getTaskStatus() in ensureOperationButtonUI and
     * ensureWarnButton.
     */
    public static final int STATUS_TASK_TO_BE_START = 0;
    public static final int STATUS_APK_DOWNLOADING = 1;
    public static final int STATUS_APK_DOWNLOADED = 2;
    public static final int STATUS_TASK_CONFIRM = 3;

    private Button m_btnOperation;
    private Button m_btnWarn;
    private ImageView m_ivIcon;
    private LinearLayout m_llContent;
    private TextView m_tvTitle;
    private TextView m_tvSize;
    private TextView m_tvOffLineTime;
    private FrameLayout m_flRoot;
    /**
     * Stays null until doGetTaskDetail gets back data; the receiver, startTask and startDownload
     * check it for null before use.
     */
    private EntTaskDetail mEntTaskDetail;
    /**
     * Placeholder shown in place of m_flRoot when the detail request fails or returns no entity.
     */
    private CommonLayoutLoading mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string must match the one used by the senders, or onReceive is never called.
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
        // Pairs with the registration in onCreate, and runs before super.onDestroy.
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

        // Default label; ensureWarnButton may switch it between open and install depending on
        // whether the package is present.
        m_btnWarn.setText("打开");
    }


    @Override
    protected void initEvents() {
        m_btnWarn.setOnClickListener(this);
        m_btnOperation.setOnClickListener(this);
    }

    /**
     * Task GUID from the "taskGuid" intent extra, compared with the stored task GUID to tell
     * whether this screen shows the task already in progress.
     */
    private String m_strTaskGuid;

    @Override
    protected void doBusiness() {
        // Read first because the detail request below sends it.
        m_strTaskGuid = getIntent().getStringExtra("taskGuid");
        doGetTaskDetail();
    }

    private void doGetTaskDetail() {
        // The network call and XML parsing run in doInBackground; the view updates run in
        // onPostExecute on the UI thread.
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
            protected void onPostExecute(DataExchange data) {
                super.onPostExecute(data);
                ToolAlert.closeLoading();
                // There are three outcomes. Success with an entity fills the screen. Success with
                // a null entity shows a generic error placeholder. Failure shows a toast plus a
                // placeholder carrying the server's error text.
                if (data.isSuccess()) {
                    m_flRoot.setVisibility(View.VISIBLE);
                    mEntTaskDetail = (EntTaskDetail) data.getBackData();
                    if (mEntTaskDetail != null) {
                        showTaskDetailContent();
                        // Runs before showOperationButton so that an expired stored claim is
                        // cleared first and the button falls back to START.
                        ensureGetTaskTime();
                        showOperationButton();
                    } else {
                        mLoading.setVisibility(View.VISIBLE);
                        m_flRoot.setVisibility(View.GONE);
                        mLoading.setImageAndText(R.drawable.icon_not_order, "抱歉, 出错了!");
                    }
                } else {
                    ToolToast.showShort(data.getErrorInfo());
                    mLoading.setVisibility(View.VISIBLE);
                    m_flRoot.setVisibility(View.GONE);
                    mLoading.setImageAndText(R.drawable.icon_not_order, data.getErrorInfo());
                }
            }
        });
    }


    private void showTaskDetailContent() {
        m_llContent.setVisibility(View.VISIBLE);
        m_tvSize.setVisibility(View.VISIBLE);

        ToolImageLoader.getImageLoader().displayImage(mEntTaskDetail.getCover(), m_ivIcon,
                ToolImageLoader.getFadeOptions(R.drawable.ic_no_photo, R.drawable.ic_no_photo, R.drawable.ic_no_photo));

        m_tvTitle.setText(mEntTaskDetail.getTitle());
        // The size string is substituted into the soft_size resource's format.
        m_tvSize.setText(getFormatString(R.string.soft_size, mEntTaskDetail.getSize()));
        m_tvOffLineTime.setText("下线时间:" + mEntTaskDetail.getLastTime());

        ((TextView) m_llContent.findViewById(R.id.tv_step1)).setText(getFormatString(R.string.step1, mEntTaskDetail.getTitle()));
        ((TextView) m_llContent.findViewById(R.id.tv_step2)).setText(R.string.step2);
        ((TextView) m_llContent.findViewById(R.id.tv_tip_earning)).setText(getFormatString(R.string.tip_earning, mEntTaskDetail.getUserIntegral()));
        ((TextView) m_llContent.findViewById(R.id.tv_desc)).setText(mEntTaskDetail.getRemark());
    }

    private void ensureGetTaskTime() {
        // Claim time in milliseconds, written by doTaskStart; 0 means no claim is stored.
        long lGetTaskTime = ToolPreferences.getLong(getContext(), "com.huaer.uf_task_get_time", 0);
        // Integer division truncates, so a claim made 1,800,900 ms ago counts as 1800 s and is
        // kept, while one made 1,801,000 ms ago gives 1801 s and is cleared.
        if (0 != lGetTaskTime && (System.currentTimeMillis() - lGetTaskTime) / 1000L > 1800L) {
            // 任务离存储时间超过半小时, 删除存储
            clearLocalStoredTask();
        }
    }

    private void showOperationButton() {
        // The label comes only from preferences. No stored task, or a different stored task, gives
        // START. The same task gives its stored status, which falls back to START when missing or
        // empty. The warn (open) button is shown only when that status is CONFIRM.
        String strLocalTaskGUID = ToolPreferences.getString(getContext(), "com.huaer.uf_task_guid");
        if (TextUtils.isEmpty(strLocalTaskGUID)) {
            //没有本地存储的任务
            m_btnOperation.setVisibility(View.VISIBLE);
            m_btnOperation.setText(START);
        } else {
            //有本地存储的任务
            if (strLocalTaskGUID.equals(m_strTaskGuid)) {
                //当前任务界面刷新时
                m_btnOperation.setVisibility(View.VISIBLE);
                // Holds INSTALL or CONFIRM as written by the receiver; clearLocalStoredTask
                // removes it.
                String strLocal = ToolPreferences.getString(getContext(), "com.huaer.uf_task_status", START);
                m_btnOperation.setText(TextUtils.isEmpty(strLocal) ? START : strLocal);
                if (CONFIRM.equals(strLocal)) {
                    m_btnWarn.setVisibility(View.VISIBLE);
                }
            } else {
                m_btnOperation.setVisibility(View.VISIBLE);
                m_btnOperation.setText(START);
            }

        }
    }

    /**
     * Maps AppManager's numeric status onto the button's label and enabled state, leaving the
     * button untouched for unknown values. Of the labels set here, only "提交审核" equals one of the
     * constants (CONFIRM), so it is the only one onClick acts on.
     */
    private void ensureOperationButtonUI() {
        //当前进行中的任务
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
            default:
                break;
        }
    }

    private void ensureWarnButton() {
        // Elapsed time in milliseconds since AppManager's recorded task start; it is divided by
        // 1000 below to compare in seconds.
        long lCurrentTime = ToolDateTime.gainCurrentDate().getTime();
        long lTaskStartTime = AppManager.getTaskStartTime();
        long lTime = lCurrentTime - lTaskStartTime;

        ToolLog.d("任务持续时间：" + lTime / 1000);
        // A task that is in progress is reset after 1740 s (29 minutes). For example, with a start
        // time of 0 and a current time of 1,740,500 ms, 1740 ≥ 1740, so the trade GUID, times and
        // status are cleared and the button is re-enabled.
        if (AppManager.getTaskStatus() != STATUS_TASK_TO_BE_START
                && lTime / 1000 >= 1740L) {

            AppManager.setTradeGUID(null);
            AppManager.setTaskStartTime(0);
            AppManager.setSoftUsedTime(0);
            AppManager.setTaskStatus(STATUS_TASK_TO_BE_START);

            ToolAlert.showNotice(this, getString(R.string.task_unlocked));
            enableView(m_btnOperation);
        } else if (AppManager.getTaskStatus() != STATUS_TASK_TO_BE_START && lTime / 1000 < 1740L) {
        }


        // The status is read after the possible reset above, so a task that was just reset to
        // STATUS_TASK_TO_BE_START does not show the warn button.
        if (AppManager.getTaskStatus() == STATUS_APK_DOWNLOADED
                || AppManager.getTaskStatus() == STATUS_TASK_CONFIRM) {
            m_btnWarn.setVisibility(View.VISIBLE);
            if (mEntTaskDetail != null) {
                // The label depends on whether the detail's package is currently installed: open
                // if it is, install if not.
                boolean isInstall = ToolPhone.isInstalledApp(ActTaskDetailX.this, mEntTaskDetail.getPackageName());
                if (isInstall) {
                    m_btnWarn.setText("打开");
                } else {
                    m_btnWarn.setText("安装");
                }
            }
        }


    }

    /**
     * val fills the format specifier in the string resource resId, so the resource must contain a
     * matching placeholder.
     */
    private String getFormatString(int resId, String val) {
        String strFormat = getString(resId);
        return String.format(strFormat, val);
    }

    /**
     * opr 1 means a download has finished and opr 0 means a package has been installed. A missing
     * opr also reads as 0, but that branch does nothing unless the "package" extra equals this
     * detail's package name.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int nOpr = intent.getIntExtra("opr", 0);
                switch (nOpr) {
                    case 1:
                        ToolLog.d("下载完成");
                        // The status is marked INSTALL only when this screen's task is the stored
                        // one; showOperationButton then reads it back to set the label.
                        if (m_strTaskGuid.equals(ToolPreferences.getString(getContext(), "com.huaer.uf_task_guid"))) {
                            // 当前任务的安装包已下载, 按钮变为安装应用
                            ToolPreferences.putString(getContext(), "com.huaer.uf_task_status", INSTALL);
                        }
                        // Re-enables the button that doTaskStart disabled in onPreExecute.
                        m_btnOperation.setEnabled(true);
                        showOperationButton();
                        break;
                    case 0:
                        String strPackage = intent.getStringExtra("package");
                        // When the installed package matches this detail's package, the status
                        // becomes CONFIRM, so the button offers submit-for-review and the open
                        // button appears.
                        if (mEntTaskDetail != null && mEntTaskDetail.getPackageName().equals(strPackage)) {
                            ToolPreferences.putString(ActTaskDetailX.this.getContext(), "com.huaer.uf_task_status", CONFIRM);
                            showOperationButton();
                            m_btnWarn.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Sends an in-process local broadcast whose boolean extra is keyed by str: "refresh" after a
     * claim and "reload" after a successful review.
     */
    private void sendBroadcastToMain(String str) {

        Intent intent = new Intent("com.calrerex.pocketmoney.REFRESH_TASK");
        intent.putExtra(str, true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        ToolLog.d("send broadcast============");
    }

    /**
     * Removes all five task preferences. Afterwards showOperationButton shows START and
     * doTaskConfirm reports that no open time is recorded.
     */
    private void clearLocalStoredTask() {
        ToolPreferences.remove(getContext(), "com.huaer.uf_task_get_time");
        ToolPreferences.remove(getContext(), "com.huaer.uf_task_status");
        ToolPreferences.remove(getContext(), "com.huaer.uf_task_trade_guid");
        ToolPreferences.remove(getContext(), "com.huaer.uf_task_open_time");
        ToolPreferences.remove(getContext(), "com.huaer.uf_task_guid");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_warn:
                // The first-open time is written only once, so the 180-second wait in
                // doTaskConfirm is measured from the first tap on open, not the latest one.
                long lFirstOpenTime = ToolPreferences.getLong(getContext(), "com.huaer.uf_task_open_time", 0);
                if (0 == lFirstOpenTime) {
                    ToolPreferences.putLong(getContext(), "com.huaer.uf_task_open_time", System.currentTimeMillis());
                }

                // The package named in this check is launched through a custom action and URI,
                // with a "1|" plus trade GUID flag extra, instead of ToolPhone.openApp.
                if (mEntTaskDetail.getPackageName().equals("com.busticket")) {
                    Intent intent = new Intent("com.busticket.MAIN", Uri.parse("info://Main"));
                    intent.putExtra("flag", 1 + "|" + AppManager.getTradeGUID());
                    startActivity(intent);
                    return;
                }
                ToolPhone.openApp(getContext(), mEntTaskDetail.getPackageName());
                break;
            case R.id.btn_operation:
                // The action depends on the button's current text; text matching none of the three
                // constants does nothing.
                String strOperation = m_btnOperation.getText().toString();
                if (START.equals(strOperation)) {
                    startTask();
                } else if (INSTALL.equals(strOperation)) {
                    install();
                } else if (CONFIRM.equals(strOperation)) {
                    doTaskConfirm();
                }
                break;
        }
    }

    /**
     * Checks run in order: network connection, a non-empty package name, the app not already
     * installed, then whether a different task is stored.
     */
    private void startTask() {
        if (!mToolNetWork.isConnected()) {
            mToolNetWork.validateNetWork();
            return;
        } else {
            String strTaskPkgName = mEntTaskDetail == null ? null : mEntTaskDetail.getPackageName();
            if (TextUtils.isEmpty(strTaskPkgName)) {
                ToolAlert.showNotice(getContext(), "下载失败, 软件标识为空.");
            } else if (ToolPhone.isInstalledApp(ActTaskDetailX.this, strTaskPkgName)) {
                ToolAlert.showNotice(ActTaskDetailX.this, "您已安装过该软件, 无法接取该任务");
                return;
            } else {
                String strLocalTaskGUID = ToolPreferences.getString(getContext(), "com.huaer.uf_task_guid");
                // Starting the same task again also clears its stored data before claiming it
                // afresh.
                if (TextUtils.isEmpty(strLocalTaskGUID) || strLocalTaskGUID.equals(m_strTaskGuid)) {
                    //没有在进行的任务, 或者本地任务与当前任务相等
                    clearLocalStoredTask();
                    doTaskStart();
                } else {
                    //已存在在进行的任务
                    ToolAlert.showCenterAlertDialog(this, "提醒", getString(R.string.task_warn), "确定", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mOperation.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //清除当前正在进行的任务
                                            clearLocalStoredTask();
                                            doTaskStart();
                                        }
                                    });
                                }
                            });

                }
            }
        }
    }


    /**
     * If the package is already installed, the user is told so. Otherwise the APK is installed
     * from DownloadService's save path for the packet URL when the file exists, or downloaded
     * again when it does not.
     */
    private void install() {
        boolean isExisted = ToolPhone.isInstalledApp(getContext(), mEntTaskDetail.getPackageName());
        if (isExisted) {
            ToolAlert.showNotice(getContext(), "已安装过该软件了");
        } else {
            File apkFile = DownloadService.getSaveFile(getContext(), mEntTaskDetail.getPacket());
            if (apkFile.exists()) {
                ToolPhone.installAPK(getApplicationContext(), apkFile);
            } else {
                startDownload();
            }
        }
    }

    /**
     * Claims the task for the current account. The button is disabled for the duration of the
     * request and re-enabled only on failure; on success the download starts straight away.
     */
    private void doTaskStart() {
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), "正在抢任务...", false);
                m_btnOperation.setEnabled(false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // Sends the detail's own GUID rather than m_strTaskGuid, while the preferences
                // below store m_strTaskGuid.
                String strXML = HttpUtil.request(mXMLGenerate.StartTask(mEntTaskDetail.getGuid(), AppManager.getAccount().getAccount()));
                return mXMLResolver.ResolveStartTask(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange data) {
                super.onPostExecute(data);
                ToolAlert.closeLoading();
                if (data.isSuccess()) {
                    ToolToast.showShort("抢任务成功");
                    String strTradeGUID = (String) data.getBackData();

                    // These three values are what showOperationButton, ensureGetTaskTime,
                    // doTaskConfirm and the receiver read later; the trade GUID is the server's
                    // back data.
                    ToolPreferences.putString(getContext(), "com.huaer.uf_task_guid", m_strTaskGuid);
                    ToolPreferences.putString(getContext(), "com.huaer.uf_task_trade_guid", strTradeGUID);
                    ToolPreferences.putLong(getContext(), "com.huaer.uf_task_get_time", System.currentTimeMillis());
                    sendBroadcastToMain("refresh");
                    startDownload();
                } else {
                    ToolToast.showShort(data.getErrorInfo());
                    m_btnOperation.setEnabled(true);
                }
            }
        });

    }

    /**
     * Passes the packet URL, title and size to DownloadService as the "downloadUrl", "softName"
     * and "fileSize" extras.
     */
    private void startDownload() {
        if (null == mEntTaskDetail) {
            ToolAlert.showNotice(getContext(), "下载应用时，应用标识为空.");
        } else {
            Intent intentService = new Intent(ActTaskDetailX.this, DownloadService.class);
            intentService.putExtra("downloadUrl", mEntTaskDetail.getPacket());
            intentService.putExtra("softName", mEntTaskDetail.getTitle());
            intentService.putExtra("fileSize", mEntTaskDetail.getSize());
            startService(intentService);
        }
    }

    /**
     * Submission requires, in order, a recorded first-open time, the app installed, more than 180
     * s since the first open, and a stored trade GUID. Opening at t and confirming at t+180,000 ms
     * gives 180 ≤ 180 and is rejected, while t+181,000 ms passes.
     */
    private void doTaskConfirm() {
        long lLocalStoredTime = ToolPreferences.getLong(getContext(), "com.huaer.uf_task_open_time", 0);
        if (0 == lLocalStoredTime) {
            ToolAlert.showNotice(ActTaskDetailX.this, "您还没有在本界面打开安装好的App哦");
        } else if (!ToolPhone.isInstalledApp(ActTaskDetailX.this, mEntTaskDetail.getPackageName())) {
            ToolAlert.showNotice(ActTaskDetailX.this, "您还没有安装App哦");
        } else if ((System.currentTimeMillis() - lLocalStoredTime) / 1000L <= 180L) {
            ToolAlert.showNotice(ActTaskDetailX.this, "还未满足提交审核条件, 请核对是否完成所有步骤");
        } else {
            final String strTradeGUID = ToolPreferences.getString(getContext(), "com.huaer.uf_task_trade_guid");
            if (TextUtils.isEmpty(strTradeGUID)) {
                ToolAlert.showNotice(getContext(), "订单号已失效");
            } else {
                putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        disableView(m_btnOperation);
                        ToolAlert.loading(getContext(), "提交审核中...", false);
                    }

                    @Override
                    protected DataExchange doInBackground(Void... params) {
                        // The review request uses the stored trade GUID from the claim, not the
                        // task GUID.
                        String strXML = HttpUtil.request(mXMLGenerate.ConfirmTask(strTradeGUID, AppManager.getAccount().getAccount()));
                        return mXMLResolver.ResolveBase(strXML);
                    }

                    @Override
                    protected void onPostExecute(DataExchange data) {
                        super.onPostExecute(data);
                        ToolAlert.closeLoading();
                        // On success the stored task is cleared, the main screen is told to
                        // reload, and the activity finishes through a posted runnable; on failure
                        // the button is re-enabled.
                        if (data.isSuccess()) {
                            ToolToast.showShort("审核成功");
                            clearLocalStoredTask();
                            sendBroadcastToMain("reload");
                            mOperation.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        } else {
                            enableView(m_btnOperation);
                            ToolToast.showShort(data.getErrorInfo());
                        }

                    }
                });

            }
        }
    }

}
