/*
 * Shows a paged list of finished records for the logged-in account and the date passed in the
 * intent. doBusiness creates the list, the page state and the adapter, then loads page 1.
 * Pull-down refresh resets to page 1 and replaces the rows; pull-up moves to the next page and
 * appends rows, stepping the page back on failure. requestListInBackground writes the page index
 * into the shared PageUtil and performs the network call, and each listener hands the result from
 * its background step to its UI step through mDataExg.
 */
package com.calrerex.pocketmoney.activity;

import android.os.AsyncTask;
import android.view.View;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.common.tool.ToolList;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.common.view.refresh.PullRefreshListView;
import com.calrerex.pocketmoney.common.view.refresh.RefreshableListView;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.EntRecord;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.util.PageUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

public class ActEarnRecord extends BaseActivity {

	private PullRefreshListView mListView;
	private List<EntRecord> m_listRecord;
	private CommonAdapter mAdapter;
	private PageUtil mPage;
	private String m_strDate;

	/**
	 * Shared by the background and UI steps of both pull listeners; each request overwrites it.
	 */
	private DataExchange mDataExg;
	private CommonLayoutLoading mCommonLayoutLoading;

	@Override
	public int bindLayout() {
		return R.layout.act_earn_record;
	}

	@Override
	public void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText(getIntent().getStringExtra("title"));
		mCommonLayoutLoading = (CommonLayoutLoading) findViewById(R.id.common_lay_loading);
		mListView = (PullRefreshListView) findViewById(R.id.lv_list);
	}

	@Override
	public void initEvents() {

		mListView.setOnUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {
			@Override
			public void onUpdateStart() {
				// The page index is reset before the background step, so a refresh always asks for
				// page 1.
				mPage.setPageIndex(1);
			}

			@Override
			public void updateBackground() {
				// requestListInBackground writes the same index back into mPage before it builds
				// the request.
				mDataExg = requestListInBackground(mPage.getPageIndex());
			}

			@Override
			public void updateUI() {
				if (mDataExg != null) {
					if (mDataExg.isSuccess()) {
						List<EntRecord> list = (List<EntRecord>) mDataExg
								.getBackData();
						// An empty first page shows the no-records message, but the old rows stay
						// in the list behind the loading layout.
						if (ToolList.isEmpty(list)) {
							showFailedUI(getString(R.string.no_earn_record));
						} else {
							m_listRecord.clear();
							m_listRecord.addAll(list);
							mAdapter.notifyDataSetChanged();
							mCommonLayoutLoading.setVisibility(View.GONE);
						}
					} else {
						m_listRecord.clear();
						mAdapter.notifyDataSetChanged();
						showFailedUI(mDataExg.getErrorInfo());
					}
				}
			}
		});

		mListView.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {
			@Override
			public void onUpdateStart() {
				// Advances before the request, so when index 2 is showing, this step asks for page
				// 3.
				mPage.setPageIndex(mPage.getPageIndex() + 1);
			}

			@Override
			public void updateBackground() {
				mDataExg = requestListInBackground(mPage.getPageIndex());
			}

			@Override
			public void updateUI() {
				if (mDataExg.isSuccess()) {
					List<EntRecord> list = (List<EntRecord>) mDataExg
							.getBackData();
					// An empty page is taken as the end of the list and shows the last-page toast.
					if (!ToolList.isEmpty(list)) {
						m_listRecord.addAll(list);
						mAdapter.notifyDataSetChanged();
					} else {
						ToolToast.showShort(getString(R.string.last_page));
					}
				} else {
					// Stepping back after a failure makes the next pull-up ask for the same page
					// again.
					mPage.setPageIndex(mPage.getPageIndex() - 1);
					ToolToast.showShort(mDataExg.getErrorInfo());
				}
			}
		});

	}

	@Override
	public void doBusiness() {
		m_strDate = getIntent().getStringExtra("date");
		m_listRecord = new ArrayList<EntRecord>();
		mPage = new PageUtil();
		mListView
				.setAdapter(mAdapter = new CommonAdapter<EntRecord>(
						getContext(), m_listRecord, R.layout.item_record) {

					@Override
					public void convert(ViewHolder helper, EntRecord item) {
						helper.setImageViewByHttpImage(
								R.id.iv_icon,
								item.getCover(),
								ToolImageLoader.getFadeOptions(
										R.drawable.ic_no_photo,
										R.drawable.ic_no_photo,
										R.drawable.ic_no_photo));

						helper.setTextViewText(R.id.tv_title, item.getTitle());
						// The string resource is used as the format pattern with the value as its
						// only argument.
						helper.setTextViewText(R.id.tv_time, getFormatString(
								R.string.finished_time, item.getCreateTime()));
						helper.setTextViewText(
								R.id.tv_earned,
								getFormatString(R.string.earned,
										item.getIntegral()));
					}
				});

		doLoadList();
	}

	private void doLoadList() {
		// The first load runs through execute directly and shows the loading layout while it
		// waits.
		new AsyncTask<Void, Void, DataExchange>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mCommonLayoutLoading.setVisibility(View.VISIBLE);
			}

			protected DataExchange doInBackground(Void... params) {
				// Always requests page 1, which also resets mPage to 1.
				return requestListInBackground(1);
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);
				if (dataExchange.isSuccess()) {
					List<EntRecord> list = (List<EntRecord>) dataExchange
							.getBackData();
					if (ToolList.isEmpty(list)) {
						showFailedUI(getString(R.string.no_earn_record));
					} else {
						m_listRecord.clear();
						m_listRecord.addAll(list);
						mAdapter.notifyDataSetChanged();
						mCommonLayoutLoading.setVisibility(View.GONE);
					}
				} else {
					m_listRecord.clear();
					mAdapter.notifyDataSetChanged();
					showFailedUI(dataExchange.getErrorInfo());
				}
			}
		}.execute();
	}

	/**
	 * Needs a logged-in account, since it reads the account name from AppManager without a null
	 * check.
	 */
	private DataExchange requestListInBackground(int pageIndex) {
		final EntAccount account = AppManager.getAccount();
		mPage.setPageIndex(pageIndex);
		String strXML = HttpUtil.request(mXMLGenerate.GetFinishedRecordList(
				account.getAccount(), mPage.getPageIndex(), mPage.getPageSize(),
				m_strDate));
		return mXMLResolver.ResolveRecordList(strXML);
	}

	private String getFormatString(int resId, String val) {
		return String.format(getString(resId), val);
	}

	/**
	 * The loading layout is reused as the empty and error view, with a fixed icon and the given
	 * text.
	 */
	private void showFailedUI(String text) {
		mCommonLayoutLoading.setVisibility(View.VISIBLE);
		mCommonLayoutLoading.setImageAndText(R.drawable.icon_not_order, text);
	}
}
