/*
 * Lists the current account's lottery records, one page at a time, with pull-down refresh and
 * pull-up loading. Each request passes an empty string as the second argument to GetLotteryRecord,
 * where FrgLottery passes "0". A pull-down resets mPage to page 1 and replaces m_list, and a
 * pull-up moves to the next page and appends to m_list. Both tasks store the response in
 * mDataExchange during updateBackground and read it back in updateUI, so they share that field and
 * mPage. doBusiness must run after initView, because it sets the adapter on the list view found
 * there and then starts the first refresh.
 */
package com.calrerex.pocketmoney.activity.lottery;

import android.app.Activity;
import android.view.View;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseFragment;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.tool.ToolList;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.common.view.refresh.PullRefreshListView;
import com.calrerex.pocketmoney.common.view.refresh.RefreshableListView;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.EntLottery;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.util.PageUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

public class FrgAll extends BaseFragment {

    /**
     * Backing list of the adapter. The rows change only when this list is edited and
     * notifyDataSetChanged is called.
     */
    private List<EntLottery> m_list;
    private PullRefreshListView mListView;
    private CommonAdapter mAdapter;
    private CommonLayoutLoading mLoading;
    /**
     * Carries the response from updateBackground to the updateUI of whichever task is running.
     * updateUI treats null as no response.
     */
    private DataExchange mDataExchange;
    /**
     * Holds the page index sent with each request and the page size.
     */
    private PageUtil mPage;

    @Override
    public int bindLayout() {
        return R.layout.frg_common_listview;
    }

    @Override
    public void initView(View view) {
        mListView = (PullRefreshListView) view.findViewById(android.R.id.list);
        mLoading = (CommonLayoutLoading) view.findViewById(R.id.loading);
        mLoading.setText(R.string.loading);
    }

    @Override
    public void initEvents() {
        mListView.setOnUpdateTask(mOnUpdateTask);
        mListView.setOnPullUpUpdateTask(mOnPullUpdateTask);
    }

    @Override
    public void doBusiness(Activity context) {
        m_list = new ArrayList<EntLottery>();
        mPage = new PageUtil();
        mListView.setAdapter(mAdapter = new CommonAdapter<EntLottery>(getContext(), m_list, R.layout.item_lottery_record) {
            @Override
            public void convert(ViewHolder helper, EntLottery item) {
                helper.setTextViewText(R.id.tv_title,item.getEventName());
                helper.setTextViewText(R.id.tv_time,item.getLotteryTime());
                // The category picks the row format. For example, category "1" with prize name P
                // and prize integral 50 shows "(P)" and "+50". Categories other than "0", "1" and
                // "2" set neither field here.
                if ("0".equals(item.getCategory())) { //0消耗
                    helper.setTextViewText(R.id.tv_prize,"");
                    helper.setTextViewText(R.id.tv_score,"-"+item.getUsedIntegral());
                } else if ("1".equals(item.getCategory())){ // 1中奖
                    helper.setTextViewText(R.id.tv_prize,"("+item.getPrizeName()+")");
                    helper.setTextViewText(R.id.tv_score,"+"+item.getPrizeIntegral());
                } else if ("2".equals(item.getCategory())){ //2兑换
                    helper.setTextViewText(R.id.tv_prize,"("+item.getPrizeName()+")");
                    helper.setTextViewText(R.id.tv_score,"-"+item.getUsedIntegral());
                }
            }
        });
        startUpdateImmediate();
    }





    /**
     * 后台的action
     */
    private RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {

        @Override
        public void onUpdateStart() {
            // A refresh always restarts from the first page, so later pull-ups count up from 1.
            mPage.setPageIndex(1);
        }

        @Override
        public void updateBackground() {
            mDataExchange = requestListInBackground(mPage.getPageIndex());
        }

        @Override
        public void updateUI() {
            if (mDataExchange != null) {
                if (mDataExchange.isSuccess()) {
                    List<EntLottery> list = (List<EntLottery>) mDataExchange.getBackData();
                    // An empty first page clears the old rows and puts the empty-state image and
                    // text in the loading view, so no stale rows stay on screen.
                    if (ToolList.isEmpty(list)) { //没有数据
                        m_list.clear();
                        mAdapter.notifyDataSetChanged();
                        mListView.setVisibility(View.VISIBLE);
                        mLoading.setImageAndText(R.drawable.icon_not_order, "没有中奖记录");
                    } else {
                        m_list.clear();
                        m_list.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mLoading.setVisibility(View.GONE);
                    }
                } else {
                    // A failed response clears the list and shows the returned error text in the
                    // loading view.
                    m_list.clear();
                    mAdapter.notifyDataSetChanged();
                    mLoading.setVisibility(View.VISIBLE);
                    mLoading.setText(mDataExchange.getErrorInfo());
                }
            } else {
                // If there is no response object at all, the list is cleared and a generic error
                // is shown.
                m_list.clear();
                mAdapter.notifyDataSetChanged();
                mLoading.setVisibility(View.VISIBLE);
                mLoading.setText("未知错误");
            }
        }
    };

    private RefreshableListView.OnPullUpUpdateTask mOnPullUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        @Override
        public void onUpdateStart() {
            // The index is raised before the request and lowered again only on failure, not on an empty
            // page, so each further pull-up asks for the next page again. For example, after page
            // 3 returns empty, the next pull-up requests page 4.
            mPage.setPageIndex(mPage.getPageIndex() + 1);
            // With the previous response cleared, updateUI sees null and changes nothing if no new
            // response is stored.
            mDataExchange = null;
        }

        @Override
        public void updateBackground() {
            mDataExchange = requestListInBackground(mPage.getPageIndex());
        }

        @Override
        public void updateUI() {
            if (mDataExchange != null) {
                if (mDataExchange.isSuccess()) {
                    List<EntLottery> list = (List<EntLottery>) mDataExchange.getBackData();
                    // Success appends the page. An empty page only shows the last-page toast.
                    if (!ToolList.isEmpty(list)) {
                        m_list.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToolToast.showShort(getString(R.string.last_page));
                    }
                } else {
                    // After a failure the index goes back one, so the next pull-up asks for the
                    // same page again. For example, a failed request for page 4 leaves the index
                    // at 3, and the retry asks for page 4.
                    mPage.setPageIndex(mPage.getPageIndex() - 1);
                    ToolToast.showShort(mDataExchange.getErrorInfo());
                }
            }
        }
    };

    /**
     * Builds the request from the current account, the given page index and mPage's page size. It
     * sends the request through HttpUtil and parses the reply into a DataExchange. It expects
     * AppManager to hold an account.
     */
    private DataExchange requestListInBackground(int pageIndex) {
        EntAccount account = AppManager.getAccount();
        // Stores the index in mPage, so mPage matches the page that was actually requested.
        mPage.setPageIndex(pageIndex);
        String strXML = HttpUtil.request(mXMLGenerator.GetLotteryRecord(account.getAccount(),"",mPage.getPageIndex(),mPage.getPageSize()));
        return mXMLResolver.ResolveGetLotteryRecord(strXML);
    }


    /**
     * 立即刷新
     */
    public void startUpdateImmediate() {
        // Called at the end of doBusiness, after m_list, mPage and the adapter exist, since the
        // update tasks use all three.
        mListView.startUpdateImmediate();
    }
}
