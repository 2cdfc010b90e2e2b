/*
 * Drives one task's detail screen, where a single action button moves the user through download,
 * install, launch and step submission. doBusiness creates the detail loader, the start presenter
 * and the step submitter, then loads the task named by the TASK_GUID extra; each reports through
 * its own BaseView listener. The click handler picks its action by comparing the button's current
 * text with string resources, so every label set elsewhere is also the screen's state. A receiver
 * registered in onCreate updates the button on download or package messages, and a per-account
 * preference records when the task's app was first launched.
 */
package com.calrerex.pocketmoney.activity.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.presenter.TaskDetailLoader;
import com.calrerex.pocketmoney.presenter.TaskStartPresenter;
import com.calrerex.pocketmoney.presenter.TaskStepSubmitter;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.customview.TaskCaptureView;
import com.calrerex.pocketmoney.common.customview.TaskDescriptionView;
import com.calrerex.pocketmoney.common.customview.TaskHeadView;
import com.calrerex.pocketmoney.common.customview.TaskIntroductionView;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.event.TaskChangedEvent;
import com.calrerex.pocketmoney.entity.EntTask;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.util.DeviceUtil;
import com.calrerex.pocketmoney.service.DownloadService;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ActTaskDetail extends BaseActivity {
    CommonLayoutLoading loadingView;
    ScrollView scrollView;
    TaskHeadView headView;
    TaskDescriptionView descriptionView;
    TaskIntroductionView introductionView;
    TaskCaptureView captureView;
    Button actionButton;

    private TaskDetailLoader taskLoader;
    TaskStartPresenter submitter;
    TaskStepSubmitter stepSubmitter;
    EntTask task;
    String apkPath;

    /**
     * Fills the section views from the loaded task and sets the first button label; load errors
     * are written into the loading view.
     */
    private BaseView taskListener = new BaseView() {
        @Override
        public void onSuccess(Object obj) {
            onTaskLoaded((EntTask) obj);
        }

        @Override
        public void onError(String msg) {
            loadingView.setText(msg);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStart() {
            loadingView.setText(getString(R.string.loading));
        }

        @Override
        public void onFinish() {
            loadingView.setVisibility(View.GONE);
        }

        public void onTaskLoaded(EntTask task) {
            ActTaskDetail.this.task = task;
            headView.setView(task);
            descriptionView.setView(task);
            introductionView.setView(task);
            captureView.setView(task.getScreenshots());
            scrollView.setVisibility(View.VISIBLE);
            // 刷新按钮状态
            if (descriptionView.getCanDoStepCode() == null) {
                // With no doable step, the label depends on whether descriptionView reports all
                // steps done; neither label has a branch in the click handler, so the button then
                // does nothing.
                if (descriptionView.isAllDone()) {
                    actionButton.setText(getString(R.string.task_finished));
                } else {
                    actionButton.setText(getString(R.string.task_not_available));
                }
            } else {
                refreshButtonState();
            }
            // Runs after the label choice above, so a task without steps always ends on the
            // no-permit label whatever was set before.
            if (ActTaskDetail.this.task.getSteps() == null || ActTaskDetail.this.task.getSteps().size() == 0) {
                actionButton.setText(getString(R.string.task_no_permit));
            }

        }
    };


    /**
     * Reports the start-task request: on success the task is marked started locally and the
     * download begins; on error the button, disabled on click, is enabled again so the user can
     * retry.
     */
    private BaseView downloadListener = new BaseView() {
        @Override
        public void onSuccess(Object obj) {
            onSubmitSuccess((String) obj);
        }

        @Override
        public void onError(String msg) {
            ToolToast.showShort(msg);
            enableView(actionButton);
        }

        @Override
        public void onStart() {
            ToolAlert.loading(ActTaskDetail.this, getString(R.string.loading),
                    false);
        }

        @Override
        public void onFinish() {
            ToolAlert.closeLoading();
        }

        public void onSubmitSuccess(String msg) {
            task.markStarted();
            startDownload();
            ToolToast.showShort(getString(R.string.allow_download));
        }
    };

    /**
     * On a successful step submission the stored first-launch time is cleared, a TaskChangedEvent
     * is posted for other listeners, and the notice closes the screen when tapped.
     */
    private BaseView submitListener = new BaseView() {
        @Override
        public void onSuccess(Object obj) {
            ToolAlert.showNotice(getContext(), getString(R.string.task_complete_and_hint),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActTaskDetail.this.finish();
                        }
                    });
            ToolPreferences.remove(getContext(), buildSubmitKey(task.getTaskId()));
            EventBus.getDefault().post(new TaskChangedEvent());
        }

        @Override
        public void onError(String msg) {
            ToolToast.showShort(msg);
        }

        @Override
        public void onStart() {
            ToolAlert.loading(ActTaskDetail.this, getString(R.string.loading),
                    false);
        }

        @Override
        public void onFinish() {
            ToolAlert.closeLoading();
        }
    };

    /**
     * Messages carry an opr code: 0 and 2 re-evaluate the button when the named package matches
     * this task, and 1 reports a finished download by its file path; a missing opr reads as 0 and
     * other codes are ignored.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getIntExtra("opr", 0)) {
                    case 0:
                        String packageName = intent.getStringExtra("package");
                        if (task != null && task.getPackageName().equals(packageName))
                            refreshButtonState();
                        break;

                    case 1:
                        // 只认下载目录里的安装包: Android 13 以前其他应用也能发来此广播
                        String path = intent.getStringExtra("path");
                        // The path is passed through DownloadService.getSaveFile and accepted only
                        // if that file's absolute path equals the string received; otherwise the
                        // button is left as it was.
                        if (path == null || !DownloadService.getSaveFile(context, path).getAbsolutePath().equals(path))
                            break;
                        enableView(actionButton);
                        actionButton.setText(R.string.task_install);
                        // Kept for the install branch of the click handler, which opens this file.
                        apkPath = path;
                        break;

                    case 2:
                        packageName = intent.getStringExtra("package");
                        if (task != null && task.getPackageName().equals(packageName))
                            refreshButtonState();
                        break;
                }
            }
        }
    };


    @Override
    protected int bindLayout() {
        return R.layout.act_task_step_detail;
    }

    @Override
    protected void initViews() {
        loadingView = (CommonLayoutLoading) findViewById(R.id.loadingView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        headView = (TaskHeadView) findViewById(R.id.headView);
        mHeader.setMidText(getIntent().getStringExtra("TASK_APP_NAME"));
        descriptionView = (TaskDescriptionView) findViewById(R.id.descriptionView);
        introductionView = (TaskIntroductionView) findViewById(R.id.introductionView);
        captureView = (TaskCaptureView) findViewById(R.id.captureView);
        actionButton = (Button) findViewById(R.id.actionButton);
    }

    @Override
    protected void initEvents() {
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null == task) {
                    finish();
                    return;
                }
                // The label is the state: each branch compares it to a string resource, and labels
                // with no branch here (favorite, finished, not available, no permit) make a click
                // do nothing.
                String button = actionButton.getText().toString();
                if (getString(R.string.task_download).equals(button)) {
                    // Download needs external storage and available storage above the task's
                    // fileSize, with 50 used when fileSize is empty; e.g. with fileSize "30" and
                    // 30 or less available, the no-room toast is shown.
                    if (!DeviceUtil.hasSdCard()) {
                        ToolToast.showShort(getString(R.string.no_sdcard));
                    } else if (DeviceUtil.getAvailableStorage() <= Double
                            .parseDouble(TextUtils.isEmpty(task.getFileSize()) ? "50"
                                    : task.getFileSize())) {
                        ToolToast.showShort(getString(R.string.no_room));
                    } else {
                        // The button stays disabled until the opr 1 broadcast or a start-request
                        // error enables it again.
                        disableView(actionButton);
                        // 直接下载或启动
                        if (task.isStarted()) {
                            // A task already started skips the start request; otherwise the
                            // request's success starts the download through downloadListener.
                            startDownload();
                        } else {
                            submitter.startTask(task.getTaskId(), AppManager.getAccount().getUserId());
                        }
                    }
                } else if (getString(R.string.task_install).equals(button)) {
                    // An already installed package stops the install; a null apkPath does nothing,
                    // and a missing file shows a notice that closes the screen.
                    if (ToolPhone.isInstalledApp(getContext(), task.getPackageName())) {
                        ToolAlert.showNotice(getContext(),
                                getString(R.string.the_software_is_installed));
                    } else {
                        if (null != apkPath) {
                            File apk = new File(apkPath);
                            if (apk.exists()) {
                                ToolPhone.installAPK(getApplicationContext(), apk);
                            } else {
                                ToolAlert.showNotice(getContext(),
                                        getString(R.string.package_no_exist),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        });
                            }
                        }
                    }
                } else if (getString(R.string.task_start).equals(button)) {
                    // 启动软件
                    if (ToolPhone.openApp(ActTaskDetail.this, task.getPackageName())) {
                        // 首次启动时记录时间
                        if (0L == ToolPreferences
                                .getLong(getContext(), buildSubmitKey(task.getTaskId()), 0L))
                            ToolPreferences.putLong(getContext(), buildSubmitKey(task.getTaskId()),
                                    System.currentTimeMillis());
                        // The label switches to complete right after a launch, but the complete
                        // branch still checks the elapsed time before submitting.
                        ToolToast.showShort(getString(R.string.start_complete_tip));
                        actionButton.setText(getString(R.string.task_complete));
                    }
                } else if (getString(R.string.task_complete).equals(button)) {
                    // Submission needs a doable step code, a stored first-launch time and more
                    // elapsed milliseconds than getUsedTimeLimit; e.g. with a limit of 180000, a
                    // click 120000 ms after first launch shows the not-yet-used notice, while one
                    // 200000 ms after submits the step.
                    String stepCode = descriptionView.getCanDoStepCode();
                    if (stepCode == null) {
                        ToolToast.showShort(getString(R.string.com_request_fail));
                    } else {
                        long firstInstTime = ToolPreferences.getLong(getContext(),
                                buildSubmitKey(task.getTaskId()), 0L);
                        long timeLimit = descriptionView.getUsedTimeLimit();
                        long usedTime = System.currentTimeMillis()
                                - firstInstTime;
                        if (0L != firstInstTime && usedTime > timeLimit) {
                            stepSubmitter.submitStep(AppManager.getAccount().getUserId(),
                                    stepCode, task.getTaskId());
                        } else {
                            ToolAlert.showNotice(getContext(), getString(R.string.not_complete_use_time_tip));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void doBusiness() {
        // All three must exist before the button is clicked, since the click handler calls
        // submitter and stepSubmitter directly.
        taskLoader = new TaskDetailLoader(this, taskListener);
        submitter = new TaskStartPresenter(this, downloadListener);
        stepSubmitter = new TaskStepSubmitter(this, submitListener);
        taskLoader.load(AppManager.getAccount().getUserId(),
                getIntent().getStringExtra("TASK_GUID"));
        Analytics.getInstance().onEvent("1011");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The receiver is registered here and unregistered in onDestroy, so it updates the button
        // only while this activity exists.
        super.onCreate(bundle);
        // Android 13 起须指明是否导出; 广播只来自本应用 (DownloadService, AppInstallReceiver)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver,
                    new IntentFilter("com.calrerex.pocketmoney.TASK_DETAIL"), Context.RECEIVER_NOT_EXPORTED);
        } else {
        registerReceiver(resultReceiver,
                new IntentFilter("com.calrerex.pocketmoney.TASK_DETAIL"));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    /**
     * Builds the preference key for the first-launch time, scoped by account name and task id;
     * e.g. account "acct" and task "42" give "acct_SUBMIT_TASK_42".
     */
    private String buildSubmitKey(String taskId) {
        StringBuilder sb = new StringBuilder();
        sb.append(AppManager.getAccountName())
                .append("_").append("SUBMIT_TASK")
                .append("_").append(taskId);
        return sb.toString();
    }

    /**
     * 刷新按钮状态
     */
    final void refreshButtonState() {
        // Assumes task is set; it is called only from onTaskLoaded or after the receiver's
        // non-null check.
        if (task.isStarted()) {
            // A started task whose app is missing offers download again.
            if (!ToolPhone.isInstalledApp(this, task.getPackageName())) {
                actionButton.setText(R.string.task_download);
            } else {
                long firstInstTime = ToolPreferences.getLong(getContext(), buildSubmitKey(task.getTaskId()), 0L);
                long timeLimit = descriptionView.getUsedTimeLimit();
                long usedTime = System.currentTimeMillis() - firstInstTime;
                // Installed but never launched, or launched within the time limit, offers start;
                // only after the limit has passed does the label become complete.
                if (0L == firstInstTime || usedTime <= timeLimit) {
                    if (!ToolPhone.isInstalledApp(this, task.getPackageName())) {
                        actionButton.setText(R.string.task_download);
                    } else {
                        actionButton.setText(R.string.task_start);
                    }
                } else {
                    actionButton.setText(R.string.task_complete);
                }
            }
        } else {
            // A task not yet started whose app is already installed gets the favorite label, which
            // the click handler does not act on.
            if (ToolPhone.isInstalledApp(this, task.getPackageName())) {
                actionButton.setText(R.string.task_favorite);
            } else {
                actionButton.setText(R.string.task_download);
            }
        }
    }

    /**
     * 开始下载软件
     */
    void startDownload() {
        // Hands the task's download URL, name and size to DownloadService; the receiver's opr 1
        // branch expects the saved file's path back to turn the button into install.
        Intent i = new Intent(this, DownloadService.class);
        i.putExtra("downloadUrl", task.getDownloadUrl());
        i.putExtra("softName", task.getAppName());
        i.putExtra("fileSize", task.getFileSize());
        startService(i);
    }
}
