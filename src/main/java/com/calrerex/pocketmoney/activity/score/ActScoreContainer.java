/*
 * Shows score records split into pages behind a tab strip. doBusiness creates a ScorePresenter
 * with loadCallback and asks it to load; the callback shows loading text on start, builds the
 * pager and tabs from a returned page list on success, writes the message onto the loading layout
 * on error, and hides that layout on finish. Tabs and pager are made visible only when a non-empty
 * page list arrives. pagerAdapter is replaced on each successful showPages call.
 */
package com.calrerex.pocketmoney.activity.score;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.business.ScorePresenter;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar.HeaderStyle;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.common.view.PagerSlidingTabStrip;

import java.util.List;

/**
 * 功能描述：积分记录界面
 */
public class ActScoreContainer extends BaseActivity {
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    CommonLayoutLoading loadingLayout;
    ScorePagerAdapter pagerAdapter;

    private ScorePresenter presenter;

    @Override
    protected int bindLayout() {
        return R.layout.act_score_container;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getString(R.string.point_detail));

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager_score);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.color_theme));
        loadingLayout = (CommonLayoutLoading) findViewById(R.id.commonLayoutLoading);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void doBusiness() {
        presenter = new ScorePresenter(this, loadCallback);
        // The load outcome comes back through loadCallback, not through a return value.
        presenter.load("1");

        // Reported once per doBusiness call, right after load is requested, whatever the load
        // outcome.
        Analytics.getInstance().onEvent("1022");
    }

    private BaseView loadCallback = new BaseView() {

        @Override
        public void onSuccess(Object data) {
            // data is cast to a List of pages; any other type fails the cast here.
            showPages((List) data);
        }

        @Override
        public void onError(String errorMsg) {
            loadingLayout.setText(errorMsg);
        }

        public void showPages(List pages) {
            // A null or empty page list returns early, so the tabs and pager are never made
            // visible and only the loading layout's own text remains.
            if(pages==null||pages.size()==0){
                return;
            }
            pagerAdapter =new ScorePagerAdapter(pages,getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Converts 4 dp to pixels with the display density and truncates: density 2.0 gives 8
            // px, 1.5 gives 6 px.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            viewPager.setPageMargin(pageMargin);
            // setViewPager comes after setAdapter because the strip builds its tabs from the
            // pager's adapter.
            tabStrip.setViewPager(viewPager);
            tabStrip.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStart() {

            loadingLayout.setText(getString(R.string.loading_filter_data));
        }

        @Override
        public void onFinish() {
            // Hiding the loading layout also hides any error text set on it by onError.
            loadingLayout.setVisibility(View.GONE);
        }
    };


}
