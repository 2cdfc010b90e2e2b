package com.calrerex.pocketmoney.activity;

import android.view.View;
import android.widget.Button;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.util.AppInstallUtils;
import com.calrerex.pocketmoney.common.customview.BindWxHelpView;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.manager.AccountManager;

public class ActBindWxHelp extends BaseActivity {
    private Button helpButton;
    private BindWxHelpView wxHelpView;
    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_wxhelp;
    }

    @Override
    protected void initViews() {
        headerBar.setStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        headerBar.setMidText(getString(R.string.bind_wx_budangoldhelp_info));
        helpButton = (Button) findViewById(R.id.btn_bind_wx_guide);
        wxHelpView = (BindWxHelpView) findViewById(R.id.wx_help_view);
    }

    @Override
    protected void initListeners() {
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInstallUtils.openWeChat(ActBindWxHelp.this);
            }
        });
    }

    @Override
    protected void initData() {
        wxHelpView.setWXNumber(AccountManager.getConfig().getWxNumber());
        Analytics.getInstance().onEvent("1019");
    }


}
