/*
 * Shows the cached account's today, total and remaining figures on the third main tab, lists one
 * menu entry that opens the record screen, and starts withdrawals. setUI copies the figures from
 * AppManager.getAccount() into three text views. doRefresh requests the user details in the
 * background and, on success, calls setUI again. A withdrawal runs through onClick's checks, then
 * toWithdrawUI (request code 100), then onActivityResult, then doWithdraw, which submits the
 * amount returned under "result". Refreshes run from doBusiness, whenever the fragment is shown
 * again, and on every onResume except the first.
 */
package com.calrerex.pocketmoney.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.ActBindWeChat;
import com.calrerex.pocketmoney.activity.ActEarnRecord;
import com.calrerex.pocketmoney.activity.ActWithdraw;
import com.calrerex.pocketmoney.base.BaseFragment;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.entity.EntFunction;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolDateTime;
import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主页第三个标签
 */
public class FrgThree extends BaseFragment implements View.OnClickListener
{
    /**
     * Today, total and remaining figures. getRemainMoney also parses m_tvRemainMoney's text back
     * for the withdraw checks.
     */
    private TextView m_tvTodayEarning, m_tvTotalEarning, m_tvRemainMoney;
    private Button m_btnWithdraw;
    private RelativeLayout m_rlTodayEarning;
    /**
     * Time of the last successful withdrawal in epoch milliseconds. It starts at 0, so the first
     * withdrawal in a fragment instance never hits the five-minute wait.
     */
    private long m_lWithdrawTime;

    private ListView mListView;
    /**
     * Menu rows for mListView, rebuilt by initMenuList and handed to the adapter in doBusiness.
     */
    private List<EntFunction> m_listMenu;

    /* 每次进入程序后刷新动作开关 */
    private boolean mRefreshSwitchOpened = false;

    @Override
    public int bindLayout()
    {
        return R.layout.frg_three;
    }

    @Override
    public void initView(View view)
    {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.MIDTV);
        mHeader.setMidText(getString(R.string.tab_3));
        mListView = (ListView) view.findViewById(R.id.lv_list);
        m_tvTodayEarning = (TextView) view.findViewById(R.id.tv_today_earning);
        m_tvTotalEarning = (TextView) view.findViewById(R.id.tv_total_earning);
        m_tvRemainMoney = (TextView) view.findViewById(R.id.tv_remain_money);
        m_btnWithdraw = (Button) view.findViewById(R.id.btn_withdraw);
        m_rlTodayEarning = (RelativeLayout) view.findViewById(R.id.rl_today_earning);


        // The tv_temp view and the today figure itself open the same today record as the row
        // layout registered in initEvents (see onClick).
        view.findViewById(R.id.tv_temp).setOnClickListener(this);
        m_tvTodayEarning.setOnClickListener(this);

