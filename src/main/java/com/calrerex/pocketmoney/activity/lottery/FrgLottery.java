/*
 * Lists the current account's lottery records page by page, passing "0" as the second argument to
 * GetLotteryRecord, where FrgAll passes an empty string. A pull-down refresh sets mPage back to
 * page 1 and replaces the rows. A pull-up moves mPage to the next page and appends what comes
 * back. The response goes from each task's updateBackground to its updateUI through mDataExchange.
 * doBusiness depends on initView having found the list view and loading view, since it sets the
 * adapter and starts the first refresh on them.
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

public class FrgLottery extends BaseFragment {

    /**
     * Backing list of the adapter. Edits reach the screen only after notifyDataSetChanged.
     */
    private List<EntLottery> m_list;
    private PullRefreshListView mListView;
    private CommonAdapter mAdapter;
    private CommonLayoutLoading mLoading;
    /**
     * Set in updateBackground and read in updateUI by both tasks. A null value makes the refresh
     * show a generic error and makes the pull-up do nothing.
     */
    private DataExchange mDataExchange;
    /**
     * Tracks the page index sent with each request and the page size.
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
                // Row text depends on the category. For example, category "2" with prize name P
                // and used integral 30 shows "(P)" and "-30", while category "0" shows no prize
                // and "-30". Any other category sets neither field here.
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
            // Each refresh restarts at page 1, so pull-ups after it continue from there.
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
                    // With no records, the old rows are cleared and the loading view shows the
                    // empty-state image and text.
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
                    // On a failed response, the rows are cleared and the returned error text is
                    // shown in the loading view.
                    m_list.clear();
                    mAdapter.notifyDataSetChanged();
                    mLoading.setVisibility(View.VISIBLE);
                    mLoading.setText(mDataExchange.getErrorInfo());
                }
            } else {
                // With no response object at all, the rows are cleared and a generic error is
                // shown.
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
            // The index grows before the request and is rolled back only on failure, so repeated
            // pull-ups after the last page keep asking for higher pages.
            mPage.setPageIndex(mPage.getPageIndex() + 1);
            // Dropping the previous response means updateUI does nothing if this pull-up stores no
            // new one.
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
                    // Rows from a successful page are appended after the existing ones. An empty
                    // page only shows the last-page toast.
                    if (!ToolList.isEmpty(list)) {
                        m_list.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToolToast.showShort(getString(R.string.last_page));
                    }
                } else {
                    // After a failure the index drops by one, so a retry asks for the same page.
                    // For example, a failed request for page 3 leaves the index at 2, and the next
                    // pull-up requests page 3 again.
                    mPage.setPageIndex(mPage.getPageIndex() - 1);
                    ToolToast.showShort(mDataExchange.getErrorInfo());
                }
            }
        }
    };

    /**
     * Sends the account, "0", the given page index and mPage's page size through HttpUtil, then
     * parses the reply into a DataExchange. It needs AppManager to return an account.
     */
    private DataExchange requestListInBackground(int pageIndex) {
        EntAccount account = AppManager.getAccount();
        // Keeps mPage equal to the page actually requested.
        mPage.setPageIndex(pageIndex);
        String strXML = HttpUtil.request(mXMLGenerator.GetLotteryRecord(account.getAccount(),"0",mPage.getPageIndex(),mPage.getPageSize()));
        return mXMLResolver.ResolveGetLotteryRecord(strXML);
    }


    /**
     * 立即刷新
     */
    public void startUpdateImmediate() {
        // Runs last in doBusiness, once m_list, mPage and the adapter exist, because the update
        // tasks use them.
        mListView.startUpdateImmediate();
    }
}
