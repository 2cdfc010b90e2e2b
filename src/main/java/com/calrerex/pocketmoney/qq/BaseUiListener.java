package com.calrerex.pocketmoney.qq;

import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享结果: 以Toast告知用户
 */
public class BaseUiListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		ToolToast.showShort("分享成功");
	}

	@Override
	public void onError(UiError error) {
		ToolToast.showShort("分享失败: " + error.errorMessage);
	}

	@Override
	public void onCancel() {
		ToolToast.showShort("分享已取消");
	}
}
