/*
 * Shows two record lists in one container and switches between them with the header's left and
 * right tags. Each tag click calls changeToFragment. The first time a tab is picked, that method
 * creates its fragment; later picks only show it again, so each tab keeps one fragment instance
 * across switches.
 */
package com.calrerex.pocketmoney.activity.lottery;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;

public class ActLotteryRecord extends BaseActivity {
    /**
     * Tab indices passed to changeToFragment. Any other value makes the switch add or show
     * nothing.
     */
    public static final int TAB_LEFT = 1;
    public static final int TAB_RIGHT = 2;

    private FragmentManager mFragmentManager;
    private FrgLottery mFrgLeft; //抽奖记录
    private FrgAll mFrgRight; //全部记录

    @Override
    public int bindLayout() {
        return R.layout.act_lottery_record;
    }

    @Override
    public void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_TAG);
    }

    @Override
    public void initEvents() {
        mHeader.setOnTagCLickListener(new CommonHeaderBar.OnTagClickListener() {
            @Override
            public void onLeftTagClick() {
                changeToFragment(TAB_LEFT);
            }

            @Override
            public void onRightTagClick() {
                changeToFragment(TAB_RIGHT);
            }
        });
    }

    @Override
    public void doBusiness() {
        // changeToFragment uses this manager, so it must be set before any tag click reaches that
        // method. It is set here, before the left tag is checked.
        mFragmentManager = getSupportFragmentManager();
        mHeader.setLeftTagChecked();
    }

    /*
  * 改变Fragment
  */
    private void changeToFragment(int tabIndex) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The hide runs in the same transaction as the add or show below, so the whole switch is
        // committed as one step.
        hideFragments(transaction);
        switch (tabIndex) {
            case TAB_LEFT:
                if (mFrgLeft == null) {
                    mFrgLeft = new FrgLottery();
                    transaction.add(R.id.id_container, mFrgLeft);
                } else {
                    transaction.show(mFrgLeft);
                }
                break;
            case TAB_RIGHT:
                if (mFrgRight == null) {
                    mFrgRight = new FrgAll();
                    transaction.add(R.id.id_container, mFrgRight);
                } else {
                    transaction.show(mFrgRight);
                }
                break;
        }
        // This commits even after the activity state has been saved, and in that case the switch
        // can be lost on restore.
        transaction.commitAllowingStateLoss();
    }


}
