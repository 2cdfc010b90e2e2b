/*
 * Static wrappers over Android intents and system services: copy text to the clipboard, check for
 * or launch an installed app by package name, start an APK install, and start camera, gallery and
 * crop activities. The four cropImageUri overloads differ only in whether an Activity or a
 * Fragment receives the result and whether the input is a separate Uri or the output file itself;
 * all build their intent through cropIntent. Camera, picker and crop results arrive in the
 * caller's onActivityResult under the given request code.
 */
package com.calrerex.pocketmoney.common.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * 手机相关操作：剪贴板、应用安装与打开、拍照、相册、裁剪
 */
public class ToolPhone {

	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// "text" is only the clip label; the clipboard receives the text as plain text.
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** 打开微信，未安装时提示 **/
	public static void toWeChat(Context context) {
		// openApp returns false both when the package is not installed and when it has no launch
		// intent, and either case shows the same toast.
		if (!openApp(context, "com.tencent.mm")) {
			ToolToast.showShort("您还未安装微信客户端");
		}
	}

	public static boolean isInstalledApp(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// Flags 0 asks for basic package info; the lookup throws NameNotFoundException when
			// the package is absent, which maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean openApp(Context context, String packageName) {
		// A null name yields no intent, and getLaunchIntentForPackage returns null when the
		// package has no launcher activity.
		Intent intent = packageName == null ? null
				: context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// NEW_TASK lets a non-Activity context, such as the application context, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static void installAPK(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file goes out as a file Uri with the APK MIME type so the system installer handles
		// it.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void toCameraActivity(Activity activity, int requestCode, File out) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to out rather than returning a thumbnail in the
		// result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void toImagePickerActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void cropImageUri(Activity activity, int requestCode, File out, int width, int height) {
		// Input and output are the same file, so the crop overwrites the picture in place.
		activity.startActivityForResult(cropIntent(Uri.fromFile(out), out, width, height), requestCode);
	}

	public static void cropImageUri(Activity activity, int requestCode, Uri in, File out, int width, int height) {
		activity.startActivityForResult(cropIntent(in, out, width, height), requestCode);
	}

	public static void cropImageUri(Fragment fragment, int requestCode, File out, int width, int height) {
		fragment.startActivityForResult(cropIntent(Uri.fromFile(out), out, width, height), requestCode);
	}

	public static void cropImageUri(Fragment fragment, int requestCode, Uri in, File out, int width, int height) {
		fragment.startActivityForResult(cropIntent(in, out, width, height), requestCode);
	}

	private static Intent cropIntent(Uri in, File out, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(in, "image/*");
		// Aspect 1:1 keeps a square selection; outputX and outputY set the result size in pixels,
		// for example 200 by 200.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		// With return-data false the cropped picture is written to out instead of coming back
		// inside the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		return intent;
	}
}
