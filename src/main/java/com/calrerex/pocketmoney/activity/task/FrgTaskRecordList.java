/*
 * Shows the user's task records as a paged ListView with an EmptyListView header for the empty and
 * error states. Nothing loads until the fragment first becomes visible to the user: that step
 * creates the TaskRecordLoader, and refresh and load-more then reuse it. Results come back through
 * onSuccess and onError, where the boolean first callback parameter picks between replacing rows
 * and appending a page. Both outcomes report to the parent fragment, cast to FrgHighTaskContainer.
 * Tapping a record opens login, a web page, the invite screen or ActTaskDetail.
 */
package com.calrerex.pocketmoney.activity.task;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.ActInvite;
import com.calrerex.pocketmoney.activity.ActLogin;
import com.calrerex.pocketmoney.activity.ActWebView;
import com.calrerex.pocketmoney.loader.TaskRecordLoader;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.base.BaseFragment;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.EmptyListView;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.EntTask;
import com.calrerex.pocketmoney.global.AppManager;

import java.util.List;

public class FrgTaskRecordList extends BaseFragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BaseCallback {

    /**
     * Contains only records; the header sits outside it, so a ListView position minus one gives
     * the adapter index.
     */
    private BGAAdapterViewAdapter<EntTask> adapter;

    private ListView listView;
    private EmptyListView emptyView;

    private TaskRecordLoader loader;

    /**
     * Starts at 1 for the first load. A refresh resets it to 1, and each non-first successful load
     * adds one.
     */
    private int pageIndex = 1;

    /**
     * Makes the first-visible load happen a single time for this instance.
     */
    private boolean firstLoad = true;

    @Override
    public int bindLayout() {
        return R.layout.fragment_task_list;
    }

