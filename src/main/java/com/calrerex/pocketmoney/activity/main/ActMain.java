/*
 * Hosts the main screen: a bottom bar swaps four tab fragments inside one container, and a splash
 * overlay covers them for three seconds. Creation registers a receiver for the REFRESH_MAIN_UI
 * broadcast and sets up several offer-wall SDKs, binding each to the logged-in account's name.
 * When that broadcast arrives, the receiver repeats those bindings and may show the red-packet
 * dialog. Tabs three and four need an account; without one, login opens and tab one is
 * re-selected. After the splash, an update check runs in the background, and onDestroy unregisters
 * the receiver and the SDK notifiers and closes their connections.
 */
package com.calrerex.pocketmoney.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.dow.android.DOW;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.bb.dd.BeiduoPlatform;
import com.chuannuo.tangguo.TangGuoWall;
import com.datouniao.AdPublisher.AppConfig;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.ActBindWeChat;
import com.calrerex.pocketmoney.activity.ActLogin;
import com.calrerex.pocketmoney.activity.task.FrgHighTaskContainer;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.tool.ToolXml;
import com.calrerex.pocketmoney.common.view.CommonBottomBar;
import com.calrerex.pocketmoney.common.view.dialog.RedPacketDialog;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.helper.EntUpdate;
import com.calrerex.pocketmoney.helper.PreferencesHelper;
import com.calrerex.pocketmoney.helper.UpdateManager;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;
import com.umeng.analytics.MobclickAgent;

import rei.jds.adl.AdManager;
import rei.jds.adl.os.EarnPointsOrderInfo;
import rei.jds.adl.os.EarnPointsOrderList;
import rei.jds.adl.os.OffersManager;
import rei.jds.adl.os.PointsChangeNotify;
import rei.jds.adl.os.PointsEarnNotify;
import rei.jds.adl.os.PointsManager;

public class ActMain extends BaseActivity implements PointsChangeNotify, PointsEarnNotify, UpdatePointsNotifier {

    /**
     * Tab ids passed to changeToFragment and to CommonBottomBar.setTabChecked; each one selects
     * one fragment field below.
     */
    public static final int TAB_ONE = 1;
    public static final int TAB_TWO = 2;
    public static final int TAB_THREE = 3;
    public static final int TAB_FOUR = 4;

