/*
 * Shows a paged list of recommended apps on the second main tab and starts DownloadService for a
 * picked app that is not yet installed. A pull-down reloads page 1 into m_listTask behind one
 * title row, and a pull-up appends the next page. Both fetch through requestListInBackground in
 * their background step and park the result in mDataExg, which the matching updateUI then reads.
 * mPage holds the page index shared by both paths, and the loading layout also serves as the empty
 * or error message. doBusiness creates the list, page and adapter before triggering the first
 * update.
 */
package com.calrerex.pocketmoney.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.adapter.AdpRecommendTask;
import com.calrerex.pocketmoney.base.BaseFragment;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolList;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.common.view.refresh.PullRefreshListView;
import com.calrerex.pocketmoney.common.view.refresh.RefreshableListView;
import com.calrerex.pocketmoney.entity.EntTask;
import com.calrerex.pocketmoney.service.DownloadService;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.util.PageUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页第二个标签
 */
public class FrgTwo extends BaseFragment
{
    /**
     * A pull-down always resets to page 1, and a pull-up adds one to the current page before
     * requesting and takes it back if the request fails.
     */
    private PullRefreshListView mListView;
    /**
     * Backs the adapter. After a successful, non-empty reload, entry 0 is the title row, followed
     * by the tasks in the order returned.
     */
    private List<EntTask> m_listTask;
    private AdpRecommendTask mAdapter;
    /**
     * Hand-off from updateBackground to updateUI. Both pull handlers write this one field.
     */
    private DataExchange mDataExg;
    private CommonLayoutLoading mCommonLayoutLoading;

    /**
     * Current page index and page size, created in doBusiness.
     */
    private PageUtil mPage;

    @Override
    public int bindLayout()
    {
        return R.layout.frg_two;
    }

