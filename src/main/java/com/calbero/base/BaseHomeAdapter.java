/*
 * Holds a shared ViewHolder that list adapters use to cache the child views of one row. Each
 * adapter fills only the fields its own row layout contains, so the rest stay null.
 */
package com.calbero.base;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表行共用的 ViewHolder
 */
public class BaseHomeAdapter {

	public static class ViewHolder {
		public ImageView icon;
		public TextView des;
		public TextView orderprice;
		public TextView promoteprice;
		public TextView ordernum;
		public TextView arrow;
		public TextView econtent;
		public TextView item;
		public TextView mac;
		public TextView nicename;
		public TextView order_name;
		public TextView order_start_time;
		public TextView order_end_time;
		public TextView order_status;
		public TextView setDelay;
		public TextView time;
		public Button btn_confirm;
		public LinearLayout modifyLinear;
	}
}
