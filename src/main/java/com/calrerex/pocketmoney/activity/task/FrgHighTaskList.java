/*
 * Shows a paged task list in a ListView whose header row is an EmptyListView used for the empty
 * and error states. TaskListLoader reports back through onSuccess and onError, and the boolean
 * first callback parameter sends each result down the first-page path (replace rows, end
 * refreshing) or the next-page path (append rows, advance pageIndex, end loading more). Refresh
 * and load-more requests come from BGARefreshLayout, and both end signals go to the parent
 * fragment, which must be a FrgHighTaskContainer. Row taps need a logged-in account from
 * AppManager and open a web page, the invite screen or ActTaskDetail.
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
import com.calrerex.pocketmoney.loader.TaskListLoader;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.base.BaseFragment;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.EmptyListView;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.EntTask;
import com.calrerex.pocketmoney.global.AppManager;

import java.util.List;

/**
 * Task list fragment: the first page loads through TaskListLoader, pull-to-refresh reloads from
 * page 1, and the parent FrgHighTaskContainer is told when refreshing or loading more ends.
 */
public class FrgHighTaskList extends BaseFragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BaseCallback {

    /**
     * Holds only task rows; the empty-view header is not part of it, so each ListView position is
     * one higher than its adapter position.
     */
    private BGAAdapterViewAdapter<EntTask> adapter;

    private ListView listView;
    private EmptyListView emptyView;

    private TaskListLoader loader;

    /**
     * Starts at 1 for the first load. A pull-to-refresh resets it to 1, and each non-first
     * successful load adds one.
     */
    private int pageIndex = 1;

    /**
     * Lets onFirstUserVisible start its load only once per fragment instance.
     */
    private boolean firstLoad = true;

    @Override
    public int bindLayout() {
        return R.layout.fragment_task_list;
    }

    @Override
    public void doBusiness(Activity activity) {
        // Requests page 1 as soon as the views are set up, if no loader exists yet.
        // onFirstUserVisible separately creates a new loader and requests page 1 again while
        // firstLoad is true.
        if (null == loader) {
            loader = new TaskListLoader(getContext(), this);
            loader.load(phone()
                    , pageIndex
                    , true);
        }
        // Each row shows the icon, app name, description and formatted reward. Finished tasks also
        // get the finished background on the reward and the finished text colour on the
        // description.
        adapter = new BGAAdapterViewAdapter<EntTask>(getContext(), R.layout.item_high_task) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, EntTask model) {
                ImageView icon = helper.getImageView(R.id.task_icon);
                Glide.with(FrgHighTaskList.this)
                        .load(model.getIconUrl())
                        .placeholder(R.drawable.task_default_icon)
                        .crossFade()
                        .into(icon);

                helper.setText(R.id.task_app_name, model.getAppName());
                helper.setText(R.id.task_description, model.getDescription());
                helper.setText(R.id.task_item_reward, formatString(R.string.task_reward_format, model.getReward()));

                if(model.isFinished()){
                    helper.setBackgroundRes(R.id.task_item_reward, R.drawable.task_finished_bg);
                    helper.setTextColor(R.id.task_description, mContext.getResources().getColor(R.color.task_finished_text));
                }
            }
        };
        // The header is added before setAdapter, which older platform versions require. It takes
        // list position 0 even while hidden.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If no tasks are loaded, the only row is the header, so clicks are ignored; a tap on the
        // header itself is ignored too.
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

    @Override
    protected void onFirstUserVisible() {
        // Replaces any loader made in doBusiness and requests pageIndex with the first-page flag.
        // Clearing firstLoad keeps later visibility changes from loading again.
        if (firstLoad) {
            loader = new TaskListLoader(getContext(), this);
            loader.load(phone()
                    , pageIndex
                    , true);
            firstLoad = false;
        }
    }

    /**
     * Later visibility changes load nothing; after the first load, data changes only through
     * refresh and load-more.
     */
    @Override
    public void onUserInvisible() {
    }

    @Override
    public void onUserVisible() {
    }

    @Override
    public void onSuccess(Object data, Object... callbackParams) {
        // The data is cast to a task list without a check. The callback parameters pass through
        // unchanged, so onTasksLoaded can read the refresh flag.
        onTasksLoaded((List<EntTask>) data, callbackParams);
    }

    @Override
    public void onError(String msg, Object... callbackParams) {
        // A missing first parameter would throw, and a non-boolean one would fail the cast.
        boolean firstRefresh = (boolean) callbackParams[0];
        // A failed first page clears rows left from before, stops the refresh indicator and shows
        // the error in the header. A failed next page keeps the rows and only shows the message as
        // a toast.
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
            // A null or empty first page clears the old rows and shows the empty message.
            if (null == data || data.size() == 0) {
                adapter.clear();
                emptyView.setImageAndText(R.drawable.task_empty_image, getString(R.string.no_task));
                emptyView.show();
            } else {
                adapter.setDatas(data);
                emptyView.hide();
            }
            ((FrgHighTaskContainer) getParentFragment()).endRefreshing();
        } else {
            // pageIndex advances only here, after a next page arrives, so a failed load-more
            // leaves it as it was and the next attempt asks for the same page. Example: after a
            // refresh it is 1, load-more requests 2, success sets it to 2, and the next request is
            // 3.
            ++pageIndex;
            adapter.addMoreDatas(data);
            ((FrgHighTaskContainer) getParentFragment()).endLoadingMore();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh restarts from page 1 with the first-page flag, so its result replaces all rows
        // rather than appending.
        pageIndex = 1;
        if (null == loader) {
            loader = new TaskListLoader(getContext(), this);
        }
        loader.load(phone(), pageIndex, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 有数据时加载下一页, 成功后页码加一
        if (null == loader || adapter.isEmpty()) {
            // Returning false tells the refresh layout that no load started. An empty or failed
            // first page leaves the adapter empty, which blocks paging until a refresh brings
            // rows.
            return false;
        }
        loader.load(phone(), pageIndex + 1, false);
        return true;
    }

    /**
     * Returns false, so this fragment does not handle a back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    private void handleTaskClick(EntTask model) {
        // onItemClick has already checked for an account before calling this. A web task with a
        // null URL does nothing, and a URL with the invite prefix opens ActInvite without
        // parameters.
        EntAccount user = AppManager.getAccount();
        if (model.isWebTask()) {
            String url = model.getUrl();
            if (null != url) {
                if (url.startsWith("other://invite")) {
                    mOperation.startActivity(ActInvite.class);
                } else {
                    Bundle bundle = new Bundle();
                    // The phone number and the task GUID are appended to the task URL's query, or
                    // start one if it has none.
                    bundle.putString("url", url + (url.contains("?") ? "&" : "?") + "Phone=" + user.getPhone() + "&AGUID=" + model.getGuid());
                    // Example: x?id=7 becomes x?id=7&Phone=<phone>&AGUID=<guid>. The values are
                    // appended as they are, with no URL encoding.
                    mOperation.startActivity(ActWebView.class, bundle);
                }
            }
        } else {
            // Non-web tasks open ActTaskDetail with the GUID and app name under the TASK_GUID and
            // TASK_APP_NAME keys.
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

    /**
     * Fills number into the format pattern of the string resource, as for each row's reward text.
     * A pattern with more placeholders than arguments makes String.format throw.
     */
    private String formatString(int resId, String number) {
        return String.format(getString(resId), number);
    }
}
