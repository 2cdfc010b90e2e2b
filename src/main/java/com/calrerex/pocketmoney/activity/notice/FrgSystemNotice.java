/*
 * Shows system notices in a pull-down-refresh list and opens a dialog with a notice's full text
 * when a row is tapped. initView finds the list and the loading layout, which serves as the list's
 * empty view. initEvents installs the refresh task, and doBusiness builds the adapter over
 * notices, marks the page prepared and calls loadData. A refresh fetches and parses notices in
 * updateBackground, and updateUI then either copies the items into notices or switches the loading
 * layout to an empty or error state. doBusiness relies on initView having set listView.
 */
package com.calrerex.pocketmoney.activity.notice;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.LazyFragment;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.tool.ToolList;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.common.view.dialog.MessageDialog;
import com.calrerex.pocketmoney.common.view.refresh.PullDownRefreshListView;
import com.calrerex.pocketmoney.common.view.refresh.RefreshableListView.OnUpdateTask;
import com.calrerex.pocketmoney.entity.NoticeEntity;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：系统消息页面
 */
public class FrgSystemNotice extends LazyFragment implements AdapterView.OnItemClickListener {
    private PullDownRefreshListView listView;
    CommonLayoutLoading loadingLayout;
    DataExchange exchange;
    List notices;
    CommonAdapter adapter;

    /**
     * Set at the end of doBusiness once the adapter is attached, so loadData cannot start a
     * refresh before the list has an adapter.
     */
    private boolean prepared;   // 是否初始化布局
    /**
     * Becomes true on any successful reply, an empty one included; a failed or null reply leaves
     * it false, so a later loadData call while visible fetches again.
     */
    boolean dataLoaded ; // 是否已经加载过数据

    @Override
    public int bindLayout() {
        return R.layout.common_listview;
    }

    @Override
    public void doBusiness(Activity activity) {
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
                // Only the last row hides its bottom divider: with 3 notices, position 2 hides it
                // while positions 0 and 1 show it.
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
                // Runs off the UI thread; the result is handed to updateUI through the
                // exchange field.
                exchange = loadNotices(1);
            }

            @Override
            public void updateUI() {
                // A null exchange changes nothing on screen and leaves dataLoaded as it was.
                if (exchange != null) {
                    if (exchange.isSuccess()) {
                        dataLoaded = true;
                        List list = (List) exchange.getBackData();
                        // A successful reply without items still clears the old rows and shows the
                        // no-data state, so stale notices are not kept.
                        if (!ToolList.isEmpty(list)) {
                            notices.clear();
                            notices.addAll(list);
                            adapter.notifyDataSetChanged();
                            loadingLayout.setVisibility(View.GONE);
                        }else {
                            notices.clear();
                            adapter.notifyDataSetChanged();
                            showEmpty();
                        }
                    } else {
                       notices.clear();
                        adapter.notifyDataSetChanged();
                        showError();
                    }
                }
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
        // All three must hold: the adapter is attached, the page is visible to the user and no
        // fetch has yet succeeded.
        if(prepared&&isUserVisible&&!dataLoaded){
            listView.startUpdateImmediate();
        }
    }

    // 加载消息
    private DataExchange loadNotices(int flag) {
        // The request is built with a null user id and the call returns the response text
        // directly, so it waits on the network; this is why it is called from updateBackground.
        String response = HttpUtil.request(mXMLGenerator.GetNoticeList(null));
        return MessageDialog.parseNotices(response);
    }

    // 数据为空
    final void showEmpty() {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Empty and error states share the image and differ only in text.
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
        // dialog title is the second tab label.
        NoticeEntity entity = (NoticeEntity) notices.get(position - 1);
        new MessageDialog(getContext()).builder().setTitle(ActNotice.tabTitles[1])
                .setSubTitle(entity.getTitle())
                .setMessage(entity.getContent() + "\n" + entity.getTime())
                .show();
    }
}
