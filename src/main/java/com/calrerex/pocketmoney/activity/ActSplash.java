/*
 * Runs the startup splash screen: it sizes the logo, slogan and five cloud images from the screen
 * width, restores a saved account from preferences and auto-logs it in, and fades the clouds in
 * one after another. Both presenters report to the shared autoLoginCallback, which stores the
 * account and hands off to gotoMainDelayed or gotoLoginDelayed. Those methods measure from
 * startTime, so the splash stays up about 3500 ms from the login request however quickly the
 * server answers, and then they finish this activity.
 */
package com.calrerex.pocketmoney.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.main.ActMain;
import com.calrerex.pocketmoney.presenter.LoginPresenter;
import com.calrerex.pocketmoney.presenter.WxLoginPresenter;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.manager.Navigator;

/**
 * Description:引导页
 */
public class ActSplash extends BaseActivity {

    /**
     * Each view field is filled in initViews and then resized there; the cloud fields are also
     * used later by the fade chain in startLogoAnimation.
     */
    private ImageView logoImage;
    private ImageView sloganImage;
    ImageView cloudOne;
    ImageView cloudTwo;
    ImageView cloudThree;
    ImageView cloudFour;
    ImageView cloudFive;

    /**
     * Set only when a saved account exists, just before the login request. Without an account it
     * stays 0, so the timeout in gotoLoginDelayed works out negative and is clamped to 0.
     */
    private long startTime;

    /**
     * 该界面请求自动登录是否成功的回调
     */
    private BaseCallback<EntAccount> autoLoginCallback = new BaseCallback<EntAccount>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(EntAccount entAccount, Object... objects) {
            // Stores the account returned by the server in AppManager so later screens can read
            // it, then waits out the rest of the splash time before opening the main screen.
            AppManager.setAccount(entAccount);
            gotoMainDelayed();
        }

