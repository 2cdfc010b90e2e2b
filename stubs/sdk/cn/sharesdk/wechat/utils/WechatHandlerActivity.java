package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

/**
 * Stand-in for ShareSDK's WeChat handler screen (the real one is not served by any public
 * registry). WeChat starts the app's wxapi entry with a request bundle in WeChat's format
 * (command type, then the message's fields): a "show message" request is handed to
 * onShowMessageFromWXReq, a "get message" request to onGetMessageFromWXReq; then the screen
 * closes.
 */
public abstract class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		int type = extras == null ? 0 : extras.getInt("_wxapi_command_type");
		if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
			onShowMessageFromWXReq(WXMediaMessage.fromBundle(extras));
		} else if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
			onGetMessageFromWXReq(null);
		}
		finish();
	}

	/** WeChat asks the app for content to send. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat shows a message that the app sent earlier. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
