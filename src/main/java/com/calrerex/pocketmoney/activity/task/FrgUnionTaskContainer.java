/*
 * Container fragment that only inflates its layout; its single behaviour is sending an analytics
 * event whenever it is shown.
 */
package com.calrerex.pocketmoney.activity.task;

import android.app.Activity;
import android.view.View;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseFragment;
import com.calrerex.pocketmoney.analytics.Analytics;

public class FrgUnionTaskContainer extends BaseFragment {
    @Override
    public int bindLayout() {
        return R.layout.fragment_union_task_container;
    }

    @Override
    public void doBusiness(Activity activity) {

    }

    @Override
    public void initView(View v) {

    }

    @Override
    public void initEvents() {

    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to shown logs "1010". Hiding does not, and onHiddenChanged fires only on a
        // hide or show change.
        if (!hidden) {
            Analytics.getInstance().onEvent("1010");
        }
    }
}
