/*
 * Shows the about screen: a header titled with the screen name and a text line that joins the app
 * name with the version name from SysEnv. It sets up no events and loads no data.
 */
package com.calrerex.pocketmoney.activity;

import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.config.SysEnv;

public class ActAboutUs extends BaseActivity {

	@Override
	protected int bindLayout() {
		return R.layout.act_about_us;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("关于我们");
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		// The version comes from SysEnv.APP_VERSION_NAME rather than from a string resource.
		tvVersion.setText(getString(R.string.app_name) + " Android版 V"
				+ SysEnv.APP_VERSION_NAME);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void doBusiness() {

	}
}
