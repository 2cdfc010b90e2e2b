/*
 * Lists EntFunction entries as labelled rows and chooses the layout purely by position. Position 0
 * shows a label with an image, position 3 is a blank spacer, and every other position shows a
 * label with a text. getView inflates each layout once, caches its child views in a holder stored
 * as the view's tag, and then binds the entry's title and content.
 */
package com.calrerex.pocketmoney.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.entity.EntFunction;
import com.calrerex.pocketmoney.common.tool.ToolImageLoader;

import java.util.List;

public class AdpUserInfo extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<EntFunction> mItems;

	private static final int TYPE1 = 0;
	private static final int TYPE2 = 1;
	private static final int TYPE_EMPTY = 2;
	private static final int TYPE_COUNT = 3;

	public AdpUserInfo(Context context, List<EntFunction> items) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, positions 0, 1, 3 and 5 map to TYPE1, TYPE2, TYPE_EMPTY and TYPE2; the
		// mapping never looks at the entries themselves.
		return position == 0 ? TYPE1 : 3 == position ? TYPE_EMPTY : TYPE2;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfoHolder holder = null;
		int type = getItemViewType(position);
		// A recycled view always comes from the same view type, so its tag holds a matching
		// holder, or null for the spacer.
		if (convertView != null) {
			holder = (UserInfoHolder) convertView.getTag();
		} else if (type == TYPE1) {
			holder = new UserInfoHolder();
			convertView = mInflater.inflate(R.layout.item_type1, parent, false);
			holder.tvLabel = (TextView) convertView
					.findViewById(R.id.tv_label);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else if (type == TYPE2) {
			holder = new UserInfoHolder();
			convertView = mInflater.inflate(R.layout.item_type2, parent, false);
			holder.tvLabel = (TextView) convertView
					.findViewById(R.id.tv_label);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else if (type == TYPE_EMPTY) {
			convertView = mInflater.inflate(R.layout.item_empty, parent, false);
			// The spacer stores no holder, which leaves holder null so the binding step below is
			// skipped for it.
			convertView.setTag(null);
		}

		EntFunction entFunction = mItems.get(position);
		if (holder != null && entFunction != null) {
			holder.tvLabel.setText(entFunction.getTitle());
			if (position == 0) {
				// At position 0 the content is an image address handed to the image loader. When
				// it is empty, the launcher icon is set directly, so a recycled row does not keep
				// an older picture.
				if (!TextUtils.isEmpty(entFunction.getContent())) {
					ToolImageLoader.getImageLoader().displayImage(
							entFunction.getContent(), holder.ivImage,
							ToolImageLoader.getFadeOptions(R.mipmap.ic_launcher,
									R.mipmap.ic_launcher, R.mipmap.ic_launcher));
				}else {
					holder.ivImage.setImageResource(R.mipmap.ic_launcher);
				}
			} else {
				holder.tvContent.setText(entFunction.getContent());
			}
		}
		return convertView;
	}

	static class UserInfoHolder {
		TextView tvLabel;
		TextView tvContent;
		ImageView ivImage;
	}
}
