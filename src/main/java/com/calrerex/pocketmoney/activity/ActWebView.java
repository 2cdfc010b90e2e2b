/*
 * Loads the "url" extra in a WebView with JavaScript enabled. The header shows the loading text
 * until the page reports its title. Back steps through the page history before leaving, and
 * onDestroy destroys the WebView before the activity.
 */
package com.calrerex.pocketmoney.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;

/**
 * 网页: 打开 intent 的 "url"(广告条、网页任务)
 */
public class ActWebView extends BaseActivity {

	private WebView mWebView;

	@Override
	protected int bindLayout() {
		return R.layout.act_web_view;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText(getString(R.string.loading));
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void initEvents() {
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URL to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Replaces the loading text with the page's own title as soon as it arrives.
				mHeader.setMidText(title);
			}
		});
	}

	@Override
	protected void doBusiness() {
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the in-page history first and only closes the page when there is no
		// history left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so its resources are released with the
		// page.
		mWebView.destroy();
		super.onDestroy();
	}
}
