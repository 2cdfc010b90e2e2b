/*
 * Hub for withdrawals with three entry points. A type selector routes to a withdrawal screen or to
 * a binding screen, depending on which accounts are bound. The header opens the record list, and a
 * list shows recommended tasks loaded by TaskRequest. Loaded tasks arrive through the BaseView
 * callbacks and are appended to items, which backs the CommonAdapter, so both must exist before a
 * result is delivered. Tapping a task asks for confirmation, then starts DownloadService unless
 * the package is already installed. The head view's balance refreshes on AccountUpdateEvent while
 * the activity is registered, from doBusiness until onDestroy.
 */
package com.calrerex.pocketmoney.activity.withdraw;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.ActBindAli;
import com.calrerex.pocketmoney.activity.ActBindPhone;
import com.calrerex.pocketmoney.activity.ActBindWxHelp;
import com.calrerex.pocketmoney.request.TaskRequest;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.common.customview.WithdrawHead;
import com.calrerex.pocketmoney.common.customview.WithdrawTypeClickListener;
import com.calrerex.pocketmoney.common.customview.WithdrawTypeView;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.dialog.ButtonDialog;
import com.calrerex.pocketmoney.analytics.Analytics;
import com.calrerex.pocketmoney.event.AccountUpdateEvent;
import com.calrerex.pocketmoney.event.TaskChangedEvent;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.EntTask;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.service.DownloadService;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The activity is its own listener for both the type view and the task list.
 */
public class ActWithdraw extends BaseActivity implements AdapterView.OnItemClickListener, WithdrawTypeClickListener {

    /** 请求结果交给本页 **/
    private final BaseView view = new BaseView() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onSuccess(Object data) {
            // onDataLoaded casts the data to List, so the request must deliver a List or null.
            onDataLoaded(data);
        }

        @Override
        public void onError(String message) {
            showMessage(message);
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    private WithdrawHead headView;
    private CommonAdapter adapter;
    private WithdrawTypeView typeView;
    private TaskRequest taskRequest;
    private ListView listView;
    /**
     * A raw List filled with EntTask objects; onItemClick casts its elements back to EntTask.
     */
    private List items;

    @Override
    protected int bindLayout() {
        return R.layout.act_withdraw_hub;
    }

    @Override
    public void onWithdrawTypeClick(int typeResId) {
        EntAccount entAccount = AppManager.getAccount();
        switch (typeResId) {
            // This type only shows the not_open notice and opens no screen.
            case R.string.wechat_book:
                ToolAlert.showNotice(getContext(), getString(R.string.not_open));
                break;
            case R.string.wechat_money:
                if (TextUtils.isEmpty(entAccount.getWechatId())) {//没有绑定微信
                    ButtonDialog dialog = new ButtonDialog(getContext()).builder();
                    dialog.setTitle(getString(R.string.bind_wechat_help));
                    dialog.setMessage(getString(R.string.bind_wechat_help_content));
                    // The positive button opens the binding help and finishes this hub, so going
                    // back from the help screen does not return here. The negative button has no
                    // listener.
                    dialog.setPositiveButton(getString(R.string.bind_wechat_go), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOperation.startActivity(ActBindWxHelp.class);
                            finish();
                        }
                    });
                    dialog.setNegativeButton(getString(R.string.bind_wechat_later), null);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    mOperation.startActivity(ActWxWithdraw.class);
                }
                break;
            case R.string.zhifubao:
                // With no bound ali account the binding screen opens first; this hub stays open
                // beneath it.
                if (TextUtils.isEmpty(entAccount.getAlipayAccount())) {//没有绑定支付宝
                    mOperation.startActivity(ActBindAli.class);
                } else {
                    mOperation.startActivity(ActAliWithdraw.class);
                }
                break;
        }
    }

    public void onDataLoaded(Object o) {
        appendItems((List) o);
    }

    public void showMessage(String message) {

    }

    /**
     * A null list is ignored. Each load adds to what is already there, and addAll does not remove
     * duplicates.
     */
    public void appendItems(List list) {
        if (list != null) {
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void showLoading() {

    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getString(R.string.action_withdraw));
        listView = (ListView) findViewById(R.id.list);
        typeView = (WithdrawTypeView) findViewById(R.id.view_type);
        headView = (WithdrawHead) findViewById(R.id.view_head);
    }

    public void hideLoading() {

    }

    @Override
    protected void initEvents() {
        typeView.setOnWithdrawItemClickListener(this);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperation.startActivity(ActWithdrawRecord.class);
            }
        });
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void doBusiness() {
        Analytics.getInstance().onEvent("1016");
        EventBus.getDefault().register(this);
        taskRequest = new TaskRequest(this, view);
        // items is created before the adapter that wraps it, and both come before loadTasks, so a
        // result delivered through onSuccess has a list and adapter to go into.
        items = new ArrayList<EntTask>();
        adapter = new CommonAdapter<EntTask>(this, items, R.layout.item_task_recommend) {

            @Override
            public void convert(ViewHolder holder, EntTask entTask) {
                // app_default is passed for all three image options.
                holder.setImage(R.id.iv_icon, entTask.getIconUrl(), ToolImageLoader.getFadeOptions(R.drawable.app_default, R.drawable.app_default, R.drawable.app_default));
                holder.setText(R.id.text_task_name, entTask.getName());
                holder.setText(R.id.text_size, entTask.getSizeText());

            }
        };
        listView.setAdapter(adapter);
        taskRequest.loadTasks();

        // ask the user to bind a phone number first
        if (TextUtils.isEmpty(AppManager.getAccount().getPhone())) {
            // The positive button opens ActBindPhone without finishing this hub, and the negative
            // button only closes the dialog.
            ButtonDialog dialog = new ButtonDialog(getContext()).builder();
            dialog.setTitle(getString(R.string.bind_phone));
            dialog.setMessage(getString(R.string.bind_phone_content));
            dialog.setPositiveButton(getString(R.string.bind_phone_go), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOperation.startActivity(ActBindPhone.class);
                }
            });
            dialog.setNegativeButton(getString(R.string.bind_later), null);
            dialog.setCancelable(false);
            dialog.show();
        }
        // Posted every time the hub runs doBusiness, not only after a withdrawal.
        EventBus.getDefault().post(new TaskChangedEvent());
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(AccountUpdateEvent event) {
        // The head view gets the raw balance from getBalance, not the formatted getBalanceText
        // used on the ali screen.
        headView.setView(AppManager.getAccount().getBalance());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into items, which is the same list, in the same
        // order, that the adapter displays.
        final EntTask task = (EntTask) items.get(position);
        ToolAlert.showCenterAlertDialog(getContext(), "提示", "确定要下载" + task.getName() + "吗?", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether the app is installed is checked when the user confirms, not when the row
                // is tapped.
                if (ToolPhone.isInstalledApp(getContext(), task.getPackageName())) {
                    ToolAlert.showNotice(getContext(), "您已经安装过" + task.getName() + "了");
                } else {
                    Intent intent = new Intent(getContext(), DownloadService.class);
                    // The task details go to the service as extras under these string keys.
                    // recommend is always true for downloads started from this list.
                    intent.putExtra("downloadUrl", task.getDownloadUrl());
                    intent.putExtra("softName", task.getName());
                    intent.putExtra("fileSize", task.getFileSize());
                    intent.putExtra("recommend", true);
                    intent.putExtra("softId", task.getSoftId());
                    startService(intent);
                    // The download is recorded in analytics together with the logged-in account.
                    Analytics.getInstance().onDownload(task.getSoftId(), AppManager.getAccountName());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops AccountUpdateEvent from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
