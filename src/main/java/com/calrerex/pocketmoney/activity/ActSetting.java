package com.calrerex.pocketmoney.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.presenter.VersionChecker;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.base.BaseListAdapter;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.base.ViewHolder;
import com.calrerex.pocketmoney.common.model.SettingItem;
import com.calrerex.pocketmoney.common.util.DialogUtil;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.account.AccountManager;
import com.calrerex.pocketmoney.manager.Navigator;
import com.calrerex.pocketmoney.manager.UpdateManager;
import com.calrerex.pocketmoney.manager.VersionInfo;

import java.util.ArrayList;
import java.util.List;

public class ActSetting extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button logoutButton;
    private ListView settingList;
    List settingItems = new ArrayList();
    private BaseListAdapter settingAdapter;
    private VersionChecker checkVersionRequest;
    private BaseView versionCallback = new BaseView() {

        @Override
        public void onRequestStart() {
            DialogUtil.showLoading(getContext(), getString(R.string.loading_hint), true);
        }

        @Override
        public void onRequestEnd() {
            DialogUtil.dismissLoading();
        }

        public void applyVersion(VersionInfo resp) {
            UpdateManager.getInstance().setVersionInfo(getApplicationContext(), resp);
            UpdateManager.getInstance().showUpdate(getContext());
        }

        @Override
        public void onSuccess(Object o) {
            applyVersion((VersionInfo) o);
        }

        @Override
        public void onFailure(String msg) {
            DialogUtil.showMessage(getContext(), getString(R.string.getversion_failed));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    protected void initView() {
        headerBar.setStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        headerBar.setMidText(getString(R.string.title_settings));
        logoutButton = findViewById(R.id.btn_logout);
        settingList = findViewById(R.id.act_setting_list);
    }

    @Override
    protected void initListener() {
        logoutButton.setOnClickListener(this);
        settingList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        settingItems.add(new SettingItem(R.string.about_us, null));
        settingItems.add(new SettingItem(R.string.check_update, null));
        settingAdapter = new BaseListAdapter<SettingItem>(getContext(), settingItems, R.layout.item_setting) {

            @Override
            public void bindItem(ViewHolder holder, SettingItem item) {
                holder.setText(R.id.tv_item_name, getString(item.getNameResId()));
                // The last row has no divider
                if (holder.getPosition() == settingItems.size() - 1) {
                    holder.hideView(R.id.tv_custom_divider);
                } else {
                    holder.showView(R.id.tv_custom_divider);
                }
            }
        };
        settingList.setAdapter(settingAdapter);
        checkVersionRequest = new VersionChecker(getApplicationContext(), versionCallback);
    }

    private void confirmLogout() {
        DialogUtil.showConfirmDialog(getContext(), "提示", "确定退出账号?", "确定", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AccountManager.clearAccount();
                Navigator.reset(getContext());
                activityStack.finishAll();
                activityHelper.open(ActLogin.class);
            }
        });
    }

    @Override
    public void onClick(View v) {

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
        switch (nameResId) {
            case R.string.about_us:
                activityHelper.open(ActAboutUs.class);
                break;
            case R.string.check_update:
                checkVersionRequest.check();
                break;
            default:
                break;
        }
    }
}
