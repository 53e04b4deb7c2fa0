/*
 * Lists coupons from a JSONArray, showing the shop image, a type badge and label, the remaining
 * count, the expiry time and a checkbox that marks one selected row. The selection lives in the
 * position field. A checkbox tap calls select on the hosting CouponListActivity, and setChecked
 * stores the index that getView compares each row against. The marks therefore change only when
 * rows are bound again.
 */
package com.calbero.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbero.activity.CouponListActivity;
import com.calbero.base.ArrayAdapter;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-卡卷-列表适配
 * 
 */
public class CouponListAdapter extends ArrayAdapter {

	private DisplayImageOptions options;
	// 当前选中的位置
	private int position = -1;
	/**
	 * Set only by the three-argument constructor; the checkbox click handler casts it to
	 * CouponListActivity.
	 */
	private Activity mActivity;
	private String url;

	/**
	 * This constructor sets neither the image options nor the activity.
	 */
	public CouponListAdapter(Context context, JSONArray json) {
		super(context, json);
	}

	public CouponListAdapter(Context context, JSONArray json, Activity activity) {
		super(context, json);

		mActivity = activity;

		// An empty URI and a failed load both show the default shop picture; no loading image is
		// set.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.coupon_shop_default_img)
				.showImageOnFail(R.drawable.coupon_shop_default_img).build();

	}

	/**
	 * Only stores the index; rows show the new selection the next time getView binds them.
	 */
	public void setChecked(int position) {
		this.position = position;
	}

	/**
	 * The position parameter is final because the click listener below captures it, and it shadows
	 * the selected-index field, which is read as this.position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CouponItem holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_coupon, null);

			holder = new CouponItem();
			holder.cbox = (CheckBox) convertView
					.findViewById(R.id.item_coupon_cbox);
			holder.shop_img = (ImageView) convertView
					.findViewById(R.id.item_coupon_shop_img);
			holder.type = (TextView) convertView
					.findViewById(R.id.item_coupon_type);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_coupon_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_coupon_time);
			holder.type_bg = (ImageView) convertView
					.findViewById(R.id.item_coupon_type_img);
			holder.remain_hint = (TextView) convertView
					.findViewById(R.id.item_coupon_remain_hint);
			holder.remain = (TextView) convertView
					.findViewById(R.id.item_coupon_remain);
			convertView.setTag(holder);
		} else {
			holder = (CouponItem) convertView.getTag();
		}

		// 复选框
		holder.cbox.setTypeface(MYTypeface.myTypeface(context));

		JSONObject item = getValJson(position);
		try {
			ImageLoader.getInstance().displayImage(item.getString("pic"),
					holder.shop_img, options);

			String coupon_type = item.getString("coupon_type");
			// Type "1" builds a threshold label, for example reach_rmb "100" and less_rmb "20"
			// give "满100减20". Type "2" builds a cash label, for example eq_rmb "50" gives
			// "50元现金劵". Any other type leaves the badge, label and backgrounds from the recycled
			// row.
			if (coupon_type.equals("1")) {
				// 满减卡卷
				holder.type.setText(context.getString(R.string.coupon_type1));
				holder.type.setBackgroundResource(R.drawable.shape_coupon_type_redbg);
				holder.name.setText("满" + item.getString("reach_rmb") + "减"
						+ item.getString("less_rmb"));
				holder.type_bg.setBackgroundResource(R.drawable.coupon_red_bg);
			} else if (coupon_type.equals("2")) {
				// 现金卡卷
				holder.type.setText(context.getString(R.string.coupon_type2));
				holder.type.setBackgroundResource(R.drawable.shape_coupon_type_bluebg);
				holder.name
						.setText(item.getString("eq_rmb") + "元现金劵");
				holder.type_bg.setBackgroundResource(R.drawable.coupon_blue_bg);
			}

			// 剩余数量
			if (item.getString("count").equals(item.getString("coupon_count"))) {
				holder.remain_hint.setVisibility(View.GONE);
				holder.remain.setText("劵");
			} else {
				holder.remain_hint.setVisibility(View.VISIBLE);
				holder.remain.setText(item.getString("count"));
			}

			// 到期时间
			holder.time.setText("到期时间：" + item.getString("end_time"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new listener replaces the one left on a recycled view, so a tap reports this row's
		// position rather than the row the view last showed.
		holder.cbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CouponListActivity) mActivity).select(position);
			}
		});

		// Only the row whose index equals the stored selection is checked; with the initial -1, no
		// row matches.
		if (position == this.position) {
			holder.cbox.setChecked(true);
			holder.cbox.setText(context.getString(R.string.font_coupon_cbox_true));
			holder.cbox.setTextColor(context.getResources()
					.getColor(R.color.title_bg_color));
		} else {
			holder.cbox.setChecked(false);
			holder.cbox.setText(context
					.getString(R.string.font_coupon_cbox_false));
			holder.cbox.setTextColor(context.getResources().getColor(
					R.color.txt_gray));
		}
		return convertView;
	}

	/**
	 * Caches the child views of one coupon row.
	 */
	public class CouponItem {
		public CheckBox cbox;
		public ImageView shop_img;
		public TextView type;
		public TextView name;
		public TextView time;
		public TextView remain_hint;
		public TextView remain;
		public ImageView type_bg;

	}

}
