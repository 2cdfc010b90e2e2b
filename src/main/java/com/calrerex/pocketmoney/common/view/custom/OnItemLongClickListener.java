/*
 * Item long-click callback mirroring the platform signature, whose boolean result tells whether
 * the long click was consumed.
 */
package com.calrerex.pocketmoney.common.view.custom;

import android.view.View;
import android.widget.AdapterView;

public abstract interface OnItemLongClickListener
{
  public abstract boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
