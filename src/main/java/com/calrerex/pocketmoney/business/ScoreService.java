/*
 * Two halves of one paged load. loadRecords blocks on the request: it builds it with the page
 * index and PageUtil.DEFAULT_PAGE_SIZE, parses the reply and stores the refresh flag in the
 * result's params. handleResult reads that flag back and passes it as the first extra to the
 * callback, then calls onFinish. Callers run loadRecords on a background thread and handleResult
 * on the main thread.
 */
package com.calrerex.pocketmoney.business;

import android.content.Context;

import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.util.PageUtil;
import com.calrerex.pocketmoney.xml.DataExchange;
import com.calrerex.pocketmoney.xml.XMLGenerator;
import com.calrerex.pocketmoney.xml.XMLResolver;

/**
 * 按筛选条件分页加载积分记录: loadRecords 在后台线程请求, handleResult 在主线程把结果交给回调
 * (flags[0] 为是否刷新)
 */
public class ScoreService {
	/**
	 * The params key that links loadRecords and handleResult.
	 */
	private static final String KEY_REFRESH = "refresh";

	private BaseCallback mCallback;

	public ScoreService(Context context, BaseCallback callback) {
		mCallback = callback;
	}

	public DataExchange loadRecords(String userId, String condition, int pageIndex, boolean refresh) {
		String response = HttpUtil.request(XMLGenerator.getInstance().GetScoreRecordList(userId, condition,
				pageIndex, PageUtil.DEFAULT_PAGE_SIZE));
		DataExchange result = XMLResolver.getInstance().ResolveScoreRecordList(response);
		// The flag travels inside the result, so several loads in flight each keep their own flag
		// without any shared field.
		result.getParams().put(KEY_REFRESH, refresh);
		return result;
	}

	public void handleResult(DataExchange result) {
		// A null result calls nothing, not even onFinish.
		if (result == null) {
			return;
		}
		// The flag is read back as a boxed Boolean and passed to the callback as extras[0].
		Object refresh = result.getParams().get(KEY_REFRESH);
		if (result.isSuccess()) {
			mCallback.onSuccess(result.getBackData(), refresh);
		} else {
			mCallback.onError(result.getErrorInfo(), refresh);
		}
		mCallback.onFinish();
	}
}
