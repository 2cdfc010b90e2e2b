/*
 * Splash screen that decides where the app starts. The first-use flag is read from preferences,
 * defaulting to true when absent, and stored in AppManager. After a posted delay, a first run
 * clears the stored flag and opens ActGuide. Later runs fade into ActMain instead.
 */
package com.calrerex.pocketmoney.activity;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.main.ActMain;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.global.AppManager;

/**
 * 启动页
 */
public class ActLauncher extends BaseActivity {
    @Override
    protected int bindLayout() {
        return R.layout.act_launcher;
    }

    @Override
    protected void inFrontOfInitView() {
        super.inFrontOfInitView();
        AppManager.setFirstUse(ToolPreferences.getBoolean(this, "com.huaer.first_use", true));

        initSystemBar(R.color.white);
        // On later launches the system bar is hidden as well; on first use it stays visible.
        if (!AppManager.isFirstUse()) {
            initSystemBar(R.color.white);
            hideSystemBar();
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void doBusiness() {
        mOperation.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppManager.isFirstUse()) {

                    // The flag is written as false before the guide opens, so the next launch goes
                    // straight to ActMain even if the guide is abandoned.
                    ToolPreferences.putBoolean(getContext(), "com.huaer.first_use", false);

                    mOperation.startActivity(ActGuide.class);
                    // This screen finishes in a second posted Runnable, after the next screen has
                    // been started.
                    mOperation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    mOperation.startActivityAlphaOut(ActMain.class);
                    mOperation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            originalFinish();
                        }
                    });
                }
            }
        });
    }
}
