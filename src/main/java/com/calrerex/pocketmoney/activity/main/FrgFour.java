/*
 * Shows the signed-in user's "我的" profile tab: avatar, name, earnings, balance, WeChat and phone
 * binding, plus two menu lists. It also drives avatar upload, withdrawal and logout from it. The
 * profile layout sits inside a pull-to-refresh list. Each refresh calls updateBackground, which
 * fetches user details into mDataExg, and then updateUI, which redraws through setUI from
 * AppManager.getAccount(). Screens opened for a result return through onActivityResult: the photo
 * chain, withdrawal and the profile and WeChat screens. A failed refresh that carries a server
 * error code clears local login data and sends the REFRESH_MAIN_UI broadcast.
 */
package com.calrerex.pocketmoney.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.ActAboutUs;
import com.calrerex.pocketmoney.activity.ActBindWeChat;
import com.calrerex.pocketmoney.activity.ActEarnRecord;
import com.calrerex.pocketmoney.activity.ActFeedBack;
import com.calrerex.pocketmoney.activity.ActUnionEarnRecord;
import com.calrerex.pocketmoney.activity.ActUserInfo;
import com.calrerex.pocketmoney.activity.ActWithdraw;
import com.calrerex.pocketmoney.activity.lottery.ActLotteryRecord;
import com.calrerex.pocketmoney.base.BaseFragment;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.entity.EntFunction;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.tool.ToolString;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.ListViewForScrollView;
import com.calrerex.pocketmoney.common.view.refresh.PullDownRefreshListView;
import com.calrerex.pocketmoney.common.view.refresh.RefreshableListView;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.helper.PreferencesHelper;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrgFour extends BaseFragment implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		RefreshableListView.OnUpdateTask {

	/**
	 * Item lists that back mListView and mListViewFunction. They are rebuilt in doBusiness, and
	 * their order must match the position switches in onItemClick.
	 */
	private List<EntFunction> m_listMenu;
	private List<EntFunction> m_listFunction;
	private boolean mRefreshSwitchOpened = false;
	/**
	 * The outer pull-to-refresh list. It holds mItemView as a header and owns the refresh cycle
	 * that fills mDataExg.
	 */
	private PullDownRefreshListView mRootListView;
	private ListViewForScrollView mListView;
	private ListViewForScrollView mListViewFunction;
	private View mItemView;
	private ImageView m_ivAvatar;
	private TextView m_tvName;
	private TextView m_tvBindWeChat;
	private TextView m_tvBindPhone;
	private TextView m_tvRemainMoney;
	private TextView m_tvTodayEarning;
	private TextView m_tvTotalEarning;
	private Button m_btnWithdraw;

	/**
	 * Hands the parsed user-details reply from updateBackground to updateUI. It stays null until
	 * the first refresh finishes.
	 */
	private DataExchange mDataExg;
	/**
	 * Account seen when the tab was last set up or refreshed. onHiddenChanged compares it with the
	 * current account to detect a different login.
	 */
	private String m_strLastAccount;
	/**
	 * Starts at 0 and is kept only in memory, so the first withdrawal after the fragment is
	 * created always passes the five-minute check.
	 */
	private long m_lWithdrawTime;  // 上次提现成功的时间

	@Override
	public int bindLayout() {
		return R.layout.frg_four;
	}

	@Override
	public void initView(final View view) {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.MIDTV);
		mHeader.setMidText("我的");

		// Inflated with no parent because addHeaderView below attaches it to the list.
		mItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_me, null);
		mRootListView = (PullDownRefreshListView) view.findViewById(R.id.lv_list);
		// The whole profile layout is added as a header of the pull-to-refresh list, so pull-down
		// refresh covers it; doBusiness sets a null adapter, so the header is the only content.
		mRootListView.addHeaderView(mItemView);

		// These views live in the inflated header, not in the fragment root, so they are looked up
		// on mItemView.
		mListViewFunction = (ListViewForScrollView) mItemView.findViewById(R.id.lv_function);
		mListView = (ListViewForScrollView) mItemView.findViewById(R.id.lv_list);
		m_ivAvatar = (ImageView) mItemView.findViewById(R.id.iv_head);
		m_tvName = (TextView) mItemView.findViewById(R.id.tv_name);
		m_tvTodayEarning = (TextView) mItemView.findViewById(R.id.tv_today_earning);
		m_tvTotalEarning = (TextView) mItemView.findViewById(R.id.tv_total_earning);
		m_tvRemainMoney = (TextView) mItemView.findViewById(R.id.tv_remain_money);
		m_btnWithdraw = (Button) mItemView.findViewById(R.id.btn_withdraw);
		m_tvBindWeChat = (TextView) mItemView.findViewById(R.id.tv_bind_wechat);
		m_tvBindPhone = (TextView) mItemView.findViewById(R.id.tv_bind_phone);
	}

	@Override
	public void initEvents() {
		m_tvTodayEarning.setOnClickListener(this);
		m_btnWithdraw.setOnClickListener(this);
		m_tvTotalEarning.setOnClickListener(this);
		// Uses request code 200, so returning from the profile screen reloads the user data in
		// onActivityResult.
		m_ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOperation.startActivityForResultVFrg(ActUserInfo.class, 200);
			}
		});

		mListView.setOnItemClickListener(this);
		mListViewFunction.setOnItemClickListener(this);
		mRootListView.setOnUpdateTask(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Refreshes only when the tab becomes visible and the account differs from
		// m_strLastAccount. For example, after logging out of "a" and signing in as "b", showing
		// the tab again reloads b's data. While m_strLastAccount is still null (before doBusiness
		// runs), nothing happens.
		if (!hidden) {
			EntAccount account = AppManager.getAccount();
			if (m_strLastAccount != null && !m_strLastAccount.equals(account.getAccount())) {
				m_strLastAccount = account.getAccount();
				mRootListView.startUpdateImmediate();
			}
		}
	}

	@Override
	public void doBusiness(Activity context) {
		// Records the current account first so onHiddenChanged has a baseline, then builds both
		// menus.
		m_strLastAccount = AppManager.getAccount().getAccount();

		initMenuList();
		initFunctionList();

		mRootListView.setAdapter(null);
		// Both adapters hide the divider on the last row only. With three menu items, position 2
		// gets no line and positions 0 and 1 show it.
		mListView.setAdapter(new CommonAdapter<EntFunction>(getContext(), m_listMenu, R.layout.item_function) {
			@Override
			public void convert(ViewHolder helper, EntFunction item) {
				helper.setImageViewImageResource(R.id.iv_icon, item.getIcon());
				helper.setTextViewText(R.id.tv_text, item.getTitle());

				// 最后一项不显示分隔线
				if (getCount() - 1 == helper.getPosition()) {
					helper.hideView(R.id.v_line);
				} else {
					helper.showView(R.id.v_line);
				}
			}
		});

		mListViewFunction.setAdapter(new CommonAdapter<EntFunction>(getContext(), m_listFunction, R.layout.item_function) {
			@Override
			public void convert(ViewHolder helper, EntFunction item) {
				helper.setImageViewImageResource(R.id.iv_icon, item.getIcon());
				helper.setTextViewText(R.id.tv_text, item.getTitle());

				if (getCount() - 1 == helper.getPosition()) {
					helper.hideView(R.id.v_line);
				} else {
					helper.showView(R.id.v_line);
				}
			}
		});
		// Starts the first load at once, so the header fills with server data without a pull
		// gesture.
		mRootListView.startUpdateImmediate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ToolLog.d(TAG + "-" + data);

		// Photo flow: 17 (camera) or 19 (gallery) starts a 350x350 crop into mTempFile with code
		// 18, and 18 uploads the cropped file. Code 100 is the withdraw screen and 200 is the
		// profile or WeChat binding screen.
		switch (requestCode) {
			case 17:
				// 拍照返回
				ToolLog.d(TAG + "-back from take photo");
				if (resultCode == Activity.RESULT_OK) {
					ToolPhone.cropImageUri(this, 18, mTempFile, 350, 350);  // 拍照保存文件与剪切文件一样
				}
				break;

			case 18:
				// 剪切返回
				ToolLog.d(TAG + "-back from crop photo");
				if (resultCode == Activity.RESULT_OK) {
					doUploadAvatar(mTempFile);
				}
				break;

			case 19:
				// 选相册返回
				ToolLog.d(TAG + "-back from pick photo");
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					ToolPhone.cropImageUri(this, 18, uri, mTempFile, 350, 350);
				}
				break;

			case 100: // 提现返回
				// The withdraw screen's "result" extra is the amount to submit. If the extra is
				// absent, 0 is sent.
				if (data != null) {
					doWithdraw(data.getIntExtra("result", 0));
				}
				break;

			case 200: // 个人资料或绑定微信返回
				mRootListView.startUpdateImmediate();
				break;
		}
	}

	/**
	 * 列表菜单
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow m_listMenu: 0 feedback, 1 about us, 2 log out. Both log-out cases open
		// the same confirmation dialog.
		if (parent.getId() == R.id.lv_list) {
			switch (position) {
				case 0: // 用户反馈
					mOperation.startActivity(ActFeedBack.class);
					break;

				case 1: // 关于我们
					mOperation.startActivity(ActAboutUs.class);
					break;

				case 2: // 注销
					logout();
					break;

				case 3:
					logout();
					break;
			}
		}

		// Positions follow m_listFunction: 0 income and expense record, 1 prize record. Each
		// screen gets its menu title as the "title" extra.
		if (parent.getId() == R.id.lv_function) {
			switch (position) {
				case 0: // 收支明细
					toActUnionEarnRecord("收支明细");
					break;

				case 1: // 中奖明细
					toActLotteryRecord("中奖明细");
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_withdraw: // 提现
				// 该帐户未绑定微信则首先到微信绑定
				EntAccount account = AppManager.getAccount();
				// Withdrawal needs three checks in order: a bound WeChat account, a displayed
				// balance of at least 100, and more than five minutes since the last successful
				// withdrawal. With no account, the click does nothing.
				if (account != null) {
					if (!TextUtils.isEmpty(account.getWxAccount())) {
						// 当前账户剩余积分不少于100才可提现
						int nRemainMoney = getRemainMoney();
						// The balance is read back from the on-screen text, so it reflects the
						// last setUI call, not a fresh server value.
						if(nRemainMoney >= 100) {
							// 1000 * 60 * 5 = 300000 ms. If the last success was 240000 ms ago,
							// 240000 > 300000 is false, so the interval notice is shown instead of
							// the withdraw screen.
							if(System.currentTimeMillis() - m_lWithdrawTime > 1000 * 60 * 5) {  // 5分钟内不可重复提现
								toWithdrawUI(nRemainMoney);
							} else {
								ToolAlert.showNotice(getContext(), getString(R.string.withdraw_interval));
							}
						} else {
							ToolToast.showShort("账户积分余额不足100, 无法提现");
						}
					} else {
						ToolAlert.showCenterAlertDialog(getContext(), "提示", "绑定微信后即可开启提现功能, 是否去绑定微信?", "确定", "取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens binding with code 200 so that, on return, the refresh
								// redraws the WeChat status.
								mOperation.postDelayed(new Runnable() {
									@Override
									public void run() {
										mOperation.startActivityForResultVFrg(ActBindWeChat.class, 200);
									}
								});
							}
						});
					}
				}

				break;

			default:
				break;
		}
	}

	private void setUI() {
		EntAccount account = AppManager.getAccount();
		if (account != null) {
			// Everything here comes from AppManager.getAccount(). Callers that change the account,
			// such as the avatar upload setting a new path, call this method to redraw.
			ToolImageLoader.getImageLoader().displayImage(account.getAvatar(), m_ivAvatar, ToolImageLoader.getFadeOptions(R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
			m_tvName.setText(account.getName());
			m_tvTodayEarning.setText(account.getTodayIntegral());
			m_tvTotalEarning.setText(account.getIntegralEarning());
			m_tvRemainMoney.setText(account.getIntegral());

			// 是否绑定微信
			if (TextUtils.isEmpty(account.getWxAccount())) {
				// An empty WeChat account shows the "no" icon and unbound text. Otherwise it shows
				// the "yes" icon. The phone row below works the same way and also formats the
				// number into its text.
				m_tvBindWeChat.setCompoundDrawables(getDrawable(R.drawable.icon_no), null, null, null);
				m_tvBindWeChat.setText(getString(R.string.tv_unbind_wechat));
			} else {
				m_tvBindWeChat.setCompoundDrawables(getDrawable(R.drawable.icon_yes), null, null, null);
				m_tvBindWeChat.setText(getString(R.string.tv_bind_wechat));
			}

			// 是否绑定手机, 已绑定则显示手机号码
			if (TextUtils.isEmpty(account.getPhone())) {
				m_tvBindPhone.setCompoundDrawables(getDrawable(R.drawable.icon_no), null, null, null);
				m_tvBindPhone.setText(getString(R.string.tv_unbind_phone));
			} else {
				m_tvBindPhone.setCompoundDrawables(getDrawable(R.drawable.icon_yes), null, null, null);
				m_tvBindPhone.setText(String.format(getString(R.string.tv_bind_phone), account.getPhone()));
			}
		}
	}

	private void initMenuList() {
		m_listMenu = new ArrayList<>();
		m_listMenu.add(new EntFunction(R.drawable.ic_feedback, "用户反馈"));
		m_listMenu.add(new EntFunction(R.drawable.ic_about_us, "关于我们"));
		m_listMenu.add(new EntFunction(R.drawable.ic_quit, "注销用户"));
	}

	private void initFunctionList() {
		m_listFunction = new ArrayList<>();
		m_listFunction.add(new EntFunction(R.drawable.ic_earning_detail, "收支明细"));
		m_listFunction.add(new EntFunction(R.drawable.ic_lucky, "中奖明细"));
	}

	/**
	 * setCompoundDrawables draws a drawable inside its bounds, so the intrinsic size is set here.
	 * Without it the icon would have zero size and not show.
	 */
	private Drawable getDrawable(int nRes) {
		Drawable drawable = getContext().getResources().getDrawable(nRes);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		ToolAlert.showCenterAlertDialog(getContext(), null, "确定登出账号?", "确定", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tick fires when the timer starts, so the loading dialog and the local
				// reset happen right after confirmation. onFinish, about 1.5 s later, closes the
				// dialog and broadcasts so the main screen returns to its logged-out state.
				new CountDownTimer(1500, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						ToolLog.d("注销中...");
						ToolAlert.loading(getContext(), "注销中, 请稍后...", false);
						resetLocalConfig();
					}

					@Override
					public void onFinish() {
						ToolAlert.closeLoading();
						broadcastToMain();
					}
				}.start();
			}
		});
	}


	/**
	 * 注销时重置本地数据
	 */
	private void resetLocalConfig() {
		// Used by logout and by updateUI on an error reply. It removes the stored preference keyed
		// by the last-login-account value as well as the in-memory account state.
		AppManager.clear();
		ToolPreferences.remove(getContext(), PreferencesHelper.getLastLoginAccount());
	}


	/**
	 * 上传头像
	 */
	private void doUploadAvatar(final File file) {
		final EntAccount account = AppManager.getAccount();
		new AsyncTask<Void, Void, DataExchange>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ToolAlert.loading(getContext(), R.string.uploading, false);
			}

			@Override
			protected DataExchange doInBackground(Void... params) {
				// The upload target is "Head," plus the account id. For account "u1" that gives
				// "Head,u1".
				String localUrl = "Head," + account.getAccount();
				String strXML = HttpUtil.upload(file, localUrl);
				return mXMLResolver.ResolveUploadFile(strXML);
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);
				ToolAlert.closeLoading();
				// On success, an empty returned path falls back to the launcher icon. A non-empty
				// one is stored on the account and shown through setUI. A failure shows the
				// server's error text.
				if (dataExchange.isSuccess()) {
					String path = (String) dataExchange.getBackData();
					if (!ToolString.isEmpty(path)) {
						account.setAvatar(path);
						setUI();
					} else {
						m_ivAvatar.setImageResource(R.mipmap.ic_launcher);
					}
				} else {
					ToolToast.showShort(dataExchange.getErrorInfo());
				}
			}

		}.execute();
	}

	/**
	 * 刷新用户个人信息
	 */
	private void doRefresh() {
		// Does nothing when no account is signed in. On success it redraws only, with no error
		// handling.
		final EntAccount account = AppManager.getAccount();
		if (account != null) {
			new AsyncTask<Void, Void, DataExchange>() {

				@Override
				protected DataExchange doInBackground(Void... voids) {
					// Sends the same user-details request as updateBackground, but outside the
					// pull-to-refresh cycle.
					String strXMLData = HttpUtil.request(mXMLGenerator.UserDetails(account.getAccount()));
					return mXMLResolver.ResolveUserDetail(strXMLData);
				}

				@Override
				protected void onPostExecute(DataExchange dataExchange) {
					super.onPostExecute(dataExchange);
					if (dataExchange.isSuccess()) {
						setUI();
					}
				}
			}.execute();
		}
	}


	/**
	 * 转跳收益记录界面
	 */
	private void toActEarnRecord(String title, String date) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("date", date);
		mOperation.startActivity(ActEarnRecord.class, bundle);
	}


	/**
	 * 转跳联合收益记录界面
	 */
	private void toActUnionEarnRecord(String title) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);

		mOperation.startActivity(ActUnionEarnRecord.class, bundle);
	}


	/**
	 * 转跳中奖记录界面
	 */
	private void toActLotteryRecord(String title) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);

		mOperation.startActivity(ActLotteryRecord.class, bundle);
	}


	/**
	 * 转跳提现界面
	 */
	private void toWithdrawUI(int nRemainMoney) {
		Bundle bundle = new Bundle();
		// Passes the displayed balance as "value". Code 100 brings the chosen amount back to
		// onActivityResult and then to doWithdraw.
		bundle.putInt("value", nRemainMoney);
		mOperation.startActivityForResultVFrg(ActWithdraw.class, 100, bundle);
	}


	/**
	 * 获取当前剩余积分
	 */
	private int getRemainMoney() {
		// Parses the balance label as a whole number. An empty label counts as 0, so "" gives 0,
		// and 0 is below the withdraw minimum.
		String strRemainMoney = m_tvRemainMoney.getText().toString();
		int nRemainMoney = 0;
		if (!TextUtils.isEmpty(strRemainMoney)) {
			nRemainMoney = Integer.parseInt(strRemainMoney);
		}
		return nRemainMoney;
	}


	/**
	 * 提交提现数据
	 */
	private void doWithdraw(final int nScore) {
		new AsyncTask<Void, Void, DataExchange>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ToolAlert.loading(getContext(), R.string.data_submitting, false);
			}

			@Override
			protected DataExchange doInBackground(Void... params) {
				// The amount goes to the server as a decimal string. For example, 150 is sent as
				// "150".
				String strXMLData = HttpUtil.request(mXMLGenerator.UserWithdraw(AppManager.getAccount().getAccount(), String.valueOf(nScore)));
				return mXMLResolver.ResolveBase(strXMLData);
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);
				ToolAlert.closeLoading();
				if (dataExchange.isSuccess()) {
					ToolToast.showShort("提现成功, 请到微信核对!");
					// Stamps the success time used by the five-minute check in onClick, then
					// reloads so the new balance appears.
					m_lWithdrawTime = System.currentTimeMillis();
					mRootListView.startUpdateImmediate();
				} else {
					ToolToast.showShort(dataExchange.getErrorInfo());
				}
			}

		}.execute();
	}

	// ===========================================================================
	// 回调函数
	// ===========================================================================
	@Override
	public void onUpdateStart() {
	}

	@Override
	public void updateBackground() {
		// Stores its result in mDataExg instead of touching views. updateUI reads that field to
		// apply the result.
		EntAccount account = AppManager.getAccount();
		String strXML = HttpUtil.request(mXMLGenerator.UserDetails(account.getAccount()));
		mDataExg = mXMLResolver.ResolveUserDetail(strXML);
	}

	@Override
	public void updateUI() {
		// A success redraws the header. A failure with an error code counts as an invalid user and
		// logs out locally. A failure with an empty code keeps the user signed in.
		if (mDataExg == null) return;
		if (mDataExg.isSuccess()) {
			setUI();
		} else if (!TextUtils.isEmpty(mDataExg.getErrorCode())) { // 无效用户处理; 没有答复(断网, 超时)时保留登录
			// 重置本地用户设定
			resetLocalConfig();

			// 恢复至登入前状态
			broadcastToMain();
		}
	}

	private void broadcastToMain() {
		// The action string must match the one the main screen's receiver listens for, or the
		// logout and refresh will not reach it.
		Intent intent = new Intent("com.calrerex.pocketmoney.REFRESH_MAIN_UI");
		getActivity().sendBroadcast(intent);    // 刷新ui
	}
}
