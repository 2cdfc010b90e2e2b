/*
 * Lists the cities of the province given by the provinceId and provinceName extras and lets the
 * user pick one. doBusiness reads the extras, binds an adapter to an empty list, and then starts
 * an AsyncTask that builds the request XML, sends it and resolves the reply into cities. A tap
 * sends a local broadcast with the city and province names and ids, finishes any open ActProvince,
 * and closes this screen.
 */
package com.calrerex.pocketmoney.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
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
import com.calrerex.pocketmoney.entity.EntCity;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

public class ActCity extends BaseActivity {

	private String m_strProvinceId;
	private String m_strProvinceName;

	/**
	 * The adapter holds this same list, so adding rows in place followed by notifyDataSetChanged
	 * is enough to show them.
	 */
	private List<EntCity> m_listData;

	private CommonAdapter mAdapter;

	private ListView mListView;

	@Override
	protected int bindLayout() {
		return R.layout.act_listview;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("选择城市");
		mListView = (ListView) findViewById(android.R.id.list);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				EntCity city = m_listData.get(i);
				Intent intent = new Intent("com.calrerex.pocketmoney.RECEIVE_PROVINCE_CITY");
				intent.putExtra("city", city.getName());
				intent.putExtra("province", m_strProvinceName);
				intent.putExtra("cityId", city.getId());
				intent.putExtra("provinceId", m_strProvinceId);
				// LocalBroadcastManager delivers only inside this process, to receivers registered
				// for this exact action string.
				LocalBroadcastManager.getInstance(ActCity.this).sendBroadcast(intent);
				// Finishing the province screen as well means the user returns to the screen that
				// opened the province picker.
				mApplication.removeActivity(ActProvince.class);
				finish();
			}
		});
	}

	@Override
	protected void doBusiness() {
		// The extras must be read before doRequest, which uses the province id; a missing extra
		// gives null.
		m_strProvinceId = getIntent().getStringExtra("provinceId");
		m_strProvinceName = getIntent().getStringExtra("provinceName");
		m_listData = new ArrayList<EntCity>();
		mAdapter = new CommonAdapter<EntCity>(this, m_listData,
				R.layout.item_textview) {

			@Override
			public void convert(ViewHolder helper, EntCity item) {
				helper.setTextViewText(android.R.id.text1, item.getName());
			}
		};

		mListView.setAdapter(mAdapter);
		doRequest();
	}

	private void doRequest() {
		putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ToolAlert.loading(getContext(), R.string.loading, false);
			}

			@Override
			protected DataExchange doInBackground(Void... voids) {
				// Runs on a background thread: the generator builds the city-list request for the
				// province and the resolver turns the reply XML into a DataExchange.
				String strXML = HttpUtil.request(mXMLGenerate
						.GetCityList(m_strProvinceId));
				return mXMLResolver
						.ResolveGetCityList(strXML);
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);
				ToolAlert.closeLoading();
				if (dataExchange.isSuccess()) {
					List<EntCity> list = (List<EntCity>) dataExchange
							.getBackData();
					// A successful reply with a null list leaves the list empty and shows no
					// message; a failure shows the error text in a toast.
					if (list != null) {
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
