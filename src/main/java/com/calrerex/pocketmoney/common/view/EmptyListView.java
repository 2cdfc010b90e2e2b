/*
 * Placeholder shown when a list has no data: it inflates common_empty_view, centers it, and offers
 * setters for its message, image and optional button. init finds the child views first and then
 * sets the inner container's height to the pagesize_z dimension, replacing whatever height the
 * layout gave it. hide and show toggle only that container, while this outer layout stays in the
 * hierarchy.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

public class EmptyListView extends LinearLayout {

    private View rootView;
    private LayoutInflater inflater;

    private TextView textView;
    private Button button;
    private ImageView imageView;
    private RelativeLayout container;

    public EmptyListView(Context context) {
        super(context);
        init(context);
    }

    public EmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private View findView(int resourceID) {
        return rootView.findViewById(resourceID);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.common_empty_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
        // Must run before the container's LayoutParams are read below, because container is null
        // until the views are looked up.
        initViews();
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.pagesize_z);
        container.setLayoutParams(layoutParams);
    }

    private void initViews() {
        textView = (TextView) findView(R.id.empty_tv);
        imageView = (ImageView) findViewById(R.id.empty_iv);
        button = (Button) findViewById(R.id.empty_btn);
        container = (RelativeLayout) findView(R.id.empty_container_view);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The button is made visible first, so calling this is what reveals it; the text is looked up
     * from a string resource ID.
     */
    public void setButtonText(int resID) {
        if (button.getVisibility() != View.VISIBLE) {
            button.setVisibility(View.VISIBLE);
        }
        button.setText(getResources().getString(resID));
    }

    public void setImage(int resID) {
        // The null check skips the call when the layout has no view with this id; the image is
        // made visible before its resource is set.
        if (null != imageView) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resID);
        }
    }

    public void setImageAndText(int resID, int textResID) {
        setImage(resID);
        setText(textResID);
    }

    public void setImageAndText(int resID, String text) {
        setImage(resID);
        setText(text);
    }

    /**
     * Replaces any earlier listener on the button and leaves the button's visibility unchanged.
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setText(int resID) {
        setText(getResources().getString(resID));
    }

    public void setText(String text) {
        if (null != textView) {
            textView.setText(text);
        }
    }
}
