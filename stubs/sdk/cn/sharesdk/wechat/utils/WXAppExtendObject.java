package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat app-message object: the extra text (extInfo) an app message
 * carries.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
