/*
 * Hosts a banner carousel above a two-page pager, the high-pay task list and the task record list,
 * inside a pull-to-refresh layout, and keeps the tab bar and the pager selected in both
 * directions. Each refresh reloads banners of type 600 and forwards the refresh or load-more call
 * to whichever child page is added and visible. The carousel starts with one banner rebuilt from
 * preferences. A successful load caches the first banner back to preferences and replaces the list
 * in place. Children end the indicators through endRefreshing and endLoadingMore.
 */
package com.calrerex.pocketmoney.activity.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.ActWebView;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.base.BaseFragment;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.view.CustomTabView;
import com.calrerex.pocketmoney.common.view.TabSwitchListener;
import com.calrerex.pocketmoney.entity.BannerEntity;
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.holder.BannerViewHolder;
import com.calrerex.pocketmoney.presenter.BannerLoader;
import com.calrerex.pocketmoney.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class FrgHighTaskContainer extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    CustomTabView tabView;
    private FrgHighTaskList highTaskList;
    private FrgTaskRecordList taskRecordList;
    private BGARefreshLayout refreshLayout;
    ConvenientBanner bannerView;
    Fragment[] pages;
    ViewPager viewPager;

    private BannerLoader bannerLoader;

    /**
     * Raw list of BannerEntity shared by the carousel and the click handler; it is mutated in
     * place rather than replaced, because setPages holds this same reference.
     */
    List bannerList;

    private BaseCallback<List> bannerCallback = new BaseCallback<List>() {

        @Override
        public void onSuccess(List data, Object... tags) {
            // The first tag is read as an Integer: the banner type passed to load, 600 here.
            int type = (Integer) tags[0];
            // A null or empty result keeps whatever banners are already showing, including the
            // cached one.
            if (data == null || data.size() == 0) {
                return;
            }
            // Only the first banner is cached; doBusiness rebuilds the starting list from these
            // three keys.
            String image = ((BannerEntity) data.get(0)).getImageUrl();
            String link = ((BannerEntity) data.get(0)).getLinkUrl();
            String id = ((BannerEntity) data.get(0)).getId();
            switch (type) {
                case 600:
                    ToolPreferences.putString(getContext(), "PREF_TOP_TASK_BANNER_IMAGE", image);
                    ToolPreferences.putString(getContext(), "PREF_TOP_TASK_BANNER_LINK", link);
                    ToolPreferences.putString(getContext(), "PREF_TOP_TASK_BANNER_ID", id);
                    // Clearing and refilling the same list object, then notifying the carousel,
                    // redraws it without calling setPages again.
                    bannerList.clear();
                    bannerList.addAll(data);
                    bannerView.notifyDataSetChanged();
                    break;
                default:
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(String message, Object... tags) {
        }

    };

    @Override
    public int bindLayout() {
        return R.layout.fragment_high_pay_task_container;
    }

    @Override
    public void doBusiness(Activity activity) {
        // Seeding one cached entry gives the carousel a page to show before the network load
        // returns.
        bannerList = new ArrayList();
        bannerList.add(BannerEntity.fromPrefs(getContext(), "PREF_TOP_TASK_BANNER_IMAGE", "PREF_TOP_TASK_BANNER_LINK", "PREF_TOP_TASK_BANNER_ID"));
        bannerLoader = new BannerLoader(getContext(), bannerCallback);
        // Page order must match the tabs: index 0 is the high-pay list, index 1 the record list.
        pages = new Fragment[2];
        pages[0] = highTaskList = new FrgHighTaskList();
        pages[1] = taskRecordList = new FrgTaskRecordList();
        TaskPagerAdapter adapter = new TaskPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabView.setDefault();

        loadBanners();
        // Starting the refresh calls the delegate below, which loads banners and refreshes the
        // visible child page.
        this.refreshLayout.beginRefreshing();
        Analytics.getInstance().onEvent("1009");
    }

    @Override
    public void initView(View view) {
        tabView = (CustomTabView) view.findViewById(R.id.tab_view);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);
        bannerView = (ConvenientBanner) view.findViewById(R.id.banner_view);
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        // The banner height comes from SysEnv.BANNER_HEIGHT rather than from the layout file.
        layoutParams.height = SysEnv.BANNER_HEIGHT;
        bannerView.setLayoutParams(layoutParams);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }

    @Override
    public void initEvents() {
        tabView.setOnTabClickListener(new TabSwitchListener() {

            @Override
            public void onFirstTabClick() {
                viewPager.setCurrentItem(0, true);
            }

            @Override
            public void onSecondTabClick() {
                viewPager.setCurrentItem(1, true);
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every position other than 0 selects the second tab.
                if (position == 0) {
                    tabView.selectFirstTab();
                } else {
                    tabView.selectSecondTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(viewHolder);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        bannerLoader.load(600);
        // The visible child is found through its user-visible hint, checking the high-pay list
        // first; if neither child qualifies, only the banners reload.
        if (highTaskList != null && highTaskList.isAdded() && highTaskList.getUserVisibleHint()) {
            highTaskList.onBGARefreshLayoutBeginRefreshing(refreshLayout);
        } else if (taskRecordList != null && taskRecordList.isAdded() && taskRecordList.getUserVisibleHint()) {
            taskRecordList.onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns the visible child's answer, or false when no child is added and visible.
        if (highTaskList != null && highTaskList.isAdded() && highTaskList.getUserVisibleHint()) {
            return highTaskList.onBGARefreshLayoutBeginLoadingMore(refreshLayout);
        } else if (taskRecordList != null && taskRecordList.isAdded() && taskRecordList.getUserVisibleHint()) {
            return taskRecordList.onBGARefreshLayoutBeginLoadingMore(refreshLayout);
        } else {
            return false;
        }
    }

    public boolean hasTitleBar() {
        return false;
    }

    /**
     * Public so that a child page can stop the shared indicator when its own load completes.
     */
    public void endRefreshing() {
        refreshLayout.endRefreshing();
    }

    public void endLoadingMore() {
        refreshLayout.endLoadingMore();
    }

    private void loadBanners() {
        // The account name is read once here, when the click listener is built.
        final String account = AppManager.getAccountName();
        bannerView.setPages(new CBViewHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createHolder() {
                return new BannerViewHolder();
            }
        }, bannerList)
                .setPageIndicator(new int[]{R.mipmap.banner_unchecked, R.mipmap.banner_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(5000L);

        bannerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position indexes the live bannerList, so it reflects the latest
                // replacement.
                String link = ((BannerEntity) bannerList.get(position)).getLinkUrl();
                Analytics.getInstance().trackBannerClick(((BannerEntity) bannerList.get(position)).getId(), AppManager.getAccountName());
                if (!TextUtils.isEmpty(link)) {
                    Bundle bundle = new Bundle();
                    // Appends the account with "&" when the link already has a query and "?"
                    // otherwise: "page" becomes "page?Account=acc", and "page?a=1" becomes
                    // "page?a=1&Account=acc". An empty link opens nothing, though the click is
                    // still tracked.
                    bundle.putString("url", link + (link.contains("?") ? "&" : "?") + "Account=" + account);
                    mOperation.startActivity(ActWebView.class, bundle);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The same analytics event sent in doBusiness is sent again each time the fragment is
        // shown after being hidden.
        if (!hidden) {
            Analytics.getInstance().onEvent("1009");
        }
    }
}
