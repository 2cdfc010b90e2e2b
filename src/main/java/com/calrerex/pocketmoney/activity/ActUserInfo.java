/*
 * Profile screen listing avatar, account, nickname, a separator, province/city and detailed
 * address, and letting the user edit each of these except the account. Nickname and address are
 * edited in ActSetText and return through onActivityResult. Province/city comes back by a local
 * broadcast after ActProvince is opened. The avatar goes from camera or gallery, through a 350x350
 * crop, to an upload. Each change is sent to the server in an AsyncTask. Only on success is the
 * shared EntAccount from AppManager updated and the matching row refreshed through
 * refreshMenuList. Row positions, LABELS indexes and request codes 2 and 5 line up, so they must
 * change together.
 */
package com.calrerex.pocketmoney.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.adapter.AdpUserInfo;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.entity.EntFunction;
import com.calrerex.pocketmoney.common.tool.ToolAlert;
import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.tool.ToolPhone;
import com.calrerex.pocketmoney.common.tool.ToolString;
import com.calrerex.pocketmoney.common.tool.ToolToast;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.dialog.ActionSheetDialog;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActUserInfo extends BaseActivity {

    /**
     * Row titles indexed by list position; index 3 is null to match the null separator row, and
     * the titles also serve as lookup keys in refreshMenuList.
     */
    private static final String[] LABELS = new String[]{"头像", "账号", "昵称", null, "省市", "详细地址"};

    private ListView mListView;
    private List<EntFunction> m_listMenu;
    private AdpUserInfo mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the province/city chosen on the screen started from row 4. It is registered in
        // onCreate and unregistered in onDestroy, so each registration is paired with one removal.
        // ActCity sends it through LocalBroadcastManager, so only this app can deliver it.
        IntentFilter filter = new IntentFilter("com.calrerex.pocketmoney.RECEIVE_PROVINCE_CITY");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
        super.onDestroy();
    }

    /**
     * Turns the chosen region into one display string and one id string before submitting it.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String city = intent.getStringExtra("city");
                String province = intent.getStringExtra("province");
                String cityId = intent.getStringExtra("cityId");
                String provinceId = intent.getStringExtra("provinceId");
                ToolLog.d("cityId=" + city + ", provinceId=" + province);
                ToolLog.d("cityId=" + cityId + ", provinceId=" + provinceId);
                // When province and city are equal only one is used; otherwise the names are
                // concatenated and the ids joined by a comma. For example, ids "1" and "2" give
                // "1,2", while "1" and "1" give "1".
                doUpdateCityAddr((province.equals(city) ? province : province + city),
                        ((provinceId.equals(cityId) ? provinceId : provinceId + "," + cityId)));
            }
        }
    };

    @Override
    protected int bindLayout() {
        return R.layout.act_user_info;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("个人信息");

        mListView = (ListView) findViewById(android.R.id.list);
    }

    @Override
    protected void initEvents() {
        final EntAccount account = AppManager.getAccount();
        // Positions match initMenuList: 0 avatar, 1 account (not editable), 2 nickname, 3
        // separator (no action), 4 province/city, 5 address.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd;
                switch (position) {
                    case 0:
                        // Offers camera or gallery; either choice starts a chain that ends in
                        // onActivityResult with a crop and an upload.
                        ToolAlert.getBottomAlertDialogNoTouch(getContext(), "请选择头像上传方式").addSheetItem(
                                "拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                mOperation.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Request code 17 launches the camera with mTempFile as
                                        // the target, and the result handler then crops that same
                                        // file.
                                        ToolPhone.toCameraActivity(getContext(), 17, mTempFile);
                                    }
                                });
                            }
                        }).addSheetItem(
                                "相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        mOperation.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Request code 19 opens the gallery; the picked
                                                // image's Uri is cropped into mTempFile.
                                                ToolPhone.toImagePickerActivity(getContext(), 19);
                                            }
                                        });
                                    }
                                }).show();
                        break;
                    case 1:
                        break;
                    case 2:
                        bd = new Bundle();
                        bd.putString("prop", LABELS[2]);
                        bd.putString("value", account.getName());
                        // Request code 2 equals the LABELS index, so onActivityResult routes the
                        // edited text to doUpdateName.
                        mOperation.startActivityForResult(ActSetText.class, 2, bd);
                        break;
                    case 3:
                        break;
                    case 4:
                        // Started without a result code; the chosen region arrives later through
                        // mBroadcast, not onActivityResult.
                        mOperation.startActivity(ActProvince.class);
                        break;
                    case 5:
                        bd = new Bundle();
                        bd.putString("prop", LABELS[5]);
                        bd.putString("value", account.getAddr());
                        // Request code 5 routes the edited text to doUpdateAddr.
                        mOperation.startActivityForResult(ActSetText.class, 5, bd);
                        break;
                }
            }
        });
    }

    @Override
    protected void doBusiness() {
        initMenuList();
        mAdapter = new AdpUserInfo(this, m_listMenu);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (data != null) {
                    doUpdateName(data.getStringExtra("result"));
                }
                break;
            case 5:
                if (data != null) {
                    doUpdateAddr(data.getStringExtra("result"));
                }
                break;

            case 17:
                ToolLog.d("back from take photo");
                if (resultCode == RESULT_OK) {
                    ToolPhone.cropImageUri(this, 18, mTempFile, 350, 350);
                }
                break;
            case 18:
                ToolLog.d("back from crop photo");
                if (resultCode == RESULT_OK) {
                    doUploadAvatar(mTempFile);
                }
                break;
            case 19:
                ToolLog.d("back from pick photo");
                if (resultCode == RESULT_OK) {
                    // data is read only on RESULT_OK, when the gallery returns the picked image's
                    // Uri.
                    Uri uri = data.getData();
                    ToolPhone.cropImageUri(this, 18, uri, mTempFile, 350, 350);
                }
                break;
        }
    }

    /**
     * Builds the rows from the current account in the same order as LABELS; the null at position 3
     * is the separator.
     */
    private void initMenuList() {
        final EntAccount account = AppManager.getAccount();

        m_listMenu = new ArrayList<EntFunction>();
        m_listMenu.add(new EntFunction(LABELS[0], account.getAvatar()));
        m_listMenu.add(new EntFunction(LABELS[1], account.getAccount()));
        m_listMenu.add(new EntFunction(LABELS[2], account.getName()));
        m_listMenu.add(null);
        m_listMenu.add(new EntFunction(LABELS[4], account.getCityAddr()));
        m_listMenu.add(new EntFunction(LABELS[5], account.getAddr()));
    }

    /**
     * Updates the first row whose title equals label, skipping the null separator. If no title
     * matches, nothing changes and the adapter is not notified.
     */
    private void refreshMenuList(String label, String content) {
        for (EntFunction ef : m_listMenu) {
            if (ef != null && label.equals(ef.getTitle())) {
                ef.setContent(content);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 修改昵称
     */
    private void doUpdateName(final String name) {
        // The account is fetched before the task starts, and the same object is updated on success
        // so other screens see the new nickname.
        final EntAccount account = AppManager.getAccount();
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), R.string.data_submitting, false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // Only the nickname is sent; the other fields are passed as null in this call.
                String strXML = HttpUtil.request(mXMLGenerate.UpdateUserInfo(account.getAccount(), name, null, null));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                // Closed before the branch so the loading dialog goes away on both success and
                // failure.
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    account.setName(name);
                    refreshMenuList(LABELS[2], name);
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    /**
     * cityId may be a single id or "provinceId,cityId" as built in mBroadcast.
     */
    private void doUpdateCityAddr(final String cityAddr, final String cityId) {
        final EntAccount account = AppManager.getAccount();
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), R.string.data_submitting, false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // Only the city id is sent, while the display string cityAddr is stored locally on
                // success.
                String strXML = HttpUtil.request(mXMLGenerate.UpdateUserInfo(account.getAccount(), null, cityId, null));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    account.setCityAddr(cityAddr);
                    refreshMenuList(LABELS[4], cityAddr);
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    /**
     * 修改地址
     */
    private void doUpdateAddr(final String addr) {
        final EntAccount account = AppManager.getAccount();
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), R.string.data_submitting, false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // Only the detailed address is sent; the name and city arguments are null.
                String strXML = HttpUtil.request(mXMLGenerate.UpdateUserInfo(account.getAccount(), null, null, addr));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    account.setAddr(addr);
                    refreshMenuList(LABELS[5], addr);
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    /**
     * 修改头像
     */
    private void doUploadAvatar(final File file) {
        // Uploads the cropped file and stores the avatar value returned by the server.
        final EntAccount account = AppManager.getAccount();
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), R.string.uploading, false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // The second argument tags the upload with "Head," followed by the account.
                String strXML = HttpUtil.upload(file, "Head," + account.getAccount());
                return mXMLResolver.ResolveUploadFile(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    String avatar = (String) dataExchange.getBackData();
                    // A successful reply with an empty avatar value leaves the account and row
                    // unchanged, and no message is shown.
                    if (!ToolString.isEmpty(avatar)) {
                        account.setAvatar(avatar);
                        refreshMenuList(LABELS[0], avatar);
                    }
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }
}
