/*
 * Shows goods cards with a thumbnail, name and price from the JSONArray handed to the base
 * ArrayAdapter, reading each row through getValJson. Images load through the Universal Image
 * Loader singleton, using display options built once in the constructor and shared by every row.
 */
package com.calbero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbero.base.ArrayAdapter;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜用户喜欢-grid适配
 * 
 */
public class AnalyseLikeGridAdapter extends ArrayAdapter {

	private DisplayImageOptions options;

	public AnalyseLikeGridAdapter(Context context, JSONArray json) {
		super(context, json);

		// The same default picture is shown while loading and on failure; images are cached on
		// disk only, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_goods)
				.showImageOnFail(R.drawable.default_goods).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LikeViewHolder holder;
		if (convertView == null) {
			holder = new LikeViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_analyse_like,
					null);
			holder.goods_img = (ImageView) convertView
					.findViewById(R.id.item_like_goods_img);
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.item_like_goods_name);
			holder.goods_price = (TextView) convertView
					.findViewById(R.id.item_like_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (LikeViewHolder) convertView.getTag();
		}
		JSONObject item = getValJson(position);
		// Fields are read in the order thumb, name, price; a missing key throws at that point, so
		// the later fields keep whatever the recycled view last showed.
		try {
			ImageLoader.getInstance().displayImage(item.getString("thumb"),
					holder.goods_img, options);
			holder.goods_name.setText(item.getString("name"));
			// The price gets a full-width yen sign, so "12.50" is shown as "￥12.50".
			holder.goods_price.setText("￥" + item.getString("price"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the three child views of one inflated cell so rebinding skips findViewById.
	 */
	public class LikeViewHolder {
		public ImageView goods_img;
		public TextView goods_name;
		public TextView goods_price;
	}

}
