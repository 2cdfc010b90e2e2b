/*
 * Shows the current account's integral log as a paged list and keeps it up to date through three
 * loaders. doBusiness builds the backing list and adapter, then doLoadList fetches page 1. The
 * pull-down task reloads page 1 and replaces the rows, and the pull-up task fetches the next page
 * and appends it. All three go through requestListInBackground, which writes the page index into
 * the shared mPage before building the request. An empty result or an error is shown as an icon
 * and text in the loading layout.
 */
package com.calrerex.pocketmoney.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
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

public class ActUnionEarnRecord extends BaseActivity {

    private String m_strDate;

    private CommonLayoutLoading mCommonLayoutLoading;
    private PullRefreshListView mListView;
    private CommonAdapter mAdapter;
    /**
     * The adapter holds this same list object, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    private List<EntRecord> m_listRecord;

    private PageUtil mPage;
    /**
     * Holds the result handed from a task's updateBackground to its updateUI; the refresh and
     * pull-up tasks share this one field.
     */
    private DataExchange mDataExg;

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
        // Refresh task: it resets the page to 1, and a successful non-empty result replaces every
        // row rather than appending.
        mListView.setOnUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {
            @Override
            public void onUpdateStart() {
                mPage.setPageIndex(1);
            }

            @Override
            public void updateBackground() {
                mDataExg = requestListInBackground(mPage.getPageIndex());
            }

            @Override
            public void updateUI() {
                if (mDataExg != null) {
                    if (mDataExg.isSuccess()) {
                        List<EntRecord> list = (List<EntRecord>) mDataExg.getBackData();
                        // A successful call with no rows counts as "no records" and shows that
                        // message in the loading layout instead of the list.
                        if (ToolList.isEmpty(list)) {
                            showFailedUI(getString(R.string.no_earn_record));
                        } else {
                            m_listRecord.clear();
                            m_listRecord.addAll(list);
                            mAdapter.notifyDataSetChanged();

                            mCommonLayoutLoading.setVisibility(View.GONE);
                        }
                    } else {
                        // On failure the rows are cleared first so old data is not left under the
                        // error message.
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
                // Moves to the next page, for example from 2 to 3; a failed request steps it back
                // in the else branch below.
                mPage.setPageIndex(mPage.getPageIndex() + 1);
            }

            @Override
            public void updateBackground() {
                mDataExg = requestListInBackground(mPage.getPageIndex());
            }

            @Override
            public void updateUI() {
                if (mDataExg.isSuccess()) {
                    List<EntRecord> list = (List<EntRecord>) mDataExg.getBackData();
                    // An empty page means the previous page was the last, so nothing is appended
                    // and a "last page" toast is shown.
                    if (!ToolList.isEmpty(list)) {
                        m_listRecord.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToolToast.showShort(getString(R.string.last_page));
                    }
                } else {
                    // A failed page is asked for again by the next pull-up.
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
        mListView.setAdapter(mAdapter = new CommonAdapter<EntRecord>(
                getContext(), m_listRecord, R.layout.item_union_earn_record) {
            @Override
            public void convert(ViewHolder helper, EntRecord item) {
                // Appends the source in parentheses only when it is non-empty, so title T with
                // source S shows as "T(S)" and with no source just "T".
                helper.setTextViewText(R.id.tv_title, item.getTitle()
                        + (TextUtils.isEmpty(item.getCNSource()) ? "" : "(" + item.getCNSource() + ")"));
                helper.setTextViewText(R.id.tv_time, item.getCreateTime());
                // The earned view is shown again first, because a reused row may still have it
                // hidden from an earlier item that was neither pay-in nor pay-out.
                helper.showView(R.id.tv_earned);
                if (item.isPayIn()) {
                    helper.setTextViewText(R.id.tv_earned, getFormatString(R.string.earned, item.getIntegral()));
                } else if (item.isPayOut()) {
                    helper.setTextViewText(R.id.tv_earned, getFormatString(R.string.un_earned, item.getIntegral()));
                } else {
                    helper.hideView(R.id.tv_earned);
                }
            }
        });
        doLoadList();
    }

    private void doLoadList() {
        // First load, run once from doBusiness; its result handling matches the refresh task's
        // updateUI.
        new AsyncTask<Void, Void, DataExchange>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The loading layout covers the list until a non-empty page arrives, and it then
                // stays up as the message panel on empty or failed results.
                mCommonLayoutLoading.setVisibility(View.VISIBLE);
            }

            @Override
            protected DataExchange doInBackground(Void... voids) {
                // Always page 1; requestListInBackground also resets mPage to 1 as a side effect.
                return requestListInBackground(1);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                if (dataExchange.isSuccess()) {
                    List<EntRecord> list = (List<EntRecord>) dataExchange.getBackData();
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
     * Stores pageIndex in mPage first, so the request carries mPage's index and page size. For
     * example, passing 3 sends index 3 with the current page size. The raw XML reply is parsed
     * into a DataExchange whose back data is the list of records.
     */
    private DataExchange requestListInBackground(int pageIndex) {
        EntAccount account = AppManager.getAccount();
        mPage.setPageIndex(pageIndex);
        String strXML = HttpUtil.request(mXMLGenerate.GetIntegralLogList(account.getAccount(), mPage.getPageIndex(), mPage.getPageSize()));
        return mXMLResolver.ResolveGetIntegralLogList(strXML);
    }

    /**
     * Fills the resource's format pattern with val through String.format, for example inserting
     * the integral amount into the earned or un-earned text.
     */
    private String getFormatString(int resId, String val) {
        return String.format(getString(resId), val);
    }

    /**
     * Uses the loading layout as a message panel with a fixed icon and the given text.
     */
    private void showFailedUI(String strText) {
        mCommonLayoutLoading.setVisibility(View.VISIBLE);
        mCommonLayoutLoading.setImageAndText(R.drawable.icon_not_order, strText);
    }
}
