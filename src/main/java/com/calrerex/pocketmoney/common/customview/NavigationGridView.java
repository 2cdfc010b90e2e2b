/*
 * A grid of navigation entries that reports each click as the string resource id of the tapped
 * entry's title. The static icon and title arrays have eight entries each and are indexed by grid
 * position. The constructor installs the adapter and makes the view handle its own item clicks,
 * and onMeasure expands to the full content height so every row shows inside a scrolling parent.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calrerex.pocketmoney.R;

public class NavigationGridView extends GridView implements AdapterView.OnItemClickListener {

    /**
     * Position i here pairs with position i in titleResIds, so both arrays must keep the same
     * order and length.
     */
    static int[] iconResIds = new int[]{R.drawable.icon_nav_0, R.drawable.icon_nav_1,
            R.drawable.icon_nav_2, R.drawable.icon_nav_3, R.drawable.icon_nav_4,
            R.drawable.icon_nav_5,
            R.drawable.icon_nav_7, R.drawable.bg_placeholder};
    static int[] titleResIds = new int[]{R.string.menu_nav_0, R.string.menu_nav_1,
            R.string.menu_nav_2, R.string.menu_nav_3, R.string.menu_nav_4,
            R.string.menu_nav_5, R.string.menu_nav_7,R.string.menu_nav_8};

    private OnGridItemClickListener itemClickListener;

    public NavigationGridView(Context context) {
        this(context, null);
    }

    public NavigationGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAdapter(new NavigationGridAdapter(context));
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes titleResIds directly, so tapping position 2 reports
        // R.string.menu_nav_2. A title stored as -1 makes that entry report nothing, and with no
        // listener set clicks do nothing.
        int titleResId = titleResIds[position];
        if (-1 != titleResId && itemClickListener != null)
            itemClickListener.onGridItemClick(titleResId);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so the whole grid is shown inside a scrolling parent
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