    @Override
    public void doBusiness(Activity activity) {
        // Rows reuse the task item layout. Finished records get the finished reward background and
        // description colour.
        adapter = new BGAAdapterViewAdapter<EntTask>(getContext(), R.layout.item_high_task) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, EntTask model) {
                ImageView icon = helper.getImageView(R.id.task_icon);
                Glide.with(FrgTaskRecordList.this)
                        .load(model.getIconUrl())
                        .placeholder(R.drawable.task_default_icon)
                        .crossFade()
                        .into(icon);

                helper.setText(R.id.task_app_name, model.getAppName());
                helper.setText(R.id.task_description, model.getDescription());
                helper.setText(R.id.task_item_reward, formatString(R.string.task_reward_format, model.getReward()));
                if (model.isFinished()) {
                    helper.setBackgroundRes(R.id.task_item_reward, R.drawable.task_finished_bg);
                    helper.setTextColor(R.id.task_description, mContext.getResources().getColor(R.color.task_finished_text));
                }
            }
        };
        // The header is hidden at first and added before setAdapter. It occupies list position 0
        // even while hidden.
        emptyView = new EmptyListView(getContext());
        emptyView.hide();
        listView.addHeaderView(emptyView);
        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(adapter);
    }

    @Override
    public void initView(View v) {
        listView = (ListView) v.findViewById(android.R.id.list);
    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onFirstUserVisible() {
        if (firstLoad) {
            // The loader exists only from this point, so refresh and load-more depend on the
            // fragment having been visible once.
            loader = new TaskRecordLoader(getContext(), this);
            loader.load(phone()
                    , pageIndex
                    , true);
            firstLoad = false;
        }
    }

    /**
     * Visibility changes after the first one start no load.
     */
    @Override
    public void onUserInvisible() {
    }

    @Override
    public void onUserVisible() {
    }

    @Override
    public void onSuccess(Object data, Object... callbackParams) {
        // The unchecked cast assumes the loader delivers a List of EntTask. The parameters are
        // forwarded so the refresh flag reaches onTasksLoaded.
        onTasksLoaded((List<EntTask>) data, callbackParams);
    }

    @Override
    public void onError(String msg, Object... callbackParams) {
        // The refresh flag is the first callback parameter and must be a Boolean, or the cast
        // fails.
        boolean firstRefresh = (boolean) callbackParams[0];
        // On a failed first page, the old rows are dropped and the header shows the error. On a
        // failed later page, the rows stay and a toast shows the message.
        if (firstRefresh) {
            adapter.clear();
            ((FrgHighTaskContainer) getParentFragment()).endRefreshing();
            //显示失败图标
            emptyView.setImageAndText(R.drawable.task_empty_image, getString(R.string.task_load_error));
            emptyView.show();
        } else {
            ToolToast.showShort(msg);
            ((FrgHighTaskContainer) getParentFragment()).endLoadingMore();
        }
    }

    public void onTasksLoaded(List<EntTask> data, Object... params) {
        boolean firstRefresh = (boolean) params[0];
        if (firstRefresh) {
            // A null or empty first page clears the existing rows and shows the empty-record
            // message.
            if (null == data || data.size() == 0) {
                adapter.clear();
                emptyView.setImageAndText(R.drawable.task_empty_image, getString(R.string.no_task_record));
                emptyView.show();
            } else {
                adapter.setDatas(data);
                emptyView.hide();
            }
            ((FrgHighTaskContainer) getParentFragment()).endRefreshing();
        } else {
            // Success on a later page is the only place the page number grows. Example: refresh
            // sets 1, load-more asks for 2, and success makes it 2. A failure keeps it at 1, so
            // the retry asks for 2 again.
            ++pageIndex;
            adapter.addMoreDatas(data);
            ((FrgHighTaskContainer) getParentFragment()).endLoadingMore();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Every refresh asks for page 1 with the first-page flag, so the response replaces the
        // list.
        pageIndex = 1;
        loader.load(phone(), pageIndex, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 有数据时加载下一页, 成功后页码加一
        if (null == loader || adapter.isEmpty()) {
            // false tells the layout nothing is loading. An empty list, whether from no records or
            // a failed first page, disables paging until a refresh fills it.
            return false;
        }
        loader.load(phone(), pageIndex + 1, false);
        return true;
    }

    public boolean onBackPressed() {
        // A back press is never consumed here.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the adapter is empty, the only clickable row is the header; a tap on it is ignored.
        if (!adapter.isEmpty() && position > 0) {
            // position 0 is the empty-view header
            EntTask task = adapter.getItem(position - 1);
            if (task.isDisabled() || task.isFinished()) {
                return;
            }
            // opening a task requires a logged-in account
            if (AppManager.getAccount() == null) {
                mOperation.startActivity(ActLogin.class);
            } else {
                handleTaskClick(task);
            }
        }
    }

    private void handleTaskClick(EntTask model) {
        // An account was confirmed by onItemClick before this runs. Web records with no URL are
        // ignored, and the invite prefix opens ActInvite.
        EntAccount user = AppManager.getAccount();
        if (model.isWebTask()) {
            String url = model.getUrl();
            if (null != url) {
                if (url.startsWith("other://invite")) {
                    mOperation.startActivity(ActInvite.class);
                } else {
                    Bundle bundle = new Bundle();
                    // Phone and GUID are added to the stored URL's query, or start one.
                    bundle.putString("url", url + (url.contains("?") ? "&" : "?") + "Phone=" + user.getPhone() + "&AGUID=" + model.getGuid());
                    // Example: p (no query) becomes p?Phone=<phone>&AGUID=<guid>. The values are
                    // concatenated without encoding.
                    mOperation.startActivity(ActWebView.class, bundle);
                }
            }
        } else {
            // Other records go to ActTaskDetail, keyed by TASK_GUID and TASK_APP_NAME.
            Bundle bundle = new Bundle();
            bundle.putString("TASK_GUID", model.getGuid());
            bundle.putString("TASK_APP_NAME", model.getAppName());
            mOperation.startActivity(ActTaskDetail.class, bundle);
        }
    }

    /** 登录账户的手机号, 未登录时为 null(列表照样显示, 点任务时去登录) */
    private String phone() {
        EntAccount user = AppManager.getAccount();
        return null == user ? null : user.getPhone();
    }

    private String formatString(int resId, String number) {
        // Formats the reward into the resource pattern. Extra arguments are ignored by
        // String.format, and missing ones throw.
        return String.format(getString(resId), number);
    }
}