    @Override
    public void initView(View view)
    {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.MIDTV);
        mHeader.setMidText(getString(R.string.tab_2));
        mCommonLayoutLoading = (CommonLayoutLoading) view.findViewById(R.id.common_lay_loading);
        mListView = (PullRefreshListView) view.findViewById(R.id.lv_list);
        // The loading text shows until a non-empty first page hides the layout.
        mCommonLayoutLoading.setText(getString(R.string.loading));
    }

    @Override
    public void initEvents()
    {

        // Pull-down handler. doBusiness triggers it once through startUpdateImmediate for the
        // first load.
        mListView.setOnUpdateTask(new RefreshableListView.OnPullUpUpdateTask()
        {
            @Override
            public void onUpdateStart()
            {
                mPage.setPageIndex(1);
            }

            @Override
            public void updateBackground()
            {
                // requestListInBackground writes the index back to mPage and takes the page size
                // from it.
                mDataExg = requestListInBackground(mPage.getPageIndex());
            }

            @Override
            public void updateUI()
            {
                // When no result was stored, the list and the message stay as they were.
                if (mDataExg != null)
                {
                    if (mDataExg.isSuccess())
                    {
                        // Unchecked cast. ResolveRecommendTaskList's back data is used as a list
                        // of EntTask.
                        List<EntTask> list = (List<EntTask>) mDataExg.getBackData();
                        if (ToolList.isEmpty(list))
                        {
                            // An empty first page clears the previous items and shows the message.
                            m_listTask.clear();
                            mAdapter.notifyDataSetChanged();
                            showFailedUI("没有推荐的任务~");
                        } else
                        {
                            // Clear, then the title, then the tasks. The title must land at index
                            // 0 for the click handler's row mapping.
                            m_listTask.clear();
                            initListTitle();
                            m_listTask.addAll(list);
                            mAdapter.notifyDataSetChanged();

                            mCommonLayoutLoading.setVisibility(View.GONE);
                        }
                    } else
                    {
                        // A failed reload empties the list so old items do not sit under the error
                        // text.
                        m_listTask.clear();
                        mAdapter.notifyDataSetChanged();

                        showFailedUI(mDataExg.getErrorInfo());
                    }
                }
            }
        });

        mListView.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask()
        {
            @Override
            public void onUpdateStart()
            {
                // After page 1 has loaded, a pull-up requests page 2. If that request fails,
                // updateUI sets the index back to 1.
                mPage.setPageIndex(mPage.getPageIndex() + 1);
            }

            @Override
            public void updateBackground()
            {
                mDataExg = requestListInBackground(mPage.getPageIndex());
            }

            @Override
            public void updateUI()
            {
                if (mDataExg.isSuccess())
                {
                    List<EntTask> list = (List<EntTask>) mDataExg.getBackData();
                    // An empty list means there are no more pages. The page index has already been
                    // incremented and is not rolled back, so the next pull-up requests the page
                    // after it.
                    if (!ToolList.isEmpty(list))
                    {
                        // New tasks go after the existing ones. No title row is added for later
                        // pages.
                        m_listTask.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else
                    {
                        ToolToast.showShort(getString(R.string.last_page));
                    }
                } else
                {
                    // 失败的页下次重新请求
                    mPage.setPageIndex(mPage.getPageIndex() - 1);
                    ToolToast.showShort(mDataExg.getErrorInfo());
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position - 1 skips the refresh header row of the list view. The first entry of
                // m_listTask is the title row from initListTitle, which has nothing to download.
                final EntTask task = m_listTask.get(position - 1);
                // The title row has no download, so a click on it does nothing.
                if (task.isTaskTitle())
                {
                    return;
                }
                ToolAlert.showCenterAlertDialog(getContext(), "提示", "确定要下载" + task.getTitle() + "吗?", "确定", "取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The installed check goes by package name, not by title. An app that is
                        // already installed only gets a notice.
                        if (!ToolPhone.isInstalledApp(getContext(), task.getPackageName()))
                        {
                            // The service receives the package URL, display name and size, plus
                            // recommend=true.
                            Intent intent = new Intent(getContext(), DownloadService.class);
                            intent.putExtra("downloadUrl", task.getPacket());
                            intent.putExtra("softName", task.getTitle());
                            intent.putExtra("fileSize", task.getSize());
                            intent.putExtra("recommend", true);
                            getActivity().startService(intent);
                        } else
                        {
                            ToolAlert.showNotice(getContext(), "您已经安装过" + task.getTitle() + "了");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void doBusiness(Activity context)
    {
        // Created here so that the adapter and mPage exist before startUpdateImmediate runs the
        // first pull-down.
        m_listTask = new ArrayList<>();
        mPage = new PageUtil();

        mAdapter = new AdpRecommendTask(context, m_listTask);
        mListView.setAdapter(mAdapter);

        mListView.startUpdateImmediate();
    }

    /**
     * Loads page 1 with its own AsyncTask. It shows the loading layout first and then handles the
     * result the same way as the pull-down's updateUI, without using mDataExg.
     */
    private void doLoadList()
    {
        new AsyncTask<Void, Void, DataExchange>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                mCommonLayoutLoading.setVisibility(View.VISIBLE);
            }

            @Override
            protected DataExchange doInBackground(Void... params)
            {
                return requestListInBackground(1);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange)
            {
                super.onPostExecute(dataExchange);

                if (dataExchange.isSuccess())
                {
                    List<EntTask> list = (List<EntTask>) dataExchange.getBackData();
                    if (ToolList.isEmpty(list))
                    {
                        m_listTask.clear();
                        mAdapter.notifyDataSetChanged();
                        showFailedUI("没有推荐的任务~");
                    } else
                    {
                        m_listTask.clear();
                        initListTitle();
                        m_listTask.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        mCommonLayoutLoading.setVisibility(View.GONE);
                    }
                } else
                {
                    m_listTask.clear();
                    mAdapter.notifyDataSetChanged();

                    showFailedUI(dataExchange.getErrorInfo());
                }
            }
        }.execute();
    }

    /**
     * Moves mPage to pageIndex before building the request. The pull handlers pass the current
     * index, so for them it stays the same, while doLoadList resets it to 1.
     */
    private DataExchange requestListInBackground(int pageIndex)
    {
        mPage.setPageIndex(pageIndex);
        String strXML = HttpUtil.request(mXMLGenerator.GetApplication(mPage.getPageIndex(), mPage.getPageSize()));
        return mXMLResolver.ResolveRecommendTaskList(strXML);
    }

    private String getFormatString(int resId, String val)
    {
        return String.format(getString(resId), val);
    }

    /**
     * Reuses the loading layout to show the text. It is made visible again because a successful
     * load hides it.
     */
    private void showFailedUI(String text)
    {
        mCommonLayoutLoading.setVisibility(View.VISIBLE);
        mCommonLayoutLoading.setText(text);
    }

    private void initListTitle()
    {
        // Built from an icon and text only. onItemClick skips it through isTaskTitle.
        m_listTask.add(new EntTask(R.drawable.icon_exclamation, "免费推荐，没有积分奖励"));
    }
}
