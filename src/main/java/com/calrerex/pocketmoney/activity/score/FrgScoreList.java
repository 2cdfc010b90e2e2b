/*
 * Lists score records for one filter condition, page by page, in a list that refreshes on
 * pull-down and loads more on pull-up. A pull-down asks ScoreService for page 1 with the refresh
 * flag true; a pull-up asks for pageIndex + 1 with the flag false. Each task stores the reply in
 * result from updateBackground and passes it to handleResult in updateUI. onRecordsLoaded then
 * replaces or appends records and moves pageIndex. The condition comes from the fragment arguments
 * set by newInstance, and userId comes from the account current when doBusiness runs.
 */
package com.calrerex.pocketmoney.activity.score;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.base.BaseFragment;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.business.ScoreService;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.common.view.refresh.PullRefreshListView;
import com.calrerex.pocketmoney.common.view.refresh.RefreshableListView.OnPullUpUpdateTask;
import com.calrerex.pocketmoney.common.view.refresh.RefreshableListView.OnUpdateTask;
import com.calrerex.pocketmoney.entity.EntScoreRecord;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：积分记录的显示页面
 *      */
public class FrgScoreList extends BaseFragment implements BaseCallback  {
    private PullRefreshListView listView;
    private CommonLayoutLoading loadingLayout;
    private CommonAdapter adapter;

    /**
     * Owned by the adapter as its data; it is changed only in onRecordsLoaded and then followed by
     * notifyDataSetChanged.
     */
    private List records = new ArrayList();
    String condition;
    String userId;
    /**
     * The last page appended so far; a successful pull-down refresh resets it to 1.
     */
    int pageIndex;
    ScoreService scoreService ;
    /**
     * Written by whichever background task ran last and read by that task's updateUI.
     */
    DataExchange result;

    // 根据过滤条件创建积分记录页面
    public static FrgScoreList newInstance(String condition) {
        FrgScoreList fragment = new FrgScoreList();
        Bundle args = new Bundle();
        args.putString("CONDITION_KEY", condition);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int bindLayout() {
        return R.layout.frg_scorelist;
    }

    @Override
    public void doBusiness(Activity activity) {
        scoreService = new ScoreService(getContext(),this);
        // An account must exist here; the user id is captured once and reused for every later page
        // request.
        userId = AppManager.getAccount().getUserId();
        condition =getArguments().getString("CONDITION_KEY");
        adapter = new CommonAdapter(getContext(), records,
                R.layout.score_record_layout) {
            @Override
            public void convert(ViewHolder holder, Object item) {
                EntScoreRecord record = (EntScoreRecord) item;
                bindRecord(holder, record);
            }

            public void bindRecord(ViewHolder holder, EntScoreRecord record) {
                // 日期
                holder.setText(R.id.tv_event, record.getTime().split(" ")[0]);
                // 事件描述
                holder.setText(R.id.tv_description, record.getDescription());
                // Picks the increase or decrease format string and fills in the score.
                if (record.isIncrease()) {
                    // 积分增加
                    holder.setText(R.id.tv_score,String.format(getString(R.string.point_increase),record.getScore()));
                } else {
                    // 积分减少
                    holder.setText(R.id.tv_score,
                            String.format(getString(R.string.point_decrease), record.getScore()));

                }
            }
        };
        listView.setAdapter(adapter);
        // Starts the first load as soon as the adapter is attached.
        listView.startUpdateImmediate();
    }

    @Override
    public void initView(View view) {
        listView = (PullRefreshListView) view
                .findViewById(android.R.id.list);
        loadingLayout = (CommonLayoutLoading) view
                .findViewById(R.id.layoutLoading);
    }

    @Override
    public  void onSuccess(Object data, Object[] flags) {
        onRecordsLoaded((List) data, flags);
    }

    // 绑定数据
    public void onRecordsLoaded(List list, Object... flags) {
        // flags[0] must be a Boolean: true replaces records and sets pageIndex to 1, while false
        // appends and advances pageIndex. For example, after a refresh pageIndex is 1, a pull-up
        // asks for page 2, and once it arrives pageIndex is 2, so the next pull-up asks for page
        // 3.
        boolean refresh = (Boolean) flags[0];
        // A null list changes neither records nor pageIndex, so the next pull-up asks for the same
        // page again.
        if (list != null) {
            if (refresh) {
                records.clear();
                pageIndex = 1;
            } else {
                pageIndex++;
            }
           records.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initEvents() {
        listView.setOnUpdateTask(new OnUpdateTask() {
            @Override
            public void onUpdateStart() {

            }

            @Override
            public void updateBackground() {
                // 刷新为真: always page 1; pageIndex is reset to 1 only when that page arrives.
                result = scoreService.loadRecords(userId,condition, 1, true);
            }

            @Override
            public void updateUI() {
              // Pull-down and pull-up share the result field; results reach onSuccess or
              // onError through the ScoreService callback.
              scoreService.handleResult(result);
            }
        });
        listView.setOnPullUpUpdateTask(new OnPullUpUpdateTask() {
            @Override
            public void onUpdateStart() {

            }

            @Override
            public void updateBackground() {
                // 刷新为假
                result = scoreService.loadRecords(userId,condition,  pageIndex + 1, false);
            }

            @Override
            public void updateUI() {
                scoreService.handleResult(result);
            }
        });
    }

    @Override
    public void onError(String errorMsg, Object... flags) {
        // Errors appear only as a short toast; records and pageIndex stay as they were.
        ToolToast.showShort(errorMsg);
    }

    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {

    }
}
