/*
 * Shows the SSID of each Wi-Fi scan result in a list row, reusing inflated rows through a holder
 * kept in the view's tag.
 */
package com.calbero.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalia.android.seller.R;

import java.util.ArrayList;

public class SystemWifiListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The scan results are held by reference. Count, items and rows all read this list, so
	 * changing its contents must go together with notifying the adapter.
	 */
	private ArrayList<ScanResult> scanList;
	private LayoutInflater mInflater;

	public SystemWifiListAdapter(Context c, ArrayList<ScanResult> data) {
		context = c;
		scanList = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return scanList.size();
	}

	@Override
	public Object getItem(int position) {
		return scanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SysWifiViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_systemwifi, null);
			holder = new SysWifiViewHolder();
			holder.txt_wifi_name = (TextView) convertView.findViewById(R.id.txt_sys_wifi_name);
			convertView.setTag(holder);
		} else {
			holder = (SysWifiViewHolder) convertView.getTag();
		}

		// The SSID is set on every bind, including for reused rows, so a recycled row never keeps
		// the previous network's name.
		holder.txt_wifi_name.setText(scanList.get(position).SSID);
		return convertView;
	}

	public class SysWifiViewHolder {
		public TextView txt_wifi_name;
	}

}
