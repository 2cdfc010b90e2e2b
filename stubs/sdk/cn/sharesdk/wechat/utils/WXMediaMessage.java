package cn.sharesdk.wechat.utils;

import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WeChat message type: a title, a description and the media object
 * (for an app message, a WXAppExtendObject with its extInfo text).
 */
public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	/** The message fields of a WeChat request bundle; the media object only for an app message. */
	static WXMediaMessage fromBundle(Bundle bundle) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = bundle.getString("_wxobject_title");
		msg.description = bundle.getString("_wxobject_description");
		String kind = bundle.getString("_wxobject_identifier_");
		if (kind != null && kind.endsWith("WXAppExtendObject")) {
			WXAppExtendObject ext = new WXAppExtendObject();
			ext.extInfo = bundle.getString("_wxappextendobject_extInfo");
			msg.mediaObject = ext;
		}
		return msg;
	}
}
