/*
 * Shows the current user's past withdrawals. doBusiness builds an empty list and adapter, then
 * asks RecordRequest for the records of the account's user id. Results come back through the
 * BaseView callbacks. The loading panel shows the wait text and any error message, and on finish
 * it is hidden and the list is shown.
 */
package com.calrerex.pocketmoney.activity.withdraw;

import android.view.View;
import android.widget.ListView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.request.RecordRequest;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.entity.WithdrawRecord;
import com.calrerex.pocketmoney.global.AppManager;

import java.util.ArrayList;
import java.util.List;

public class ActWithdrawRecord extends BaseActivity {

    /** 请求结果交给本页 **/
    private final BaseView view = new BaseView() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onSuccess(Object data) {
            onDataLoaded(data);
        }

        @Override
        public void onError(String message) {
            showMessage(message);
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };


    private CommonAdapter adapter;
    private ListView listView;
    private CommonLayoutLoading loadingView;
    private List items;
    private RecordRequest recordRequest;

    @Override
    protected int bindLayout() {
        return R.layout.act_withdraw_record;
    }

    /**
     * The data is cast to List, so the request must deliver a List or null; null adds nothing.
     */
    public void onDataLoaded(Object o) {
        appendItems((List) o);
    }

    public void showMessage(String message) {
        // The error text replaces the wait text in the same loading panel.
        loadingView.setText(message);
    }

    @SuppressWarnings("unchecked")
    public void appendItems(List list) {
        if (list != null) {
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setText(getString(R.string.wait_moment));
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getString(R.string.withdraw_record));
        loadingView = (CommonLayoutLoading) findViewById(R.id.view_loading);
        // Uses the platform id android.R.id.list, so the layout must give the ListView that id.
        listView = (ListView) findViewById(android.R.id.list);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        // The list is made visible only here, after the request finishes.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void doBusiness() {
        // items and the adapter exist before loadRecords, so results can be appended as they
        // arrive.
        items = new ArrayList<WithdrawRecord>();
        recordRequest = new RecordRequest(this, view);
        adapter = new CommonAdapter<WithdrawRecord>(getContext(), items, R.layout.item_withdraw_record) {
            // Runs for each row. The date keeps the text before the first space, or the whole
            // string when there is no space, and a null time throws NullPointerException.
            @Override
            public void convert(ViewHolder holder, WithdrawRecord record) {
                // show only the date part of the timestamp
                holder.setText(R.id.text_date, record.getTime().split(" ")[0]);
                // The status text is shown in the view with id text_ali.
                holder.setText(R.id.text_ali, record.getStatus());
                holder.setText(R.id.text_money, record.getMoney());

                holder.setText(R.id.text_withdraw_money, record.getWithdrawMoney() );
            }
        };
        listView.setAdapter(adapter);
        recordRequest.loadRecords(AppManager.getAccount().getUserId());

        Analytics.getInstance().onEvent("1017");
    }


}