        @Override
        public void onError(String error, Object... objects) {
            // On failure the error text is shown as a toast and the user is sent to the login
            // screen after the same minimum delay.
            ToolToast.showShort(error);
            gotoLoginDelayed();
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * 自动登录结果的回调(视图接口形式)
     */
    private BaseView<EntAccount> loginCallback = new BaseView<EntAccount>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(EntAccount entAccount) {
            AppManager.setAccount(entAccount);
            gotoMainDelayed();
        }

        @Override
        public void onError(String error) {
            ToolToast.showShort(error);
            gotoLoginDelayed();
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Both presenters are created in doBusiness with autoLoginCallback, so either login path ends
     * in the same success and error handling.
     */
    private LoginPresenter loginPresenter;
    private WxLoginPresenter wxLoginPresenter;

    @Override
    protected int bindLayout() {
        return R.layout.act_splash;
    }

    @Override
    protected void initViews() {
        //findViewById
        logoImage = (ImageView) findViewById(R.id.logo);
        sloganImage = (ImageView) findViewById(R.id.slogan);
        cloudOne = (ImageView) findViewById(R.id.cloud1);
        cloudTwo = (ImageView) findViewById(R.id.cloud2);
        cloudThree = (ImageView) findViewById(R.id.cloud3);
        cloudFour = (ImageView) findViewById(R.id.cloud4);
        cloudFive = (ImageView) findViewById(R.id.cloud5);

        // The logo is 67% of the screen width and its height follows from that width, so the
        // layout scales with the device. For example, a 1080 px screen gives w = 723.6, a width of
        // 723 and a height of (int) 1071.4 = 1071.
        double w = 0.67 * SysEnv.SCREEN_WIDTH;
        ViewGroup.LayoutParams params = logoImage.getLayoutParams();
        params.width = (int) w;
        params.height = (int) (1.4806949806949807 * w);
        logoImage.setLayoutParams(params);

        //根据logo宽度设置标语栏的宽高
        double sloganWidth = 0.4 * w;
        // The slogan is 40% of the logo width, and its height is that width divided by the fixed
        // ratio. For w = 723.6 that gives a width of 289.44 and a height of about 128.49, which
        // are truncated to 289 and 128.
        double h = sloganWidth / 2.2526315789473683;
        Log.d("test", "w=" + sloganWidth + ", h=" + h);

        params = sloganImage.getLayoutParams();
        params.width = (int) sloganWidth;
        params.height = (int) h;
        sloganImage.setLayoutParams(params);

        //根据logo宽度设置五朵云的宽高
        setViewSize(cloudOne, Math.rint(w / 5.5));
        setViewSize(cloudTwo, Math.rint(w / 7.3));
        setViewSize(cloudThree, Math.rint(w / 6.5));
        setViewSize(cloudFour, Math.rint(w / 7.3));
        setViewSize(cloudFive, Math.rint(w / 5.5));
    }

    /**
     * Makes the view a square of the given side by changing its existing layout params. The view
     * must already have params from the layout, or getLayoutParams returns null.
     */
    private void setViewSize(ImageView view, double size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) size;
        params.width = (int) size;
        view.setLayoutParams(params);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void doBusiness() {
        // The order matters here. The presenters must exist and restoreLoginState must have filled
        // AppManager before routeByLoginState reads the account and chooses a presenter.
        loginPresenter = new LoginPresenter(this, autoLoginCallback);
        wxLoginPresenter = new WxLoginPresenter(this, autoLoginCallback);

        //获取持久化的登录用户信息
        restoreLoginState();

        //根据登录类型判断使用哪个登录接口
        routeByLoginState();

        //动画
        startLogoAnimation();
    }

    /**
     * 获取持久保存的帐号
     */
    private void restoreLoginState() {
        ToolLog.d("init App Manager!");
        AppManager.setContext(this);
        // The password is read with a null default and may stay null; the account is only stored
        // when a non-empty user name was saved.
        String account = ToolPreferences.getString(getApplicationContext(),
                "PREF_LOGIN_ACCOUNT", null);
        String passwd = ToolPreferences.getString(getApplicationContext(),
                "PREF_LOGIN_PASSWORD", null);

        boolean isLogin = ToolPreferences.getBoolean(getApplicationContext(),
                "PREF_LOGIN_FLAG", false);
        if (!TextUtils.isEmpty(account)) {
            EntAccount entAccount = new EntAccount();
            entAccount.setUsername(account);
            entAccount.setPassword(passwd);
            entAccount.setLoginFlag(isLogin);
            ToolLog.d("init success:" + entAccount.getUsername());

            AppManager.setAccount(entAccount);
        }
    }

    /**
     * Each cloud fades in, and the end of its animation makes that cloud visible and starts the
     * next one. With a 500 ms start delay and five 500 ms fades, cloud five finishes about 3000 ms
     * after this call.
     */
    private void startLogoAnimation() {
        final Animation anim = createFadeAnimation();
        anim.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                cloudOne.setVisibility(View.VISIBLE);
                Animation a = createFadeAnimation();
                a.setAnimationListener(new AnimationAdapter() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cloudTwo.setVisibility(View.VISIBLE);
                        Animation a2 = createFadeAnimation();
                        a2.setAnimationListener(new AnimationAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                cloudThree.setVisibility(View.VISIBLE);
                                Animation a3 = createFadeAnimation();
                                a3.setAnimationListener(new AnimationAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        cloudFour.setVisibility(View.VISIBLE);
                                        Animation a4 = createFadeAnimation();
                                        a4.setAnimationListener(new AnimationAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                cloudFive.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        cloudFive.startAnimation(a4);
                                    }

                                });
                                cloudFour.startAnimation(a3);
                            }
                        });
                        cloudThree.startAnimation(a2);

                    }
                });
                cloudTwo.startAnimation(a);

            }
        });
        mOperation.postDelayed(new Runnable() {
            @Override
            public void run() {
                cloudOne.startAnimation(anim);
            }
        }, 500);
    }

    /**
     * setFillAfter keeps each view at full alpha after its 500 ms fade from 0 to 1, instead of
     * snapping back to its previous look.
     */
    final Animation createFadeAnimation() {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * 根据帐号是否存在进行自动登录
     */
    private void routeByLoginState() {
        // With no saved account, no login is requested. The login screen opens after 3500 ms, and
        // gotoLoginDelayed then adds no further wait because startTime is still 0.
        if (AppManager.getAccount() == null) {    //获取不到登录信息,则跳转至登录页面
            mOperation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoLoginDelayed();
                }
            }, 3500);
            return;
        }
        // Marks when the login request starts. gotoMainDelayed and gotoLoginDelayed subtract this
        // from the current time to compute the remaining splash time.
        startTime = System.currentTimeMillis();

        // WeChat accounts log in again with the profile fields saved in preferences, while other
        // accounts resend the saved user name and password.
        if (AppManager.getAccount().isWxLogin()) {  // 微信登录
            String wxOpenId = ToolPreferences.getString(this, "PREF_WX_OPEN_ID");
            String wxNickName = ToolPreferences.getString(this, "PREF_WX_NICK_NAME");
            String wxGender = ToolPreferences.getString(this, "PREF_WX_SEX");
            String wxCity = ToolPreferences.getString(this, "PREF_WX_CITY");
            String wxProvince = ToolPreferences.getString(this, "PREF_WX_PROVINCE");
            String wxCountry = ToolPreferences.getString(this, "PREF_WX_COUNTRY");
            String wxHeadImgUrl = ToolPreferences.getString(this, "PREF_WX_HEAD_IMG_URL");
            String wxUnionId = ToolPreferences.getString(this, "PREF_WX_UNION_ID");
            // An empty open id or union id aborts the automatic login: a toast is shown and the
            // login screen opens at once, with no splash delay.
            if (TextUtils.isEmpty(wxOpenId)) {
                ToolToast.showShort(getString(R.string.error_login_with_wx_getopenid_failed));
                Navigator.toLogin(getContext());
                return;
            }
            if (TextUtils.isEmpty(wxUnionId)) {
                ToolToast.showShort(getString(R.string.error_login_with_wx_getuninonid_failed));
                Navigator.toLogin(getContext());
                return;
            }

            wxLoginPresenter.login(wxOpenId, wxNickName, wxGender, wxCity,
                    wxProvince, wxCountry, wxHeadImgUrl, wxUnionId);
        } else {    // 非微信登录
            EntAccount ent = AppManager.getAccount();
            loginPresenter.login(ent.getUsername(), ent.getPassword());
        }
    }

    /**
     * The delay is 3500 ms minus the time since startTime, clamped at 0. A reply after 1200 ms
     * waits 2300 ms more, while a reply after 4000 ms proceeds at once.
     */
    final void gotoMainDelayed() {
        long timeout = 3500L - (System.currentTimeMillis() - startTime);
        if (timeout < 0) {
            timeout = 0;
        }
        mOperation.postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish is posted as a separate step after starting the main activity, so the
                // splash closes only after the next screen has been requested.
                mOperation.startActivity(ActMain.class);
                mOperation.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, timeout);
    }

    /**
     * Computes the same clamped delay as gotoMainDelayed, but targets ActLogin. It is reached from
     * the login error callback and from the no-account path.
     */
    final void gotoLoginDelayed() {
        long timeout = 3500L - (System.currentTimeMillis() - startTime);
        if (timeout < 0) {
            timeout = 0;
        }
        mOperation.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOperation.startActivity(ActLogin.class);
                mOperation.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, timeout);
    }

    @Override
    protected void inFrontOfInitView() {
        super.inFrontOfInitView();
        // Reads the first-use flag before the views are built, treating a missing value as a first
        // use, and publishes it through AppManager.
        AppManager.setFirstUse(ToolPreferences.getBoolean(this, "com.calrerex.pocketmoneyfirst_use", true));
        mHeader.setMidText(getString(R.string.app_name));
    }

    protected void initAfter() {

    }

    /**
     * 按back键,退出应用程序
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the application object is asked to remove all of its
        // tracked activities so the whole app exits.
        mApplication.removeAll();
    }
}
