/*
 * Item-click callback with the same signature as the platform AdapterView listener: parent,
 * clicked view, position and row id.
 */
package com.calrerex.pocketmoney.common.view.custom;

import android.view.View;
import android.widget.AdapterView;

public abstract interface OnItemClickListener
{
  public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
