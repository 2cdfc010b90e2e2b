/*
 * Banner page view for ConvenientBanner. createView builds one center-cropped ImageView per
 * holder, and UpdateUI loads the item's image URL into it with Glide, showing the default banner
 * drawable while loading and on failure.
 */
package com.calrerex.pocketmoney.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.entity.BannerEntity;

/**
 * 广告条的一页: 一张图
 */
public class BannerViewHolder implements Holder<BannerEntity> {
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		// The view is kept in a field so UpdateUI can fill it, which means createView must run
		// first.
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, BannerEntity data) {
		Glide.with(context).load(data.getImageUrl()).placeholder(R.drawable.banner_default)
				.error(R.drawable.banner_default).into(imageView);
	}
}
