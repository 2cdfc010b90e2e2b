/*
 * Loads the province list from the server and shows one name per row; tapping a row opens ActCity
 * with that province's id and name. doBusiness creates an empty list and an adapter bound to that
 * same list, then runs an async task that requests and parses the list in the background. On
 * success the task appends the rows to the list and refreshes the adapter. The click handler
 * indexes the same list, so row positions and data always line up.
 */
package com.calrerex.pocketmoney.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.entity.EntProvince;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省份(GetCityList Parent=0), 点击后进入 ActCity; ActCity 选好城市后关闭本页
 */
public class ActProvince extends BaseActivity {

	/**
	 * Backing list shared with mAdapter and the click handler; rows are appended in place and the
	 * list is never reassigned after doBusiness.
	 */
	private List<EntProvince> m_listData;

	private CommonAdapter<EntProvince> mAdapter;

	private ListView mListView;

	@Override
	protected int bindLayout() {
		return R.layout.act_listview;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText(getString(R.string.select_province));
		mListView = (ListView) findViewById(android.R.id.list);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes m_listData directly, which is correct because the adapter
				// shows this exact list in order.
				EntProvince province = m_listData.get(i);
				Bundle bd = new Bundle();
				bd.putString("provinceId", province.getId());
				bd.putString("provinceName", province.getName());
				// The extras travel under the keys "provinceId" and "provinceName"; the next page
				// receives them under exactly these names.
				mOperation.startActivity(ActCity.class, bd);
			}
		});
	}

	@Override
	protected void doBusiness() {
		m_listData = new ArrayList<EntProvince>();
		// Every row uses item_textview and binds only the province name into android.R.id.text1.
		mAdapter = new CommonAdapter<EntProvince>(this, m_listData, R.layout.item_textview) {
			@Override
			public void convert(ViewHolder helper, EntProvince item) {
				helper.setTextViewText(android.R.id.text1, item.getName());
			}
		};
		mListView.setAdapter(mAdapter);

		putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ToolAlert.loading(getContext(), R.string.loading, false);
			}

			@Override
			protected DataExchange doInBackground(Void... voids) {
				// Both the HTTP request and the XML parsing run off the UI thread; only the
				// resulting DataExchange reaches onPostExecute.
				return mXMLResolver.ResolveGetProvinceList(HttpUtil.request(mXMLGenerate.GetProvinceList()));
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);
				// The loading dialog is closed before the outcome is checked, so it goes away on
				// both success and failure.
				ToolAlert.closeLoading();
				if (dataExchange.isSuccess()) {
					// Unchecked cast: the back data is taken to be the province list produced by
					// ResolveGetProvinceList.
					List<EntProvince> list = (List<EntProvince>) dataExchange.getBackData();
					// A successful response with a null list leaves the screen empty and shows no
					// toast.
					if (list != null) {
						// Appending to the shared list, rather than swapping in a new one, keeps
						// the adapter's reference valid; notifyDataSetChanged then redraws the
						// rows.
						m_listData.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					ToolToast.showShort(dataExchange.getErrorInfo());
				}
			}
		});
	}
}
