/*
 * Shows one task's details, loaded by the GUID passed in the launching intent, and moves the user
 * through the task with a single action button whose text is the only record of the current step:
 * start, then download, install, open, and submit. The detail, start and submit presenters each
 * report back through their own callback object. A broadcast receiver on the TASK_DETAIL action
 * relabels the button when a download finishes or a matching package event arrives. Opening the
 * app stores a first-open timestamp in preferences under a per-account, per-task key. Submission
 * is allowed only after the elapsed time since then exceeds the description view's limit, and a
 * successful submit clears that key.
 */
package com.calrerex.pocketmoney.activity.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.common.customview.TaskCaptureView;
import com.calrerex.pocketmoney.common.customview.TaskDescriptionView;
import com.calrerex.pocketmoney.common.customview.TaskHeadView;
import com.calrerex.pocketmoney.common.customview.TaskIntroductionView;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.entity.EntTask;
import com.calrerex.pocketmoney.event.TaskChangedEvent;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.presenter.TaskDetailLoader;
import com.calrerex.pocketmoney.presenter.TaskStartPresenter;
import com.calrerex.pocketmoney.presenter.TaskStepSubmitter;
import com.calrerex.pocketmoney.service.DownloadService;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ActTaskDetailBackup extends BaseActivity {

    CommonLayoutLoading loadingLayout;
    ScrollView scrollView;
    TaskHeadView headView;
    TaskDescriptionView descriptionView;
    TaskIntroductionView introductionView;
    TaskCaptureView captureView;
    Button actionButton;

    private TaskDetailLoader detailLoader;

    TaskStartPresenter startPresenter;
    TaskStepSubmitter stepSubmitter;
    /**
     * Null until the detail load succeeds; the click handler and the receiver test it before use.
     */
    EntTask task;
    /**
     * Set only by the receiver after a downloaded file's path passes its check; the install branch
     * reads it.
     */
    String apkPath;

    /**
     * Key for the first-open timestamp, scoped by account and task; account "acc" with guid "g1"
     * gives "acc_SUBMIT_TASK_g1". A stored 0, or no entry, means the app has not been opened for
     * this task.
     */
    private String submitKey(String guid) {
        return AppManager.getAccountName() + "_SUBMIT_TASK_" + guid;
    }

    /**
     * Stores the loaded task, fills the four detail views, reveals the body and then picks the
     * button label.
     */
    private BaseView<EntTask> detailCallback = new BaseView<EntTask>() {

        @Override
        public void onSuccess(EntTask task) {
            ActTaskDetailBackup.this.task = task;
            headView.setView(task);
            descriptionView.setView(task);
            introductionView.setView(task);
            captureView.setView(task.getCaptureImages());
            scrollView.setVisibility(View.VISIBLE);

            // A null step code means no step can be done now, so a fixed label is shown instead of
            // running refreshActionButton.
            if (descriptionView.getCanDoStepCode() == null) {
                actionButton.setText(getString(R.string.task_title_no_active_task));
            } else {
                refreshActionButton();
            }
        }

        @Override
        public void onError(String message) {
            loadingLayout.setText(message);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStart() {
            loadingLayout.setText(getString(R.string.msg_loading));
        }

        @Override
        public void onFinish() {
            loadingLayout.setVisibility(View.GONE);
        }
    };

    private BaseView<String> startCallback = new BaseView<String>() {

        @Override
        public void onError(String message) {
            ToolToast.showShort(message);
            // The click handler disabled the button before starting; re-enabling it here lets the
            // user retry. On success it stays disabled until the receiver reports a finished
            // download.
            enableView(actionButton);
        }

        @Override
        public void onStart() {
            ToolAlert.loading(ActTaskDetailBackup.this, getString(R.string.msg_loading), false);
        }

        @Override
        public void onFinish() {
            ToolAlert.closeLoading();
        }

        @Override
        public void onSuccess(String downloadUrl) {
            task.markDownloadStarted();
            // 开始下载
            ToolToast.showShort(getString(R.string.tips_start_download_apk));
            // The download parameters come from the task entity, not from the callback's argument.
            Intent service = new Intent(ActTaskDetailBackup.this, DownloadService.class);
            service.putExtra("downloadUrl", task.getDownloadUrl());
            service.putExtra("softName", task.getAppName());
            service.putExtra("fileSize", task.getFileSize());
            startService(service);
        }
    };

    private BaseView<Object> submitCallback = new BaseView<Object>() {

        @Override
        public void onError(String message) {
            ToolToast.showShort(message);
        }

        @Override
        public void onStart() {
            ToolAlert.loading(ActTaskDetailBackup.this, getString(R.string.msg_loading), false);
        }

        @Override
        public void onFinish() {
            ToolAlert.closeLoading();
        }

        @Override
        public void onSuccess(Object object) {
            ToolAlert.showNotice(getContext(), getString(R.string.task_msg_submit_success1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // Clearing the timestamp means a later open of this task starts timing from zero;
            // subscribers to TaskChangedEvent can then reload their task data.
            ToolPreferences.remove(getContext(), submitKey(task.getGuid()));
            EventBus.getDefault().post(new TaskChangedEvent());
        }
    };

    @Override
    protected int bindLayout() {
        return R.layout.activity_task_detail;
    }

    @Override
    protected void initViews() {
        loadingLayout = (CommonLayoutLoading) findViewById(R.id.loading_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_body);
        headView = (TaskHeadView) findViewById(R.id.Head_View);
        // The title comes from the intent extra, so it shows before the details finish loading.
        mHeader.setMidText(getIntent().getStringExtra("TASK_APP_NAME"));
        descriptionView = (TaskDescriptionView) findViewById(R.id.Description_View);
        introductionView = (TaskIntroductionView) findViewById(R.id.Introduction_View);
        captureView = (TaskCaptureView) findViewById(R.id.Capture_View);
        actionButton = (Button) findViewById(R.id.Action_btn);
    }

    @Override
    protected void initEvents() {

        // Dispatches by comparing the button's current text with the four action label resources;
        // changing any of those strings, or the labels set elsewhere, changes which branch runs.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task == null) {
                    finish();
                }
                String button = actionButton.getText().toString();
                if (getString(R.string.task_title_start_task).equals(button)) {
                    // 开始任务
                    disableView(actionButton);
                    // The button is disabled first so repeated taps cannot send several start
                    // requests.
                    startPresenter.startTask(task.getGuid(), AppManager.getAccount().getUserId());
                } else if (getString(R.string.task_title_install_task).equals(button)) {
                    // 安装任务
                    if (apkPath != null) {
                        File file = new File(apkPath);
                        if (file.exists()) {
                            ToolPhone.installAPK(getApplicationContext(), file);
                        } else {
                            ToolAlert.showNotice(getContext(), getString(R.string.task_no_file_error), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    }
                } else if (getString(R.string.task_title_open_task).equals(button)) {
                    // 打开任务
                    if (ToolPhone.openApp(ActTaskDetailBackup.this, task.getPackageName())) {
                        // Writes the timestamp only when none is stored, so opening the app again
                        // does not restart the timer.
                        if (0L == ToolPreferences.getLong(getContext(), submitKey(task.getGuid()), 0L)) {
                            ToolPreferences.putLong(getContext(), submitKey(task.getGuid()), System.currentTimeMillis());
                        }
                        ToolToast.showShort(getString(R.string.task_msg_open_app));
                        // The label moves on to submit only when openApp returned true.
                        actionButton.setText(getString(R.string.task_title_submit_open_task));
                    }
                } else if (getString(R.string.task_title_submit_open_task).equals(button)) {
                    // 提交开启任务
                    String stepCode = descriptionView.getCanDoStepCode();
                    if (stepCode == null) {
                        ToolToast.showShort(getString(R.string.msg_no_active_task));
                        ToolAlert.showNotice(getContext(), getString(R.string.msg_no_active_task), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        // Example: first open at 1,000,000 ms, a limit of 60,000 and a current
                        // time of 1,070,000 give usedTime 70,000, so the step is submitted; at
                        // 1,050,000 the notice is shown instead. The zero test blocks submission
                        // when no open was recorded, because usedTime would otherwise be the whole
                        // epoch time.
                        long firstOpenTime = ToolPreferences.getLong(getContext(), submitKey(task.getGuid()), 0L);
                        long limit = descriptionView.getUsedTimeLimit();
                        long usedTime = System.currentTimeMillis() - firstOpenTime;

                        if (0L != firstOpenTime && usedTime > limit) {
                            stepSubmitter.submitStep(AppManager.getAccount().getUserId(), stepCode, task.getGuid());
                        } else {
                            ToolAlert.showNotice(getContext(), getString(R.string.task_msg_open_app_uncompleted));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void doBusiness() {

        // Presenters must exist before any button click or callback uses them; the detail load
        // comes last and uses the TASK_GUID extra.
        detailLoader = new TaskDetailLoader(this, detailCallback);
        startPresenter = new TaskStartPresenter(this, startCallback);
        stepSubmitter = new TaskStepSubmitter(this, submitCallback);
        detailLoader.load(AppManager.getAccount().getUserId(), getIntent().getStringExtra("TASK_GUID"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        IntentFilter filter = new IntentFilter("com.calrerex.pocketmoney.TASK_DETAIL");
        // Android 13 起须指明是否导出; 广播只来自本应用 (DownloadService, AppInstallReceiver)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        registerReceiver(resultReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // An intent without "opr" reads as 0 and takes the first branch.
                switch (intent.getIntExtra("opr", 0)) {
                    case 0:
                        String packageName = intent.getStringExtra("package");
                        if (task != null && task.getPackageName().equals(packageName)) {
                            refreshActionButton();
                        }
                        break;
                    case 1:
                        // 只认下载目录里的安装包: Android 13 以前其他应用也能发来此广播
                        String path = intent.getStringExtra("path");
                        // The path is kept only if it equals the absolute path
                        // DownloadService.getSaveFile resolves for it; a null or different path
                        // leaves the button and apkPath unchanged.
                        if (path == null || !DownloadService.getSaveFile(context, path).getAbsolutePath().equals(path)) {
                            break;
                        }
                        enableView(actionButton);
                        // The label now matches the install branch of the click handler.
                        actionButton.setText(R.string.task_title_install_task);
                        apkPath = path;
                        if (task != null) {
                            // The path is also saved to preferences under a key built from the
                            // task GUID.
                            ToolPreferences.putString(getContext(), "PREF_APK_LOCAL_PATH_" + task.getGuid(), path);
                        }
                        break;
                    case 2:
                        String packageName1 = intent.getStringExtra("package");
                        if (task != null && task.getPackageName().equals(packageName1)) {
                            refreshActionButton();
                        }
                        break;
                    default:
                }
            }
        }
    };

    /**
     * Chooses the button label from the task type, the stored first-open time and whether the
     * package is installed. It dereferences task, so callers invoke it only after a load has set
     * task. An open task shows submit once its timer has elapsed, otherwise open if the app is
     * installed, otherwise start. Any other task shows re-open or install depending on whether the
     * package is installed.
     */
    final void refreshActionButton() {

        if (task.isOpenTask()) {
            long firstOpenTime = ToolPreferences.getLong(getContext(), submitKey(task.getGuid()), 0L);
            long limit = descriptionView.getUsedTimeLimit();
            long usedTime = System.currentTimeMillis() - firstOpenTime;

            if (0L != firstOpenTime && usedTime > limit) {
                // 已完成开启，可以提交
                actionButton.setText(R.string.task_title_submit_open_task);
            } else if (ToolPhone.isInstalledApp(ActTaskDetailBackup.this, task.getPackageName())) {
                actionButton.setText(R.string.task_title_open_task);
            } else {
                actionButton.setText(R.string.task_title_start_task);
            }

            if (ToolPhone.isInstalledApp(ActTaskDetailBackup.this, task.getPackageName())) {
            }

        } else {
            if (ToolPhone.isInstalledApp(ActTaskDetailBackup.this, task.getPackageName())) {
                actionButton.setText(R.string.task_title_re_open);
            } else {
                actionButton.setText(R.string.task_title_install);
            }
        }
    }

}
