/*
 * Renders each order in a JSON array as a list row. A row shows the buyer's avatar, nickname,
 * start time, detail and price, then either a status label or a confirm button, chosen by the
 * order's sub_status. Rows are read with getValJson from the inherited array and reuse their views
 * through a BaseHomeAdapter.ViewHolder stored as the row's tag. The confirm button passes the
 * order_id to an IOrder callback. Call setiOrder before rows are drawn, because the click listener
 * is attached only when iOrder is non-null at bind time.
 */
package com.calbero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbero.base.ArrayAdapter;
import com.calbero.base.BaseHomeAdapter;
import com.calbero.utils.DateTimeUtils;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends ArrayAdapter {

	/**
	 * Avatar display settings: the default user icon while loading and on failure, disk caching
	 * only, and RGB_565 bitmaps, which take two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	
	public OrderListAdapter(Context context, JSONArray valArray) {
		super(context, valArray);
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_user_default) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.ic_user_default) // 设置图片加载失败时显示的图片
		.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的质量
		.build(); // 创建配置过得DisplayImageOption对象
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.item_orderform_listview, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.ic_order_user);
			viewHolder.nicename = (TextView)convertView.findViewById(R.id.nickname);
			viewHolder.order_start_time = (TextView)convertView.findViewById(R.id.order_start_time);
			viewHolder.order_name = (TextView) convertView.findViewById(R.id.ordername);
			viewHolder.orderprice = (TextView) convertView.findViewById(R.id.orderprice);
			viewHolder.order_status = (TextView)convertView.findViewById(R.id.order_status);
			viewHolder.btn_confirm = (Button)convertView.findViewById(R.id.confirm_order_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}
		// The final local lets the click listener below read this row's object later. A missing
		// key makes getString throw JSONException, which ends binding at that field, so the views
		// after it keep whatever the recycled row last showed.
		final JSONObject tempJson = getValJson(position);
		try {
			
			ImageLoader.getInstance().displayImage(tempJson.getString("avatar"), viewHolder.icon, options);
			viewHolder.nicename.setText("用户: "+tempJson.getString("nickname"));
			viewHolder.order_start_time.setText(DateTimeUtils.getTime(tempJson.getString("order_start_time")));
			viewHolder.order_name.setText("下单:"+tempJson.getString("order_detail"));
			viewHolder.orderprice.setText("需付款:￥" + tempJson.getString("order_price"));
			
			// sub_status "1" shows the confirm button and hides the label. "2" to "4" show a fixed
			// status text and hide the button, and any other value shows an empty label. Every
			// branch sets both visibilities, so a recycled row never keeps the previous order's
			// state.
			if(tempJson.getString("sub_status").equals("1"))
			{
				viewHolder.btn_confirm.setText("确认订单");
				viewHolder.order_status.setVisibility(View.GONE);
				viewHolder.btn_confirm.setVisibility(View.VISIBLE);
				// With no callback set, the button is still shown but no listener is attached
				// here.
				if(iOrder != null) {
					viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// order_id is read when the click happens, from the row object the
								// listener captured at bind time.
								iOrder.confirmReceive(tempJson.getString("order_id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}else if(tempJson.getString("sub_status").equals("2"))
			{
				viewHolder.order_status.setText("待发货");
				viewHolder.order_status.setVisibility(View.VISIBLE);
				viewHolder.btn_confirm.setVisibility(View.GONE);
			}else if(tempJson.getString("sub_status").equals("3"))
			{
				viewHolder.order_status.setText("待收货");
				viewHolder.order_status.setVisibility(View.VISIBLE);
				viewHolder.btn_confirm.setVisibility(View.GONE);
			}else if(tempJson.getString("sub_status").equals("4"))
			{
				viewHolder.order_status.setText("已完成");
				viewHolder.order_status.setVisibility(View.VISIBLE);
				viewHolder.btn_confirm.setVisibility(View.GONE);
			}else 
			{
				viewHolder.order_status.setText("");
				viewHolder.order_status.setVisibility(View.VISIBLE);
				viewHolder.btn_confirm.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Receiver for confirm clicks. It stays null until setiOrder is called.
	 */
	private IOrder iOrder;
	public interface IOrder{
		void confirmReceive(String order_id);
	}

	public void setiOrder(IOrder iOrder) {
		this.iOrder = iOrder;
	}
	
}
