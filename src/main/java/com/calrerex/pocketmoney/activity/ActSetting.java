/*
 * Settings screen with a two-row list and a logout button. doBusiness fills the list with an about
 * row and an update-check row, each keyed by its string resource id. onItemClick maps a tapped row
 * back to that id to open ActAboutUs or run a version check. VersionChecker reports to
 * versionCallback, which hands the EntUpdate to UpdateManager, which either updates or tells the
 * user the app is current. Logout goes through a confirmation dialog before state is cleared and
 * ActLogin is opened.
 */
package com.calrerex.pocketmoney.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.presenter.VersionChecker;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.CommonAdapter;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.model.SettingItem;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.manager.Navigator;
import com.calrerex.pocketmoney.helper.UpdateManager;
import com.calrerex.pocketmoney.helper.EntUpdate;

import java.util.ArrayList;
import java.util.List;

public class ActSetting extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button logoutButton;
    private ListView settingList;
    /**
     * Raw list shared by the adapter and onItemClick; since no header views are added, a row's
     * position is its index here, and onItemClick casts the entry back to SettingItem.
     */
    List settingItems = new ArrayList();
    private CommonAdapter settingAdapter;
    private VersionChecker checkVersionRequest;
    private BaseView versionCallback = new BaseView() {

        @Override
        public void onStart() {
            ToolAlert.loading(getContext(), getString(R.string.loading_hint), true);
        }

        @Override
        public void onFinish() {
            ToolAlert.closeLoading();
        }

        // Builds an UpdateManager from the response, then either starts the update or shows the
        // already-latest notice, depending on isNeedUpdate.
        public void applyVersion(EntUpdate resp) {
            UpdateManager updateManager = new UpdateManager(getContext(), resp);
            if (updateManager.isNeedUpdate()) {
                updateManager.update();
            } else {
                ToolAlert.showNotice(getContext(), getString(R.string.already_latest));
            }
        }

        @Override
        public void onSuccess(Object o) {
            // The cast assumes VersionChecker delivers an EntUpdate on success.
            applyVersion((EntUpdate) o);
        }

        @Override
        public void onError(String msg) {
            // The error message is ignored, and a fixed failure notice is shown instead.
            ToolAlert.showNotice(getContext(), getString(R.string.getversion_failed));
        }
    };

    @Override
    protected int bindLayout() {
        return R.layout.act_setting;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getString(R.string.title_settings));
        logoutButton = findViewById(R.id.btn_logout);
        settingList = findViewById(R.id.act_setting_list);
    }

    @Override
    protected void initEvents() {
        logoutButton.setOnClickListener(this);
        settingList.setOnItemClickListener(this);
    }

    @Override
    protected void doBusiness() {
        // Rows are identified by their name resource id, which onItemClick switches on, so a new
        // row also needs a matching case there.
        settingItems.add(new SettingItem(R.string.about_us, null));
        settingItems.add(new SettingItem(R.string.check_update, null));
        settingAdapter = new CommonAdapter<SettingItem>(getContext(), settingItems, R.layout.item_setting) {

            @Override
            public void convert(ViewHolder holder, SettingItem item) {
                holder.setText(R.id.tv_item_name, getString(item.getNameResId()));
                // The last row has no divider
                if (holder.getPosition() == settingItems.size() - 1) {
                    // With the two rows above, only position 1 is last and hides its divider; the
                    // else branch shows the divider again on every other row.
                    holder.hideView(R.id.tv_custom_divider);
                } else {
                    holder.showView(R.id.tv_custom_divider);
                }
            }
        };
        settingList.setAdapter(settingAdapter);
        // The checker gets the application context rather than this activity.
        checkVersionRequest = new VersionChecker(getApplicationContext(), versionCallback);
    }

    private void confirmLogout() {
        // The confirm listener calls AppManager.clear, Navigator.reset and mApplication.removeAll
        // in that order, and starts ActLogin last.
        ToolAlert.showCenterAlertDialog(getContext(), "提示", "确定退出账号?", "确定", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.clear();
                Navigator.reset(getContext());
                mApplication.removeAll();
                mOperation.startActivity(ActLogin.class);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only the logout button is registered with this listener; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.btn_logout:
                confirmLogout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int nameResId = ((SettingItem) settingItems.get(position)).getNameResId();
        // An id that matches neither row is ignored.
        switch (nameResId) {
            case R.string.about_us:
                mOperation.startActivity(ActAboutUs.class);
                break;
            case R.string.check_update:
                // The loading dialog, the result and any failure notice all arrive through
                // versionCallback.
                checkVersionRequest.check();
                break;
            default:
                break;
        }
    }
}
