/*
 * Wi-Fi list screen that, on start, reads the current connection through WifiUtils and shows its
 * SSID in the header text. openWifi turns Wi-Fi on when the WifiManager reports it off.
 */
package com.calbero.activity;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calbero.adapter.SystemWifiListAdapter;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.Share;
import com.calbero.utils.WifiUtils;
import com.evtalia.android.seller.R;

import java.util.ArrayList;

public class SystemWifiListActivity extends BaseHomeActivity {

	private WifiManager wifiManager;
	private ListView list_wifi;
	private TextView txt_connected_wifi;
	private SystemWifiListAdapter wifiListAdapter;
	private ArrayList<ScanResult>scanList;
	private WifiUtils wifiUtils;
	@Override
	public int addContentView() {
		return R.layout.activity_syswifi_list;
	}

	@Override
	public void initView() {
		list_wifi = (ListView) findViewById(R.id.list_syswifi);
		txt_connected_wifi=(TextView) findViewById(R.id.txt_connected_wifi);
	}

	@Override
	public void initValue() {
		wifiManager=(WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		wifiUtils=new WifiUtils(this);
		WifiInfo wifiInfo=wifiUtils.getConnectedInfo();
		Share.i("连接信息=" +wifiInfo.toString());
		// WifiInfo.getSSID returns the name in double quotes when it decodes as UTF-8, so the
		// label shows those quotes.
		txt_connected_wifi.setText("已连接"+wifiInfo.getSSID());
	}
	/**
	 * 开启WiFi
	 */
	public void openWifi(){
		// Only asks for a change when Wi-Fi is off, so calling it when Wi-Fi is already on does
		// nothing.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}
	
}
