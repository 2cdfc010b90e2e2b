/*
 * Shows the user's invite card and shares an invite link to WeChat or QQ. doBusiness() creates and
 * registers the WeChat API and the QQ Tencent instance. It then fills in the avatar, name,
 * earnings and ID from the stored account, if one exists. The share button opens an action sheet
 * whose four positions map to WeChat chat, WeChat Moments, a QQ friend and QQ Zone. Both QQ
 * entries go through onClickShare(), and QQ results come back through onActivityResult().
 */
package com.calrerex.pocketmoney.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.dialog.ActionSheetShareDialog;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.qq.BaseUiListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ActInvite extends BaseActivity implements View.OnClickListener {
    private ImageView m_ivAvatar;
    private TextView m_tvName, m_tvTotalEarning, m_tvID;
    private Button m_btnShare;

    /**
     * Both are set in doBusiness() and used by the two share paths.
     */
    private IWXAPI api;
    private Tencent mTencent;

    @Override
    protected int bindLayout() {
        return R.layout.act_invite;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT);

        m_btnShare = (Button) findViewById(R.id.btn_share);
        m_ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        m_tvName = (TextView) findViewById(R.id.tv_name);
        m_tvTotalEarning = (TextView) findViewById(R.id.tv_total_earning);
        m_tvID = (TextView) findViewById(R.id.tv_invite_id);

    }

    @Override
    protected void initEvents() {
        m_btnShare.setOnClickListener(this);
    }

    @Override
    protected void doBusiness() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");

        mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        EntAccount account = AppManager.getAccount();
        if (account != null) {
            ToolImageLoader.getImageLoader().displayImage(account.getAvatar(), m_ivAvatar,
                    ToolImageLoader.getFadeOptions(R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher));

            m_tvName.setText(account.getName());
            // The integral string is parsed as a float and divided by 100, so "1234" is shown as
            // 12.34.
            m_tvTotalEarning.setText(Float.parseFloat(account.getIntegral()) / 100 + "");
            m_tvID.setText(account.getId());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                ActionSheetShareDialog builder = new ActionSheetShareDialog(getContext()).builder();
                builder.setOnItemClickListener(new ActionSheetShareDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Positions follow the sheet's item order. Positions 0 and 1 pass the
                        // WeChat session and timeline scene constants, and 2 and 3 pass QQ flag 0
                        // and 1. Any other position does nothing.
                        switch (position) {
                            case 0: //微信朋友
                                share2weixin(SendMessageToWX.Req.WXSceneSession);
                                break;
                            case 1: //微信朋友圈
                                share2weixin(SendMessageToWX.Req.WXSceneTimeline);
                                break;
                            case 2: //QQ好友
                                onClickShare(0);
                                break;
                            case 3: //QQ空间
                               onClickShare(1);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                break;
        }
    }


    // 将Activity回调交给QQ SDK处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards each activity result to the QQ SDK so it can deliver the share outcome to the
        // BaseUiListener given in onClickShare(). Forwarding is skipped while mTencent is still
        // null.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Builds the QQ share bundle with a title, a summary, a target link carrying the account ID,
     * an image link and the app name. Flag 1, used by the QQ Zone entry, adds cflag 1; flag 0
     * sends to a QQ friend without it.
     */
    private void onClickShare(int flag) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.share_title));
        params.putString("summary", "一款能赚钱的APP");
        params.putString("targetUrl", "http://203.0.113.10:81/wap/general?code=" + AppManager.getAccount().getId());
        params.putString("imageUrl", "http://203.0.113.10:81/Image/logo_rightangle_108.png");
        params.putString("appName", "零花钱");
        if (flag == 1) {
            params.putInt("cflag", 1);//其他附加功能
        }


        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    private void share2weixin(int flag) {
        // Returns with a toast when WeChat is not installed, before any message is built.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // This is the same invite link as in the QQ share, with the account ID as its code
        // parameter.
        webpage.webpageUrl = "http://203.0.113.10:81/wap/general?code=" + AppManager.getAccount().getId();

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.share_title);

        msg.description = getResources().getString(R.string.app_name);
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wx_logo);
        msg.setThumbImage(thumb);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, gives the request a transaction id. The
        // scene is the constant chosen in the action sheet, either session or timeline.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag;

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

}
