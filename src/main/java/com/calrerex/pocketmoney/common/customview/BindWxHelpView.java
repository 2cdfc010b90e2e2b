/*
 * Shows four numbered help rows built from string resources, two of which embed the number passed
 * to setWXNumber in quotes and highlight it in red. It measures to its full content height so all
 * rows appear inside a scrolling parent. Each row has a copy button that copies the raw number and
 * shows a toast, but the button is visible only on rows whose item reports isCopyable.
 */
package com.calrerex.pocketmoney.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.model.BindHelpItem;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.XTextView;

import java.util.ArrayList;
import java.util.List;

public class BindWxHelpView extends ListView {

    public BindWxHelpView(Context context) {
        this(context, null);
    }

    public BindWxHelpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BindWxHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so every row is shown inside a scrolling parent
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Shifting right by two keeps the size within the 30 bits that MeasureSpec leaves below
        // its two mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setWXNumber(final String wxNumber) {
        // The quoted form is used both inside the text and as the highlight, so the red span
        // covers the quotes too; the copy action uses the unquoted wxNumber.
        final String quotedWxNumber = "\"" + wxNumber + "\"";
        final List<BindHelpItem> list = new ArrayList<>();
        list.add(new BindHelpItem(String.format(getResources().getString(R.string.bind_wx_help_1), quotedWxNumber), quotedWxNumber));
        list.add(new BindHelpItem(String.format(getResources().getString(R.string.bind_wx_help_2), quotedWxNumber), quotedWxNumber, true));
        list.add(new BindHelpItem(getResources().getString(R.string.bind_wx_help_3), getResources().getString(R.string.bind_wx_help_3_color)));
        list.add(new BindHelpItem(getResources().getString(R.string.bind_wx_help_4), getResources().getString(R.string.bind_wx_help_4_color)));

        this.setAdapter(new CommonAdapter<BindHelpItem>(getContext(), list, R.layout.list_item_bind_wx_help) {

            @Override
            public void convert(ViewHolder holder, final BindHelpItem item) {
                // Rows are numbered from one: position 0 shows 1.
                holder.setText(R.id.number, String.valueOf(holder.getPosition() + 1));
                XTextView textView = (XTextView) holder.getView(R.id.describe);
                textView.setText(item.getText());
                textView.setColorText(getResources().getColor(R.color.red), item.getHighlight());
                View copyButton = holder.getView(R.id.copy);
                // The listener is set again on every bind because list rows are reused; it ignores
                // the item and copies wxNumber for every row.
                copyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToolPhone.copy(BindWxHelpView.this.getContext(), wxNumber);
                        ToolToast.showShort("复制成功");
                    }
                });
                if (item.isCopyable())
                    holder.setVisible(R.id.copy);
                else
                    holder.setGone(R.id.copy);

                // With four items only position 3 hides last_item_bottom; positions 0 to 2 show
                // it, and a reused last row is reset on rebind.
                if (list.size() - 1 == holder.getPosition())
                    holder.setGone(R.id.last_item_bottom);
                else
                    holder.setVisible(R.id.last_item_bottom);
            }
        });
    }


}
