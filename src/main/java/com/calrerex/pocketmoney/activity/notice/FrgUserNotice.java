/*
 * Shows the logged-in user's notices in a pull-down-refresh list and opens a dialog with a
 * notice's full text when a row is tapped. Without an account, doBusiness turns the loading layout
 * into a login prompt whose button opens the login screen, and returns before notices, the adapter
 * or prepared are set. With an account, refreshes fetch notices for the current user id in
 * updateBackground, and updateUI fills the list or shows the empty or error state. dataLoaded and
 * prepared together decide whether loadData starts a refresh.
 */
package com.calrerex.pocketmoney.activity.notice;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.activity.ActLogin;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.LazyFragment;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.tool.ToolList;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.common.view.dialog.MessageDialog;
import com.calrerex.pocketmoney.common.view.refresh.PullDownRefreshListView;
import com.calrerex.pocketmoney.common.view.refresh.RefreshableListView.OnUpdateTask;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.NoticeEntity;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：用户消息页面
 *  */
public class FrgUserNotice extends LazyFragment implements AdapterView.OnItemClickListener {
    private PullDownRefreshListView listView;
    CommonLayoutLoading loadingLayout;
    DataExchange exchange;
    List notices;
    CommonAdapter adapter;
    /**
     * Stays false when doBusiness finds no account, so loadData never starts a refresh in that
     * case.
     */
    private boolean prepared;   // 是否初始化布局
    /**
     * Becomes true on any successful reply, even an empty one; failures leave it false so the next
     * visible loadData fetches again.
     */
    boolean dataLoaded; // 是否已经加载过数据

    @Override
    public int bindLayout() {
        return R.layout.common_listview;
    }

    @Override
    public void doBusiness(Activity activity) {
        if (AppManager.getAccount() == null) {
            // The loading layout is the list's empty view, so the prompt shows in place of the
            // list; its button is wired in initEvents.
            showLoginPrompt();
            return;
        }
        notices = new ArrayList<>();
        adapter = new CommonAdapter(getContext(), notices, R.layout.notice_item_layout) {
            @Override
            public void convert(ViewHolder holder, Object item) {
                NoticeEntity notice = (NoticeEntity) item;
                bindNotice(holder, notice);
            }
            // 绑定数据
            public void bindNotice(ViewHolder holder, NoticeEntity notice) {
                holder.setText(R.id.tv_content, notice.getTitle());
                // Only the last row hides its bottom divider: with 2 notices, position 1 hides it
                // and position 0 shows it.
                if (this.getCount() - 1 == holder.getPosition())
                    holder.setGone(R.id.vi_bottomline);
                else
                    holder.setVisible(R.id.vi_bottomline);
            }
        };
        listView.setAdapter(adapter);
        prepared=true;
        loadData();
    }

    @Override
    public void initView(View view) {
        listView = (PullDownRefreshListView) view.findViewById(android.R.id.list);
        loadingLayout = (CommonLayoutLoading) view.findViewById(R.id.commonLayoutLoading);
        loadingLayout.setText(R.string.loading_text);
        listView.setEmptyView(loadingLayout);
    }

    @Override
    public void initEvents() {
        listView.setOnUpdateTask(new OnUpdateTask() {
            @Override
            public void onUpdateStart() {

            }

            @Override
            public void updateBackground() {
                exchange = loadNotices(1);
            }

            @Override
            public void updateUI() {
                // A null exchange leaves the screen and dataLoaded unchanged.
                if (exchange != null) {
                    if (exchange.isSuccess()) {
                        dataLoaded = true;
                        List list = (List) exchange.getBackData();
                        if (!ToolList.isEmpty(list)) {
                            // Guards against notices being unset, which happens when doBusiness
                            // returned early without an account.
                            if (notices == null) {
                                notices = new ArrayList<>();
                            }
                            notices.clear();
                            notices.addAll(list);
                            adapter.notifyDataSetChanged();
                            loadingLayout.setVisibility(View.GONE);
                        }else {
                            // A successful reply with no items clears old rows and shows the
                            // no-data state.
                            notices.clear();
                            adapter.notifyDataSetChanged();
                            showEmpty();
                        }
                    } else {
                        if (notices == null) {
                            notices = new ArrayList<>();
                        }
                        notices.clear();
                        adapter.notifyDataSetChanged();
                        showError();
                    }
                }
            }
        });
        // 未登录 按钮点击事件
        loadingLayout.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperation.startActivity(ActLogin.class);
            }
        });
        listView.setOnItemClickListener(this);
    }

    public boolean isLazyLoad() {
        return false;
    }

    // 延迟加载数据
    @Override
    protected void loadData() {
        // Requires the adapter attached, the page visible to the user and no earlier successful
        // fetch.
        if(prepared&&isUserVisible&&!dataLoaded){
               listView.startUpdateImmediate();
        }
    }

    // 加载消息
    private DataExchange loadNotices(int flag) {
        // The account is read again at request time, so the user id sent is the current one, not
        // the one checked in doBusiness.
        EntAccount user = AppManager.getAccount();
        // The call returns the response text directly and so waits on the network, which is why it
        // runs from updateBackground.
        String response = HttpUtil.request(mXMLGenerator.GetNoticeList(user.getUserId()));
        return MessageDialog.parseNotices(response);
    }

    // 提示登录
    private void showLoginPrompt() {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        loadingLayout.setImageAndText(R.drawable.ic_default, R.string.no_login_prompt);
        // The button label is set only here, in the not-logged-in state.
        loadingLayout.setButtonText(R.string.login_right_now);
    }

    // 数据为空
    final void showEmpty() {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        loadingLayout.setImageAndText(R.drawable.ic_default, R.string.no_data);
    }

    // 加载错误
    final void showError() {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        loadingLayout.setImageAndText(R.drawable.ic_default, R.string.text_error);
    }

    // 点击消息查看详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one, so the row at position 1 opens notices[0]; the
        // dialog title is the first tab label.
        NoticeEntity entity = (NoticeEntity) notices.get(position - 1);
        new MessageDialog(getContext()).builder()
                .setTitle(ActNotice.tabTitles[0])
                .setSubTitle(entity.getTitle())
                .setMessage(entity.getContent() + "\n" + entity.getTime())
                .show();
    }

}
