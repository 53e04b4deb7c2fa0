/*
 * Lists a seller's goods from a JSON array, showing thumbnail, name, prices, online time and
 * expiry date. Taps on a row's price area or delay control go to an onResultUpdatePrice callback
 * with the goods id. Each tap is handled by a DefineOnclick built during binding, which tells the
 * two targets apart by view id. A selection value of 2 hides the price area on every row.
 * addJSONArray appends further items to the same backing array, then asks the list to redraw.
 */
package com.calbero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbero.base.ArrayAdapter;
import com.calbero.base.BaseHomeAdapter;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopManageListAdapter extends ArrayAdapter {
	/**
	 * Receiver for taps. Only the three-argument constructor sets it, and while it is null taps do
	 * nothing.
	 */
	onResultUpdatePrice onResultUpdatePrice;
	/**
	 * Thumbnail settings: the default goods image while loading, for an empty URI and on failure,
	 * with memory and disk caching. The two-argument constructor leaves this null.
	 */
	private DisplayImageOptions options;
	/**
	 * Mode flag read in getView. It is -1 until setSelection is called, and only the value 2
	 * changes what rows show.
	 */
	private int selection = -1;

	public ShopManageListAdapter(Context context, JSONArray valArray, onResultUpdatePrice onResultUpdatePrice) {
		super(context, valArray);
		this.onResultUpdatePrice = onResultUpdatePrice;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_seller_goods_def) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_seller_goods_def) // 设置图片Uri为空的时候显示的图片
				.showImageOnFail(R.drawable.ic_seller_goods_def) // 设置图片加载失败时显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的质量
				.build(); // 创建配置过得DisplayImageOption对象
	}

	public ShopManageListAdapter(Context context, JSONArray valArray) {
		super(context, valArray);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.item_shop_manage, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_good);
			viewHolder.nicename = (TextView) convertView.findViewById(R.id.good_name);
			viewHolder.orderprice = (TextView) convertView.findViewById(R.id.price);
			viewHolder.promoteprice = (TextView) convertView.findViewById(R.id.promotion_price);
			viewHolder.modifyLinear = (LinearLayout) convertView.findViewById(R.id.modify_price_linear);
			viewHolder.arrow = (TextView) convertView.findViewById(R.id.right_arrow);
			viewHolder.order_start_time = (TextView) convertView.findViewById(R.id.online_time);
			viewHolder.order_end_time = (TextView) convertView.findViewById(R.id.valid_time);
			viewHolder.setDelay = (TextView) convertView.findViewById(R.id.set_delay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}

		JSONObject tempJson = getValJson(position);
		try {
			if (selection == 2) {
				viewHolder.modifyLinear.setVisibility(View.GONE);
			} else {
				viewHolder.modifyLinear.setVisibility(View.VISIBLE);
			}

			ImageLoader.getInstance().displayImage(tempJson.getString("thumb"), viewHolder.icon, options);
			viewHolder.nicename.setText(tempJson.getString("name"));
			// type "2" shows the store price label plus promotion_price as the main price. Type
			// "1" clears the first line and shows price as the only price. Other types leave both
			// texts as the recycled row had them.
			if (tempJson.getString("type").equals("2")) {
				viewHolder.orderprice.setText("门市价:￥" + tempJson.getString("price"));
				viewHolder.promoteprice.setText("￥" + tempJson.getString("promotion_price"));
			} else if (tempJson.getString("type").equals("1")) {
				viewHolder.orderprice.setText("");
				viewHolder.promoteprice.setText("￥" + tempJson.getString("price"));
			}
			viewHolder.arrow.setTypeface(MYTypeface.myTypeface(context));
			viewHolder.order_start_time.setText("上线时间：" + tempJson.getString("addtime"));
			viewHolder.order_end_time.setText("有效期至：" + tempJson.getString("end_time"));
			// A new listener is created on every bind, so each one carries the current row's goods
			// id, not the id of the row this view showed before.
			viewHolder.modifyLinear.setOnClickListener(new DefineOnclick(tempJson.getString("goods_id"), tempJson.getString("type")));
			// The delay listener is built without a type; it only reaches UpdateDate, which takes
			// no type.
			viewHolder.setDelay.setOnClickListener(new DefineOnclick(tempJson.getString("goods_id")));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Appends the elements of newItems to the existing array in order, then refreshes once. With
	 * 10 rows and 5 new items, the new items land at positions 10 to 14. If the adapter holds no
	 * array, nothing is added and no refresh happens.
	 */
	public void addJSONArray(JSONArray newItems) {
		if (this.valArray != null) {
			for (int i = 0; i < newItems.length(); i++) {
				try {
					this.valArray.put(newItems.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Dispatches on the id of the clicked view, so one class serves both targets. Clicks from any
	 * other view id are ignored.
	 */
	class DefineOnclick implements View.OnClickListener {
		private String goods_id, type;

		public DefineOnclick(String goods_id) {
			this.goods_id = goods_id;
		}

		public DefineOnclick(String goods_id, String type) {
			this.goods_id = goods_id;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (onResultUpdatePrice != null) {
				Share.d("-------------------------------------------------");
				switch (v.getId()) {
				case R.id.modify_price_linear:
					onResultUpdatePrice.UpdatePrice(goods_id, type);
					break;
				case R.id.set_delay:
					onResultUpdatePrice.UpdateDate(goods_id);
					break;
				}
			}
		}
	}

	/**
	 * UpdatePrice receives the goods id and type from the price area; UpdateDate receives only the
	 * goods id from the delay control.
	 */
	public interface onResultUpdatePrice {
		void UpdatePrice(String goods_id, String type);

		void UpdateDate(String goods_id);
	}

	public int getSelection() {
		return selection;
	}

	/**
	 * Only stores the mode; rows reflect it after the list redraws.
	 */
	@Override
	public void setSelection(int selection) {
		this.selection = selection;
	}

}
