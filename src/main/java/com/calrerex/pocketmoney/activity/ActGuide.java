/*
 * Shows a four-page introductory slider before the main screen. doBusiness() feeds four drawables
 * to the ImageIndicatorView in guide style. Tapping the fourth page opens ActMain and closes this
 * screen. onPosition() calls gone() on the view on the last page and visible() on the other pages.
 */
package com.calrerex.pocketmoney.activity;

import android.view.View;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.main.ActMain;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.view.ImageIndicatorView;

/**
 * 引导页
 */
public class ActGuide extends BaseActivity implements ImageIndicatorView.OnItemChangeListener {
    private ImageIndicatorView mImageIndicatorView;

    @Override
    protected int bindLayout() {
        return R.layout.act_guide;
    }

    /**
     * Runs before the views are set up, so the system bar is coloured and then hidden for the
     * full-screen guide.
     */
    @Override
    protected void inFrontOfInitView() {
        super.inFrontOfInitView();
        initSystemBar(R.color.guide_bar_color);
        hideSystemBar();
    }

    @Override
    protected void initViews() {
        mImageIndicatorView = (ImageIndicatorView) findViewById(R.id.guide_indicate_view);
    }

    @Override
    protected void initEvents() {
        mImageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                ToolLog.d("tag", "pos=" + position);
                 // Position 3 is hard-wired to the last of the four drawables, so adding or
                 // removing an image in doBusiness() means changing this number too.
                 if (position == 3) {
                    mOperation.startActivity(ActMain.class);
                    finish();
                }
            }
        });
        mImageIndicatorView.setOnItemChangeListener(this);
    }


    @Override
    protected void doBusiness() {
        Integer[] resArray = new Integer[] {
                R.drawable.icon_guide01,
                R.drawable.icon_guide02,
                R.drawable.icon_guide03,
                R.drawable.icon_guide04};

        mImageIndicatorView.setupLayoutByDrawable(resArray);
        mImageIndicatorView.setIndicateStyle(ImageIndicatorView.INDICATE_STYLE_GUIDE);
        mImageIndicatorView.show();
    }

    @Override
    public void onPosition(int position, int totalCount) {
        // With totalCount 4, position 3 calls gone() and positions 0 to 2 call visible().
        if (position == totalCount - 1) {
            mImageIndicatorView.gone();
        } else {
            mImageIndicatorView.visible();
        }
    }
}