    public static final int OPR_BUDGE = 1;
    public final String TAG = getClass().getSimpleName();
    private CommonBottomBar mBottom;
    private FrgHighTaskContainer mFrgOne;
    private FrgTwo mFrgTwo;
    private FrgThree mFrgThree;
    private FrgFour mFrgFour;
    private FragmentManager mFragmentManager;
    private boolean mInit = false;
    private LinearLayout mSplash;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press always shows the hint, because the current time minus 0 is far above 2000.
     */
    private long m_nExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The system bar stays hidden while the splash covers the screen; the delayed task in
        // doBusiness shows it again.
        hideSystemBar();
        // Registered before super.onCreate so the receiver exists before the base activity's setup
        // runs; unregistered in onDestroy, so every path through onCreate must reach this line or
        // unregisterReceiver throws.
        // Android 13 起须指明是否导出; 广播只来自本应用 (ActLogin, FrgFour)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, new IntentFilter("com.calrerex.pocketmoney.REFRESH_MAIN_UI"), Context.RECEIVER_NOT_EXPORTED);
        } else {
        registerReceiver(mReceiver, new IntentFilter("com.calrerex.pocketmoney.REFRESH_MAIN_UI"));
        }
        super.onCreate(savedInstanceState);
        initSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(mReceiver);
        // Removes the points callbacks that initSDK registered, so the SDK no longer holds this
        // destroyed activity as a listener.
        releaseSDKResource();
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                ToolLog.d(TAG, "Main onReceive");
                // Puts the bar back on the first tab, the only one besides tab two that needs no
                // account check.
                mBottom.setTabChecked(TAB_ONE);
                initYoumiAppLaunch();
                releaseDtnResource();
                initDtn();
                initBeiDuo();
                initDomob();
                initTangGuo();
                showRedPacket();
            }
        }
    };

    /**
     * Leaves outState empty and skips super, so no fragment state is written here; after
     * recreation, changeToFragment builds the tabs again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void initSystemBar() {
        initSystemBar(R.color.white);
    }

    @Override
    protected int bindLayout() {
        return R.layout.act_main;
    }

    @Override
    protected void initViews() {
        mBottom = (CommonBottomBar) findViewById(R.id.inc_bottom);
        mSplash = (LinearLayout) findViewById(R.id.splash);
    }

    @Override
    protected void initEvents() {
        mBottom.setBottomEvents(new CommonBottomBar.BottomBarEvents() {
            @Override
            public void onTabOneClickListener() {
                changeToFragment(TAB_ONE);
            }

            @Override
            public void onTabTwoClickListener() {
                changeToFragment(TAB_TWO);
            }

            @Override
            public void onTabThreeClickListener() {
                // With no account, login opens instead, and after 500 ms the bar is set back to
                // tab one. This keeps the locked tab from looking selected while the login screen
                // is up.
                if (AppManager.getAccount() == null) {
                    mOperation.startActivity(ActLogin.class);
                    mOperation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBottom.setTabChecked(TAB_ONE);
                        }
                    }, 500);
                } else {
                    changeToFragment(TAB_THREE);
                }
            }

            @Override
            public void onTabFourClickListener() {
                if (AppManager.getAccount() == null) {
                    mOperation.startActivity(ActLogin.class);
                    mOperation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBottom.setTabChecked(TAB_ONE);
                        }
                    }, 500);
                } else {
                    changeToFragment(TAB_FOUR);
                }
            }
        });
    }

    @Override
    protected void doBusiness() {
        // Must be set before any tab click reaches changeToFragment, which uses it without a null
        // check.
        mFragmentManager = getSupportFragmentManager();
        mBottom.setDefaultTab();
        // After 3000 ms the splash is removed, the green system bar is restored, and the update
        // check and red-packet dialog follow.
        mOperation.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSystemBar();
                initSystemBar(R.color.title_bar_green);
                mSplash.setVisibility(View.GONE);
                checkSoftVersion();
                showRedPacket();
            }
        }, 3000);
    }

    private void initSDK() {

        // 有米初始化
        AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
        // 有米积分余额变化和赚取积分的回调, onDestroy 时注销
        PointsManager.getInstance(this).registerNotify(this);
        // Both registrations are undone in releaseSDKResource; the callbacks are
        // onPointBalanceChange and onPointEarn.
        PointsManager.getInstance(this).registerPointsEarnNotify(this);
        initYoumiAppLaunch();

        // 万普壁墙
        AppConnect.getInstance("YOUR_WAPS_APP_ID", "default", this);

        // 大头鸟积分墙
        initDtn();

        // 贝多星云积分墙
        BeiduoPlatform.setAppId(this, "YOUR_BEIDUO_APP_ID", "YOUR_BEIDUO_APP_SECRET");
        initBeiDuo();

        // 多盟积分墙
        DOW.getInstance(this).init();
        initDomob();

        // 唐果积分墙
        TangGuoWall.init(this, "");
        initTangGuo();
    }

    // 有米应用起动
    private void initYoumiAppLaunch() {
        // The account name becomes the custom user id before onAppLaunch, so the launch is
        // reported for that user, with server callbacks turned on.
        EntAccount account = AppManager.getAccount();

        if (account != null) {
            OffersManager.getInstance(this).setUsingServerCallBack(true);
            OffersManager.getInstance(this).setCustomUserId(account.getAccount());
            OffersManager.getInstance(this).onAppLaunch();
        }
    }

    // 大头鸟注册
    private void initDtn() {
        EntAccount account = AppManager.getAccount();

        if (account != null) {
            // The new connection is kept in the static AppManager.appConnectInstance, where
            // releaseDtnResource later closes it and sets it to null.
            AppConfig config = new AppConfig();
            config.setAppID("YOUR_DTN_APP_ID");
            config.setSecretKey("YOUR_DTN_SECRET_KEY");
            config.setCtx(this);
            config.setClientUserID(account.getAccount());
            AppManager.appConnectInstance = com.datouniao.AdPublisher.AppConnect.getInstance(config);
        }
    }

    // 贝多星云注册
    private void initBeiDuo() {
        EntAccount account = AppManager.getAccount();

        if (account != null) {
            BeiduoPlatform.setUserId(account.getAccount());
        }
    }

    // 多盟注册
    private void initDomob() {
        EntAccount account = AppManager.getAccount();

        if (account != null) {
            DOW.getInstance(this).setUserId(account.getAccount());
        }
    }

    // 唐果积分墙
    private void initTangGuo(){
        EntAccount account = AppManager.getAccount();

        // Sets the same DOW user id as initDomob, then starts the wall with the account name.
        if (account != null) {
            DOW.getInstance(this).setUserId(account.getAccount());
            TangGuoWall.initWall(this,account.getAccount());
        }
    }
    // 有米积分余额变化回调函数
    @Override
    public void onPointBalanceChange(float pointBalance) {
        ToolToast.showShort("onPointBalanceChange:" + pointBalance);
    }

    // 有米赚取积分回调函数
    @Override
    public void onPointEarn(Context aContext, EarnPointsOrderList aList) {
        // Adds up the points of every order in the list; for example, orders worth 10 and 25 give
        // 35. Each order's message is logged along the way.
        float pointTotal = 0;
        
        for (int i = 0; i < aList.size(); i++) {
            EarnPointsOrderInfo orderInfo = aList.get(i);
            pointTotal += orderInfo.getPoints();
            Log.d(TAG, orderInfo.getMessage());
        }
        
        ToolLog.d(TAG, "有米: onPointEarn, Total Points is " + pointTotal);
        doIntegralUp(pointTotal);
    }

    // 万普当积分改变时回调函数
    @Override
    public void getUpdatePoints(String currencyName, int pointTotal) {
        ToolLog.d(TAG, "万普: getUpdatePoints, Total Points is " + pointTotal);
        // The int total is widened to float to fit doIntegralUp.
        doIntegralUp(pointTotal);
    }

    @Override
    public void getUpdatePointsFailed(String error) {
        ToolToast.showShort(error);
    }

    private void doIntegralUp(float pointTotal) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // A double press exits: a first press, or one more than 2000 ms after the last hint, shows
        // the hint and records the time. A press within 2000 ms reports the process kill to
        // analytics, clears the app's activity stack and ends the process. Repeat events from a
        // held key are passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - m_nExitTime) > 2000) {
                ToolToast.showShort("再按一次退出程序");
                m_nExitTime = System.currentTimeMillis();
            }
            else {
                MobclickAgent.onKillProcess(this);
                mApplication.removeAll();
                System.exit(0);
            }
            // The back key is always consumed here, so the default finish never runs.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void changeToFragment(int tag) {
        // Every case uses one transaction: hideFragments runs first, and then a single tab
        // fragment is added or shown. On first use the fragment is created and added to
        // id_content; after that it is only shown again, so its state survives tab switches. An
        // unknown tag adds and shows nothing.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (tag) {
        case TAB_ONE:
            if (null == mFrgOne) {
                mFrgOne = new FrgHighTaskContainer();
                transaction.add(R.id.id_content, mFrgOne);
            } else {
                transaction.show(mFrgOne);
            }
            break;

        case TAB_TWO:
            if (null == mFrgTwo) {
                mFrgTwo = new FrgTwo();
                transaction.add(R.id.id_content, mFrgTwo);
            } else {
                transaction.show(mFrgTwo);
            }
            break;

        case TAB_THREE:
            if (null == mFrgThree) {
                mFrgThree = new FrgThree();
                transaction.add(R.id.id_content, mFrgThree);
            } else {
                transaction.show(mFrgThree);
            }
            break;

        case TAB_FOUR:
            if (null == mFrgFour) {
                mFrgFour = new FrgFour();
                transaction.add(R.id.id_content, mFrgFour);
            } else {
                transaction.show(mFrgFour);
            }
            break;

        default:
            break;
        }

        // Unlike commit, this does not throw if the activity has already saved its state, for
        // example when a tab change lands during a pause.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (mFrgOne == null && fragment instanceof FrgHighTaskContainer) {
            mFrgOne = new FrgHighTaskContainer();
        } else if (mFrgTwo == null && fragment instanceof FrgTwo) {
            mFrgTwo = new FrgTwo();
        } else if (mFrgThree == null && fragment instanceof FrgThree) {
            mFrgThree = new FrgThree();
        } else if (mFrgFour == null && fragment instanceof FrgFour) {
            mFrgFour = new FrgFour();
        }
    }

    private void checkSoftVersion() {
        // The request and XML parsing run in doInBackground, away from the UI thread.
        // onPostExecute then acts only if the response succeeded, carried an EntUpdate, and
        // UpdateManager reports that a newer version is needed.
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {

            @Override
            protected DataExchange doInBackground(Void... arg0) {

                String strXML = HttpUtil.request(mXMLGenerate.GetVersion());
                return mXMLResolver.ResolveGetVersion(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                if (dataExchange.isSuccess()) {
                    EntUpdate entUpdate = (EntUpdate) dataExchange.getBackData();
                    if (entUpdate != null) {
                        UpdateManager updateMgr = new UpdateManager(getContext(), entUpdate);
                        boolean isUpdate = updateMgr.isNeedUpdate();
                        if (isUpdate) {
                            updateMgr.update();
                        }
                    }
                }
            }

        });
    }

    private void checkToBindWeChatActivity() {
        // The account is used without a null check, so a user must be logged in before this method
        // is called.
        EntAccount account = AppManager.getAccount();

        // 用户还没绑定微信号?
        if (TextUtils.isEmpty(account.getWxAccount())) {
            mOperation.startActivity(ActBindWeChat.class);
        }
    }

    // 释放 SDK 资源
    private void releaseSDKResource() {
        PointsManager.getInstance(this).unRegisterNotify(this);
        PointsManager.getInstance(this).unRegisterPointsEarnNotify(this);
        // Youmi's balance and earn notifies are removed and the offers session closed before Waps
        // and Dtn are released.
        OffersManager.getInstance(this).onAppExit();
        // The Waps connection is reached through getInstance, while the Dtn connection is released
        // through the static field.
        AppConnect.getInstance(this).close();
        releaseDtnResource();
    }

    private void releaseDtnResource() {
        // The null check lets this run safely when initDtn never created a connection (no account)
        // or when it is called twice, first from the receiver and then from onDestroy.
        if (AppManager.appConnectInstance != null) {
            AppManager.appConnectInstance.close();
            AppManager.appConnectInstance = null;
        }
    }

    private void showRedPacket() {
        final EntAccount account = AppManager.getAccount();

        // Returns without a dialog when no one is logged in or the account does not allow the red
        // packet. Because the receiver also calls this, the dialog can appear right after login.
        if (account == null || !account.canShowRedPacket()) {
            return;
        }

        RedPacketDialog dialog = new RedPacketDialog(getContext()).builder();
        dialog.setOnButtonClickListener(new RedPacketDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(final String strInviteCode) {

                // The invite code and account name go to the server off the UI thread; the account
                // only changes when the response succeeds.
                new AsyncTask<Void, Void, DataExchange>() {

                    @Override
                    protected DataExchange doInBackground(Void... params) {
                        String strXML = HttpUtil.request(mXMLGenerate.AddInvitation(account.getAccount(), strInviteCode));
                        return mXMLResolver.ResolveBase(strXML);
                    }

                    @Override
                    protected void onPostExecute(DataExchange dataExchange) {
                        super.onPostExecute(dataExchange);

                        if (dataExchange.isSuccess()) {
                            ToolToast.showShort("红包已送出, 请查收! ^_^");
                            account.setInvitationCode(strInviteCode);
                            // Saves the account as XML under the key of the last login account, so
                            // the stored copy keeps the new invitation code.
                            ToolPreferences.putString(getContext(), PreferencesHelper.getLastLoginAccount(), ToolXml.toXml(account));
                        }
                    }
                }.execute();
            }

        }).show();
    }
}
