package com.calrerex.pocketmoney.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.global.MyConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载服务
 * extras: downloadUrl 安装包地址, softName 软件名, fileSize 大小(显示用), recommend 推荐应用
 * 安装包存到 MyConstants.DOWN_LOAD_APK_SAVE_PATH (外部存储不可写时存到应用的 files 目录),
 * 文件名取地址最后一个 "/" 之后的部分; 下载完成后发送广播 TASK_DETAIL (opr=1, path=文件路径),
 * 推荐应用下载完成后直接打开安装界面.
 */
public class DownloadService extends Service {

	public static final String ACTION_TASK_DETAIL = "com.calrerex.pocketmoney.TASK_DETAIL";
	// 任务状态, 与 ActTaskDetail 相同
	private static final int STATUS_APK_DOWNLOADING = 1;
	private static final int STATUS_APK_DOWNLOADED = 2;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// 正在下载的地址
	private final Set<String> mDownloading = new HashSet<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String strUrl = intent == null ? null : intent.getStringExtra("downloadUrl");
		if (TextUtils.isEmpty(strUrl)) {
			ToolToast.showShort("下载地址为空");
			stopIfIdle();
			return START_NOT_STICKY;
		}
		final String strName = intent.getStringExtra("softName");
		final boolean isRecommend = intent.getBooleanExtra("recommend", false);
		if (!mDownloading.add(strUrl)) {
			ToolToast.showShort(strName + "正在下载中");
			return START_NOT_STICKY;
		}
		String strSize = intent.getStringExtra("fileSize");
		ToolToast.showShort("开始下载" + strName + (TextUtils.isEmpty(strSize) ? "" : "(" + strSize + ")"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = download(strUrl);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onDownloaded(strUrl, strName, isRecommend, file);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void onDownloaded(String strUrl, String strName, boolean isRecommend, File file) {
		mDownloading.remove(strUrl);
		// 任务详情(ActTaskDetail)的下载结束: 显示安装按钮, 安装包不在时点击会重新下载
		if (!isRecommend && AppManager.getTaskStatus() == STATUS_APK_DOWNLOADING) {
			AppManager.setTaskStatus(STATUS_APK_DOWNLOADED);
		}
		if (file == null) {
			ToolToast.showShort(strName + "下载失败");
		} else {
			Intent intent = new Intent(ACTION_TASK_DETAIL);
			intent.setPackage(getPackageName());
			intent.putExtra("opr", 1);
			intent.putExtra("path", file.getAbsolutePath());
			sendBroadcast(intent);
			if (isRecommend) {
				ToolPhone.installAPK(getApplicationContext(), file);
			}
		}
		stopIfIdle();
	}

	private void stopIfIdle() {
		if (mDownloading.isEmpty()) {
			stopSelf();
		}
	}

	/** 下载地址对应的本地安装包文件 **/
	public static File getSaveFile(Context context, String strUrl) {
		return new File(getSaveDir(context), strUrl.substring(strUrl.lastIndexOf('/') + 1));
	}

	private static File getSaveDir(Context context) {
		File dir = new File(MyConstants.DOWN_LOAD_APK_SAVE_PATH);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& (dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
			return dir;
		}
		dir = new File(context.getFilesDir(), "download");
		dir.mkdirs();
		return dir;
	}

	/** 下载到保存目录, 失败返回null **/
	private File download(String strUrl) {
		File file = getSaveFile(this, strUrl);
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			URLConnection conn = new URL(strUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			file.delete();
			return tmp.renameTo(file) ? file : null;
		} catch (IOException e) {
			ToolLog.d("下载失败: " + strUrl + " " + e);
			tmp.delete();
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
