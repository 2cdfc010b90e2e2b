/*
 * Shows WeChat binding help: the help view displays the WeChat number from the app config, and the
 * guide button opens WeChat through ToolPhone.toWeChat. An analytics event is logged in
 * doBusiness, the same step that fills in the number.
 */
package com.calrerex.pocketmoney.activity;

import android.view.View;
import android.widget.Button;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.customview.BindWxHelpView;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.global.AppManager;

public class ActBindWxHelp extends BaseActivity {
    private Button helpButton;
    private BindWxHelpView wxHelpView;
    @Override
    protected int bindLayout() {
        return R.layout.act_bind_wxhelp;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getString(R.string.bind_wx_budangoldhelp_info));
        helpButton = (Button) findViewById(R.id.btn_bind_wx_guide);
        wxHelpView = (BindWxHelpView) findViewById(R.id.wx_help_view);
    }

    @Override
    protected void initEvents() {
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WeChat through ToolPhone, with this activity as the context.
                ToolPhone.toWeChat(ActBindWxHelp.this);
            }
        });
    }

    @Override
    protected void doBusiness() {
        // The number is read from the config that AppManager holds and passed to the help view to
        // show.
        wxHelpView.setWXNumber(AppManager.getConfig().getWxNumber());
        Analytics.getInstance().onEvent("1019");
    }


}