        // Fills in any cached account figures at once, before doRefresh's request returns.
        setUI();
    }

    @Override
    public void initEvents()
    {
        m_rlTodayEarning.setOnClickListener(this);
        m_btnWithdraw.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only position 0 acts, matching the single entry added by initMenuList. A new
                // menu entry needs its own case here.
                switch (position)
                {
                    case 0:
                        toActEarnRecord("账户明细", null);
                        break;
                }
            }
        });
    }

    @Override
    public void doBusiness(Activity context)
    {
        initMenuList();

        mListView.setAdapter(new CommonAdapter<EntFunction>(getContext(), m_listMenu, R.layout.item_function)
        {
            @Override
            public void convert(ViewHolder helper, EntFunction item)
            {
                helper.setImageViewImageResource(R.id.iv_icon, item.getIcon());
                helper.setTextViewText(R.id.tv_text, item.getTitle());

                // Hides the divider only under the last row. With one entry, position 0 is also
                // the last row, so no divider shows.
                if (getCount() - 1 == helper.getPosition())
                    helper.hideView(R.id.v_line);
                else
                    helper.showView(R.id.v_line);
            }
        });

        doRefresh();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_temp:
            case R.id.rl_today_earning:
            case R.id.tv_today_earning:
                // Passes today's date as yyyy-MM-dd (for example "2024-03-05" style) under "date".
                // The total case passes null instead.
                toActEarnRecord("今日收益", ToolDateTime.formatDateTime(new Date(), "yyyy-MM-dd"));
                break;
            case R.id.rl_total_earning:
                toActEarnRecord("账户明细", null);
                break;
            case R.id.btn_withdraw:
                // No branch runs when no account is cached, so the button then does nothing.
                EntAccount account = AppManager.getAccount();

                if (account != null)
                {
                    // An empty WeChat account only offers the bind dialog. Confirming it opens
                    // ActBindWeChat through mOperation.
                    if (TextUtils.isEmpty(account.getWxAccount()))
                    {
                        ToolAlert.showCenterAlertDialog(getContext(), "提示", "绑定微信后即可开启提现功能, 是否去绑定微信?", "确定", "取消", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                mOperation.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        mOperation.startActivity(ActBindWeChat.class);
                                    }
                                });
                            }
                        });

                    } else
                    {
                        // The balance comes from the text view, so it is only as current as the
                        // last setUI. Empty text counts as 0.
                        int nRemainMoney = getRemainMoney();
                        // A shown balance of 99 gets the short toast. A balance of 100 moves on to
                        // the interval check.
                        if (nRemainMoney >= 100)
                        {
                            // 60 * 5 * 1000 = 300000 ms, i.e. five minutes since m_lWithdrawTime.
                            // Only a successful doWithdraw sets that time, so a failed request
                            // starts no wait.
                            if (System.currentTimeMillis() - m_lWithdrawTime > 60 * 5 * 1000)
                                toWithdrawUI(nRemainMoney);
                            else
                                ToolAlert.showNotice(getContext(), getString(R.string.withdraw_interval));
                        } else
                        {
                            ToolToast.showShort("账户积分余额不足100, 无法提现");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Android does not call onResume on fragments switched by show/hide, so this refresh
        // covers tab switches.
        if (!hidden)
            doRefresh();
    }

    @Override
    public void onResume()
    {
        ToolLog.d(TAG, "onResume");

        super.onResume();

        // The first onResume only sets the flag. Each later one, such as on returning from another
        // activity, refreshes the figures.
        if (mRefreshSwitchOpened)
            doRefresh();
        else
            mRefreshSwitchOpened = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code that toWithdrawUI uses. The amount comes back under "result" and
        // defaults to 0 when absent.
        if (requestCode == 100)
        {
            if (data != null)
                doWithdraw(data.getIntExtra("result", 0));
        }
    }

    /**
     * Submits a withdrawal of nScore for the cached account, with a loading dialog up until the
     * reply is resolved.
     */
    private void doWithdraw(final int nScore)
    {
        new AsyncTask<Void, Void, DataExchange>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

                ToolAlert.loading(getContext(), R.string.data_submitting, false);
            }

            @Override
            protected DataExchange doInBackground(Void... params)
            {
                // Reads the cached account again on the worker thread and sends the score as a
                // decimal string.
                String strXML = HttpUtil.request(mXMLGenerator.UserWithdraw(AppManager.getAccount().getAccount(), String.valueOf(nScore)));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange)
            {
                super.onPostExecute(dataExchange);

                ToolAlert.closeLoading();

                // The success toast and the interval stamp come only from the resolved reply.
                // Otherwise the server's error text is shown.
                if (dataExchange.isSuccess())
                {
                    ToolToast.showShort("提现成功, 请到微信核对!");
                    m_lWithdrawTime = System.currentTimeMillis();
                } else
                {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        }.execute();
    }

    private int getRemainMoney()
    {
        // Integer.parseInt throws NumberFormatException on text that is not a plain integer.
        String strRemainMoney = m_tvRemainMoney.getText().toString();
        int nRemainMoney = 0;
        if (!TextUtils.isEmpty(strRemainMoney))
            nRemainMoney = Integer.parseInt(strRemainMoney);

        return nRemainMoney;
    }

    private void doRefresh()
    {
        // Captured once as final so the background request uses this account object.
        final EntAccount account = AppManager.getAccount();
        if (account != null)
        {
            new AsyncTask<Void, Void, DataExchange>()
            {
                @Override
                protected DataExchange doInBackground(Void... params)
                {
                    String strXML = HttpUtil.request(mXMLGenerator.UserDetails(account.getAccount()));
                    return mXMLResolver.ResolveUserDetail(strXML);
                }

                @Override
                protected void onPostExecute(DataExchange dataExchange)
                {
                    super.onPostExecute(dataExchange);

                    // On failure the views keep their current figures.
                    if (dataExchange.isSuccess())
                        setUI();
                }
            }.execute();
        }
    }

    private void initMenuList()
    {
        // A new list on each call. Its single entry lines up with case 0 in the item click
        // handler.
        m_listMenu = new ArrayList<>();

        m_listMenu.add(new EntFunction(R.drawable.ic_earning_detail, "账户明细"));
    }

    private String getFormatString(int resId, String val)
    {
        return String.format(getString(resId), val);
    }

    private void setUI()
    {
        EntAccount account = AppManager.getAccount();

        if (account != null)
        {
            // The account's values go straight into setText. Only the remaining figure is parsed
            // later, by getRemainMoney.
            m_tvTodayEarning.setText(account.getTodayIntegral());
            m_tvTotalEarning.setText(account.getIntegralEarning());
            m_tvRemainMoney.setText(account.getIntegral());
        }
    }

    private void toActEarnRecord(String title, String date)
    {
        // Both keys are always put. "date" is null for the full account record.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("date", date);
        mOperation.startActivity(ActEarnRecord.class, bundle);
    }

    private void toWithdrawUI(int nRemainMoney)
    {
        Bundle bundle = new Bundle();
        // The balance is passed under "value". Request code 100 is what onActivityResult checks
        // for.
        bundle.putInt("value", nRemainMoney);
        mOperation.startActivityForResultVFrg(ActWithdraw.class, 100, bundle);
    }

}
