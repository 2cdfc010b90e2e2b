/*
 * Shows the newbie task list for the signed-in account and routes a tapped task by its type code.
 * doBusiness builds a TaskListPresenter with the callback and loads tasks for
 * AppManager.getAccountName(). The callback shows a loading dialog while the request runs and
 * hands a successful List to newbieTaskView. On error it shows a notice that closes the screen
 * when tapped. Tapping an item either opens another screen or posts events and finishes.
 */
package com.calrerex.pocketmoney.activity.task;

import android.view.View;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.activity.ActInvite;
import com.calrerex.pocketmoney.activity.ActUserInfo;
import com.calrerex.pocketmoney.presenter.TaskListPresenter;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.common.model.TaskEntity;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.common.customview.NewbieTaskView;
import com.calrerex.pocketmoney.common.customview.TaskItemClickListener;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.event.RefreshEvent;
import com.calrerex.pocketmoney.event.TaskResultEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ActNewbieTask extends BaseActivity implements TaskItemClickListener {
    NewbieTaskView newbieTaskView;
    private TaskListPresenter presenter;

    /**
     * Receives the presenter's results. onSuccess casts the result to a raw List unchecked, and
     * showTaskList dereferences newbieTaskView, so initViews must have bound that view before any
     * result arrives.
     */
    private BaseView callback = new BaseView() {
        @Override
        public void onSuccess(Object obj) {
            showTaskList((List) obj);
        }

        @Override
        public void onError(String msg) {
            ToolAlert.showNotice(getContext(), msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the error notice closes the screen, since without the list there
                    // is nothing to show.
                    finish();
                }
            });
        }

        @Override
        public void onStart() {
            ToolAlert.loading(ActNewbieTask.this, getString(R.string.loading), true);
        }

        @Override
        public void onFinish() {
            ToolAlert.closeLoading();
        }

        public void showTaskList(List list) {
            newbieTaskView.setList(list);
        }
    };


    @Override
    protected int bindLayout() {
        return R.layout.act_newbie_task;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getString(R.string.title_newbie_task));
        newbieTaskView = (NewbieTaskView) findViewById(R.id.newbieTaskView);
    }

    @Override
    protected void initEvents() {
        newbieTaskView.setOnTaskItemClickListener(this);
    }

    @Override
    protected void doBusiness() {
        presenter = new TaskListPresenter(getContext(), callback);
        presenter.loadTasks(AppManager.getAccountName());
    }

    @Override
    public void onTaskItemClick(TaskEntity item) {
        // Type codes not listed here fall through with no effect, so an unknown task type is
        // silently ignored on tap.
        switch (item.getType()) {
            case 1001:
                mOperation.startActivity(ActUserInfo.class);
                break;

            case 1002:
                mOperation.startActivity(ActInvite.class);
                break;

            // Both of these cases post RefreshEvent(2) before the TaskResultEvent, which differs
            // only in its argument (1 here, 2 below), and then close this screen.
            case 1003:
                EventBus.getDefault().post(new RefreshEvent(2));
                EventBus.getDefault().post(new TaskResultEvent(1));
                finish();
                break;

            case 1004:
                EventBus.getDefault().post(new RefreshEvent(2));
                EventBus.getDefault().post(new TaskResultEvent(2));
                finish();
                break;
        }
    }
}
