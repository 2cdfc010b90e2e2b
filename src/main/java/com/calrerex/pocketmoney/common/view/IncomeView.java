/*
 * Renders one account row from the income_item_ui layout. The constructor binds the four text
 * views and gives the icon text a fixed left icon, and setView fills the name, amount and remark
 * from an EntAccount. The icon goes through loadDrawable because setCompoundDrawables draws a
 * drawable using its own bounds.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.entity.EntAccount;

public class IncomeView extends LinearLayout {
    private TextView iconText;
    private TextView remarkText;
    private TextView nameText;
    private TextView amountText;

    public IncomeView(Context context) {
        this(context, null);
    }

    public IncomeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public IncomeView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        View rootView = LayoutInflater.from(context).inflate(R.layout.income_item_ui, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        iconText = (TextView) rootView.findViewById(R.id.icon_tv);
        remarkText = (TextView) rootView.findViewById(R.id.remark);
        nameText = (TextView) rootView.findViewById(R.id.name_tv);
        amountText = (TextView) rootView.findViewById(R.id.amount_tv);
        iconText.setCompoundDrawables(loadDrawable(R.drawable.icon_zhuanzhang), null, null, null);
        iconText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(
                        R.dimen.two_z));
    }

    private Drawable loadDrawable(int id) {
        Drawable icon = getResources().getDrawable(id);
        // Bounds are required here; without them setCompoundDrawables would draw the icon at zero
        // size. Both sides use income_icon_size, which gives a square icon.
        icon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.income_icon_size),
                getResources().getDimensionPixelSize(R.dimen.income_icon_size));
        return icon;
    }

    public void setView(EntAccount accountDTO) {
        nameText.setText(accountDTO.getName());
        // Concatenating with an empty string turns the amount into text, so setText never resolves
        // a numeric value as a resource ID.
        amountText.setText("" + accountDTO.getAmount());
        remarkText.setText(accountDTO.getRemark());
    }

}
