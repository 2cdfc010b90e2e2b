/*
 * Deprecated empty screen: bindLayout() returns 0 and every lifecycle hook has an empty body.
 */
package com.calrerex.pocketmoney.activity;

import com.calrerex.pocketmoney.base.BaseActivity;

@Deprecated
public class ActInsurancePA extends BaseActivity {

    @Override
    protected int bindLayout() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void doBusiness() {

    }
}
