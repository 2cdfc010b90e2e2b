/*
 * Holds one context and one EntUpdate. isNeedUpdate compares version codes, and update shows a
 * prompt whose confirm button starts DownloadService with the package URL and the app name.
 */
package com.calrerex.pocketmoney.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.service.DownloadService;

/**
 * 版本更新：服务端的版本号(Num)大于已安装的 versionCode 时需要更新；
 * update() 询问用户后交给 DownloadService 下载新安装包
 */
public class UpdateManager {

	private Context mContext;
	private EntUpdate mUpdate;

	public UpdateManager(Context context, EntUpdate update) {
		mContext = context;
		mUpdate = update;
	}

	public boolean isNeedUpdate() {
		try {
			// trim allows spaces around the number; for example " 12 " against an installed 11
			// gives true. A null code or non-numeric text such as "1.2" falls into the catch and
			// counts as no update.
			int serverCode = Integer.parseInt(mUpdate.getVersionCode().trim());
			return serverCode > getInstalledVersionCode();
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}

	public void update() {
		// The message format takes one argument, the version name.
		String msg = String.format(mContext.getString(R.string.update_message), mUpdate.getVersionName());
		ToolAlert.showCenterAlertDialog(mContext, mContext.getString(R.string.update_title), msg,
				mContext.getString(R.string.update_ok), mContext.getString(R.string.update_later),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, DownloadService.class);
						intent.putExtra("downloadUrl", mUpdate.getUrl());
						intent.putExtra("softName", mContext.getString(R.string.app_name));
						// EntUpdate has no size, so fileSize is passed as an empty string.
						intent.putExtra("fileSize", "");
						intent.putExtra("recommend", true);
						mContext.startService(intent);
					}
				});
	}

	private int getInstalledVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, the installed code is taken as 0, so any
			// positive server code means an update.
			return 0;
		}
	}
}
