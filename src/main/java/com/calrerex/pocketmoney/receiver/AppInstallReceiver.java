package com.calrerex.pocketmoney.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrerex.pocketmoney.service.DownloadService;

/**
 * 应用安装监听: 有应用安装(opr=0)或覆盖安装(opr=2)时, 发送 TASK_DETAIL 广播, 带上包名(package)
 */
public class AppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getData() == null) {
			return;
		}
		int nOpr;
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			nOpr = 0;
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			nOpr = 2;
		} else {
			return;
		}
		Intent broadcast = new Intent(DownloadService.ACTION_TASK_DETAIL);
		broadcast.setPackage(context.getPackageName());
		broadcast.putExtra("opr", nOpr);
		broadcast.putExtra("package", intent.getData().getSchemeSpecificPart());
		context.sendBroadcast(broadcast);
	}
}
