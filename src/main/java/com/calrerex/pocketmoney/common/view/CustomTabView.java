/*
 * Draws a two-tab bar from the tab_bottom_ui layout and keeps one tab highlighted at a time. Taps
 * on either tab go through onClick, which switches only when the other tab is currently selected,
 * so repeated taps on the active tab neither restyle nor notify. Each select method swaps the
 * orange and white styling between the two tabs, records selectedIndex and then calls the matching
 * TabSwitchListener method if one is registered. Register the listener before setDefault to
 * receive the initial callback.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

public class CustomTabView extends LinearLayout implements View.OnClickListener {
    private LinearLayout firstTab;
    private LinearLayout secondTab;
    private TextView firstTabText;
    private TextView secondTabText;
    /**
     * 0 means the first tab and 1 the second. It starts at 0 before any styling is applied, so a
     * tap on the first tab before setDefault or selectFirstTab is ignored.
     */
    private int selectedIndex;
    private TabSwitchListener tabClickListener;

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomTabView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Inflated without a parent and then added with explicit LayoutParams, so the bar fills
        // the width and wraps its height.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_bottom_ui,
                        null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
        firstTab = (LinearLayout) view.findViewById(R.id.ll_bal);
        secondTab = (LinearLayout) view.findViewById(R.id.ll_income);
        firstTabText = (TextView) view.findViewById(R.id.balance);
        secondTabText = (TextView) view.findViewById(R.id.income);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
    }

    /**
     * Called directly, this restyles and, when a listener is set, notifies even if the first tab
     * is already selected; only onClick filters out repeats.
     */
    public void selectFirstTab() {
        firstTab.setBackgroundResource(R.color.orange_color);
        firstTabText.setTextColor(getResources().getColor(R.color.white));
        firstTabText.setBackgroundResource(R.drawable.red_white_oval);
        secondTab.setBackgroundResource(R.color.color_white);
        secondTabText.setTextColor(getResources().getColor(R.color.character_1_color));
        // Resource 0 clears the text background, so the oval shows only behind the selected tab's
        // label.
        secondTabText.setBackgroundResource(0);
        selectedIndex = 0;
        if (this.tabClickListener != null) {
            this.tabClickListener.onFirstTabClick();
        }
    }

    public void selectSecondTab() {
        secondTab.setBackgroundResource(R.color.orange_color);
        secondTabText.setTextColor(getResources().getColor(R.color.white));
        secondTabText.setBackgroundResource(R.drawable.red_white_oval);
        firstTab.setBackgroundResource(R.color.color_white);
        firstTabText.setTextColor(getResources().getColor(R.color.character_1_color));
        firstTabText.setBackgroundResource(0);
        this.selectedIndex = 1;
        if (this.tabClickListener != null) {
            this.tabClickListener.onSecondTabClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bal:
                if (selectedIndex == 1) {
                    selectFirstTab();
                }
                break;
            case R.id.ll_income:
                if (selectedIndex == 0) {
                    selectSecondTab();
                }
                break;
        }
    }

    public void setDefault() {
        selectFirstTab();
    }

    public void setOnTabClickListener(TabSwitchListener listener) {
        this.tabClickListener = listener;
    }
}
