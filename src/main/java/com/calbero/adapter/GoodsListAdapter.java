/*
 * Lists listed goods from a JSONArray with an image, name, struck-through original price,
 * promotional price and sold count. Images load through the Universal Image Loader singleton with
 * options built once in the constructor.
 */
package com.calbero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbero.base.ArrayAdapter;
import com.calbero.base.BaseHomeAdapter;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 - 上架商品
 * 
 */
public class GoodsListAdapter extends ArrayAdapter {

	private DisplayImageOptions options;

	public GoodsListAdapter(Context context, JSONArray json) {
		super(context, json);

		// The shop icon shows while loading and on failure; images are cached on disk only, in
		// RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_shop)
				.showImageOnFail(R.drawable.ic_shop).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_list, null);
			viewHolder.icon = ((ImageView) convertView
					.findViewById(R.id.goods_icon));
			viewHolder.des = ((TextView) convertView
					.findViewById(R.id.sgoods_name));
			viewHolder.orderprice = ((TextView) convertView
					.findViewById(R.id.sprice));
			viewHolder.promoteprice = ((TextView) convertView
					.findViewById(R.id.proprice));
			viewHolder.ordernum = ((TextView) convertView
					.findViewById(R.id.out_sale_num));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}
		JSONObject tempJson = getValJson(position);

		try {
			ImageLoader.getInstance().displayImage(
					tempJson.getString("goods_img"), viewHolder.icon, options);
			viewHolder.des.setText(tempJson.getString("goods_name"));
			// setFlags replaces the paint's whole flag set with strike-through alone instead of
			// adding to it; it runs on every bind, so recycled rows keep the line.
			viewHolder.orderprice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
			// The original price is shown as given, with no yen prefix; only the promotional price
			// below gets one.
			viewHolder.orderprice.setText(tempJson
					.getString("goods_price"));
			viewHolder.promoteprice.setText("￥"
					+ tempJson.getString("promote_price"));
			// The sold count is appended to "已售", so counts "8" gives "已售8".
			viewHolder.ordernum.setText("已售"+tempJson.getString("counts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;

	}
}
