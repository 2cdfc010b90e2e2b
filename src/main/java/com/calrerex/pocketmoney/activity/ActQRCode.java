/*
 * Shows a QR code built from the URL extra, with a caption for the ID extra. All of the work
 * happens in doBusiness. With a non-empty ID, the caption is formatted and colored, QrCodeUtil
 * renders the URL into a qrWidth by qrHeight bitmap, and the ImageView is resized to match. With
 * an empty or missing ID, both views stay as the layout defines them.
 */
package com.calrerex.pocketmoney.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.util.QrCodeUtil;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar;
import com.calrerex.pocketmoney.common.view.XTextView;

public class ActQRCode extends BaseActivity {

    private ImageView qrImageView;

    private XTextView idTextView;

    private Bitmap qrBitmap;
    /**
     * Used both as the bitmap size and as the ImageView's LayoutParams, which are in pixels, so
     * 600 stays 600 px at every screen density.
     */
    public int qrWidth = 600;
    public int qrHeight = 600;

    @Override
    protected int bindLayout() {
        return R.layout.act_qr_code;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getString(R.string.tv_qrcode));
        qrImageView = findViewById(R.id.qr_imageview);
        idTextView = findViewById(R.id.tv_qr_id);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void doBusiness() {
        String id = getIntent().getStringExtra("ID");
        String url = getIntent().getStringExtra("URL");
        // The URL is rendered only when an ID is present, and the URL itself is not checked here.
        if (!TextUtils.isEmpty(id)) {
            idTextView.setVisibility(View.VISIBLE);
            idTextView.setText(String.format(getResources().getString(R.string.qr_id), id));
            idTextView.setColorText(getResources().getColor(R.color.border_blue), id);
            // If encoding throws WriterException, qrBitmap stays null and the null check below
            // leaves the image view untouched.
            try {
                qrBitmap = QrCodeUtil.createQrCode(url, qrWidth, qrHeight);
            }catch (WriterException e){
                e.printStackTrace();
            }
            if (qrBitmap != null) {
                qrImageView.setImageBitmap(qrBitmap);
                ViewGroup.LayoutParams laParams = qrImageView.getLayoutParams();
                laParams.width = qrWidth;
                laParams.height = qrHeight;
                qrImageView.setLayoutParams(laParams);
            }
        }
    }
}
