/*
 * Runs the main screen: a bottom tab bar whose pages are fragments created on first use and then
 * hidden or shown, a title bar that changes per tab, and a left drawer with shop details and a
 * shop list. onCreate restores or picks a tab and requests the shop list. onResult handles both
 * network replies, choosing a shop, saving its id and name to SharedData and requesting its
 * details. Other screens use the handler to push a new shop name or reload the list.
 */
package com.valtavan.seller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calbero.activity.ConsumeVeriActivity;
import com.calbero.activity.HelpActivity;
import com.calbero.activity.LoginActivity;
import com.calbero.activity.ModifyInfoActivity;
import com.calbero.activity.NoticeActivity;
import com.calbero.activity.SetActivity;
import com.calbero.activity.ShopWifiActivity;
import com.calbero.adapter.ShopListAdapter;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.SwitchToLoginConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.fragment.AnalyseFragment;
import com.calbero.fragment.ChatFragment;
import com.calbero.fragment.DataFragment;
import com.calbero.fragment.ManagerTwoFragment;
import com.calbero.fragment.MarketFragment;
import com.calbero.fragment.OrderFragment;
import com.calbero.fragment.WifiEmbedFragment;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面：标题、底部标签、侧滑栏（店铺信息与店铺列表）
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		ConnectDataTask.OnResultDataLintener {

	/** 请求店铺信息的回调，订单页注册 */
	public interface UpdateShopInfo {
		/**
		 * Called from pickShop, including the automatic pick of the first shop after the list
		 * loads.
		 */
		void Update();
	}

	/**
	 * Task types passed to HcNetWorkTask and returned to onResult to tell the two replies apart.
	 */
	private static final int TASK_SHOPS = 1;
	private static final int TASK_SHOP_INFO = 2;
	/** 标签顺序：wifi、消息、订单、数据、营销、分析、管理 */
	private static final int[] TAB_STR = { R.string.tab_wifi_str, R.string.tab_chat_str, R.string.tab_order_str,
			R.string.tab_data_str, R.string.tab_market_str, R.string.tab_analyse_str, R.string.tab_manager_str };
	/**
	 * Icon strings per tab in plain and selected form, where 0 leaves that tab's icon text
	 * unchanged; indexes must match TAB_STR and the order of home_bottom's children.
	 */
	private static final int[] TAB_FONT = { R.string.tab_wifi_font, R.string.tab_chat_font, 0,
			R.string.tab_data_font, 0, R.string.tab_analyse_font, R.string.tab_manager_font };
	private static final int[] TAB_FONT_CHECKED = { R.string.tab_wifi_font_checked, R.string.tab_chat_font_checked, 0,
			R.string.tab_data_font, 0, R.string.tab_analyse_font_checked, R.string.tab_manager_font_checked };
	/**
	 * The index of the chat tab, which shows the centre title group and add button instead of the
	 * plain title.
	 */
	private static final int TAB_CHAT = 1;

	private DrawerLayout mainLayout;
	private ViewGroup homeBottom;
	private TextView title, fontTitleAdd, fontTitleScan, leftView;
	private View titleCenterGroup, shopPbbar;
	private ImageView imgShopDetail;
	private TextView txtShopName, txtShopRank;
	private RatingBar rbarShopStars;
	private ListView listShopList;
	private ShopListAdapter shopListAdapter;
	/**
	 * One slot per tab, filled by selectTab on first use or by tag lookup after recreation.
	 */
	private final Fragment[] tabFragments = new Fragment[TAB_STR.length];
	/**
	 * -1 means no tab is shown yet, so the first selectTab neither returns early nor hides
	 * anything.
	 */
	private int currentTab = -1;
	private UpdateShopInfo updateShopInfo;

	/**
	 * Created with the activity on the main thread, so messages may be sent from any thread and
	 * are handled where views can be changed.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) { // 订单页修改了店铺名称
				String name = (String) msg.obj;
				SharedData.getInstance(MainActivity.this).putData(SellerConstant.SHOP_NAME, name);
				txtShopName.setText(name);
				// The shop list may not have loaded yet; the name is still saved and shown.
				if (shopListAdapter != null) {
					shopListAdapter.setPositionName(checkedShop(), name);
					shopListAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 1001) { // 重新加载店铺
				requestShops();
			}
		}
	};

	public void setUpdateShopInfo(UpdateShopInfo updateShopInfo) {
		this.updateShopInfo = updateShopInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Registers with MyApplication so AppExit can finish this screen.
		MyApplication.getInstance().addActivity(this);
		mainLayout = (DrawerLayout) findViewById(R.id.mainLayout);
		homeBottom = (ViewGroup) findViewById(R.id.home_bottom);
		title = (TextView) findViewById(R.id.title);
		titleCenterGroup = findViewById(R.id.title_center_group);
		fontTitleAdd = (TextView) findViewById(R.id.font_title_add);
		fontTitleScan = (TextView) findViewById(R.id.font_title_scan);
		leftView = (TextView) findViewById(R.id.left_view);
		shopPbbar = findViewById(R.id.shop_pbbar);
		imgShopDetail = (ImageView) findViewById(R.id.img_shop_detail);
		txtShopName = (TextView) findViewById(R.id.txt_shop_name);
		txtShopRank = (TextView) findViewById(R.id.txt_shop_rank);
		rbarShopStars = (RatingBar) findViewById(R.id.rbar_shop_stars);
		listShopList = (ListView) findViewById(R.id.list_shop_list);

		// These title and drawer controls draw icon glyphs, so they need the icon font.
		for (TextView font : new TextView[] { fontTitleAdd, fontTitleScan, leftView }) {
			font.setTypeface(MYTypeface.myTypeface(this));
			font.setOnClickListener(this);
		}
		// Each tab child is a ViewGroup whose child 0 is the icon and child 1 the label; index is
		// copied to a final local for the listener.
		for (int i = 0; i < homeBottom.getChildCount(); i++) {
			final int index = i;
			tabLogo(i).setTypeface(MYTypeface.myTypeface(this));
			homeBottom.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		findViewById(R.id.rlayout_shop_list).setOnClickListener(this);
		for (int id : new int[] { R.id.rlayout_detail_info, R.id.llayout_shop_wifi, R.id.llayout_side_notice, R.id.llayout_side_set,
				R.id.llayout_side_help, R.id.llayout_side_hotline, R.id.llayout_side_exchange, R.id.llayout_side_exit }) {
			findViewById(id).setOnClickListener(this);
		}
		listShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pickShop(position);
			}
		});
		// After recreation the FragmentManager has already restored the pages under tags tab0 to
		// tab6; reusing them keeps duplicates from being added on top.
		if (savedInstanceState != null) { // 重建时沿用恢复的各页
			for (int i = 0; i < tabFragments.length; i++) {
				tabFragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
			}
		}
		// currentTab is still -1 here, so the saved tab or tab 0 is shown and the bar is coloured.
		selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
		requestShops();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", currentTab);
	}

	private TextView tabLogo(int index) {
		return (TextView) ((ViewGroup) homeBottom.getChildAt(index)).getChildAt(0);
	}

	/** 显示第 index 个标签的页面 */
	private void selectTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only the previous page is hidden; hidden pages keep their state instead of being
		// rebuilt.
		if (currentTab >= 0 && tabFragments[currentTab] != null) {
			ft.hide(tabFragments[currentTab]);
		}
		if (tabFragments[index] == null) {
			tabFragments[index] = newTabFragment(index);
			// onCreate looks up this tabN tag after recreation.
			ft.add(R.id.content_container, tabFragments[index], "tab" + index);
		} else {
			ft.show(tabFragments[index]);
		}
		// Allows committing after state is saved, at the cost that this change can be lost if the
		// activity is then destroyed and restored.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < homeBottom.getChildCount(); i++) {
			ViewGroup tab = (ViewGroup) homeBottom.getChildAt(i);
			int color = getResources().getColor(i == index ? R.color.title_bg_color : R.color.txt_gray);
			// For example, selecting tab 1 sets its icon to tab_chat_font_checked and every other
			// tab with a nonzero entry to its plain glyph, while tabs 2 and 4 keep their icon
			// text.
			int font = i == index ? TAB_FONT_CHECKED[i] : TAB_FONT[i];
			if (font != 0) {
				tabLogo(i).setText(font);
			}
			tabLogo(i).setTextColor(color);
			((TextView) tab.getChildAt(1)).setTextColor(color);
		}
		currentTab = index;
		title.setText(TAB_STR[index]);
		// On the chat tab the centre group and add button replace the plain title; on every other
		// tab they are hidden.
		titleCenterGroup.setVisibility(index == TAB_CHAT ? View.VISIBLE : View.GONE);
		fontTitleAdd.setVisibility(index == TAB_CHAT ? View.VISIBLE : View.GONE);
		title.setVisibility(index == TAB_CHAT ? View.GONE : View.VISIBLE);
	}

	/**
	 * Maps a tab index to a new fragment; index 6 and above all give ManagerTwoFragment.
	 */
	private Fragment newTabFragment(int index) {
		switch (index) {
		case 0:
			return new WifiEmbedFragment();
		case TAB_CHAT:
			return new ChatFragment();
		case 2:
			return new OrderFragment();
		case 3:
			return new DataFragment();
		case 4:
			return new MarketFragment();
		case 5:
			return new AnalyseFragment();
		default:
			return new ManagerTwoFragment();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			mainLayout.openDrawer(findViewById(R.id.layout_drawer_left), false);
			break;
		case R.id.rlayout_shop_list:
			// Toggles the shop list inside the drawer.
			listShopList.setVisibility(listShopList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.font_title_scan:
			startActivity(new Intent(this, ConsumeVeriActivity.class));
			break;
		case R.id.rlayout_detail_info:
			startActivityForResult(new Intent(this, ModifyInfoActivity.class), ModifyInfoActivity.RequestCode);
			break;
		case R.id.llayout_shop_wifi:
			startActivity(new Intent(this, ShopWifiActivity.class));
			break;
		case R.id.llayout_side_notice:
			startActivity(new Intent(this, NoticeActivity.class));
			break;
		case R.id.llayout_side_set:
			startActivity(new Intent(this, SetActivity.class));
			break;
		case R.id.llayout_side_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.llayout_side_hotline:
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.txt_side_hotline_phone))));
			break;
		case R.id.llayout_side_exchange:
			// Opens LoginActivity with SWITCH_FROM set to FROM_EXCHANGE, leaving this activity
			// open.
			startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.SWITCH_FROM, SwitchToLoginConstant.FROM_EXCHANGE));
			break;
		case R.id.llayout_side_exit:
			MyApplication.getInstance().AppExit(this);
			break;
		}
	}

	/** 店铺信息修改后返回：新店名交给 1000，头像等重新请求 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ModifyInfoActivity.RequestCode && resultCode == RESULT_OK) {
			// Posting to message 1000 reuses its save, display and list-update path, which runs on
			// a later pass of the message loop.
			if (data.getStringExtra("shop_name") != null) {
				handler.obtainMessage(1000, data.getStringExtra("shop_name")).sendToTarget();
			}
			requestShopInfo();
		}
	}

	private String token() {
		// Reads the saved login token that both requests send as the token parameter.
		return SharedData.getInstance(this).getData(SellerConstant.TOKEN).toString();
	}

	private void requestShops() {
		// The drawer spinner stays visible until onResult receives the TASK_SHOPS reply, whether
		// it succeeds or fails.
		shopPbbar.setVisibility(View.VISIBLE);
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token());
		// Posts the token as a form body built by PostParamTools; the reply arrives in onResult
		// with TASK_SHOPS.
		new HcNetWorkTask(this, this, TASK_SHOPS).doPost(UrlConstant.SHOPS, null, PostParamTools.wrapParams(param).getBytes());
	}

	private void requestShopInfo() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token());
		param.put("shop_id", SharedData.getInstance(this).getData(SellerConstant.SHOP_ID).toString());
		// Sends the stored SHOP_ID, so SharedData must be updated before this call, as pickShop
		// does.
		new HcNetWorkTask(this, this, TASK_SHOP_INFO).doPost(UrlConstant.SHOP_INFO, null, PostParamTools.wrapParams(param).getBytes());
	}

	/** 当前选中店铺在列表中的位置，没有存过店铺时为 -1 */
	private int checkedShop() {
		String shopId = SharedData.getInstance(this).getData(SellerConstant.SHOP_ID).toString();
		for (int i = 0; i < shopListAdapter.getCount(); i++) {
			if (shopListAdapter.getValJson(i).optString("shop_id").equals(shopId)) {
				return i;
			}
		}
		return -1;
	}

	/** 选中一个店铺：保存、勾选并通知订单页刷新 */
	private void pickShop(int position) {
		JSONObject shop = shopListAdapter.getValJson(position);
		// The id and name are saved before requestShopInfo, which reads the id back from
		// SharedData.
		SharedData.getInstance(this).putData(SellerConstant.SHOP_ID, shop.optString("shop_id"));
		SharedData.getInstance(this).putData(SellerConstant.SHOP_NAME, shop.optString("name"));
		shopListAdapter.setChecked(position);
		shopListAdapter.notifyDataSetChanged();
		txtShopName.setText(shop.optString("name"));
		requestShopInfo();
		// The registered page learns of the change at once, not when the info reply arrives.
		if (updateShopInfo != null) {
			updateShopInfo.Update();
		}
	}

	@Override
	public void onResult(String result, int taskType) throws JSONException {
		if (taskType == TASK_SHOPS) {
			// Hidden before any checks so the spinner also clears on empty or error replies.
			shopPbbar.setVisibility(View.GONE);
		}
		// An empty reply counts as a network failure; success needs code to be the string 1,
		// otherwise the server's msg is shown.
		if (result.isEmpty()) {
			ToastUtil.show(this, "网络异常！");
			return;
		}
		JSONObject json = new JSONObject(result);
		if (!json.getString("code").equals("1")) {
			ToastUtil.show(this, json.optString("msg"));
			return;
		}
		if (taskType == TASK_SHOPS) {
			JSONArray shops = json.getJSONArray("data");
			// Each reload replaces the old adapter, so the checked item is set again below.
			shopListAdapter = new ShopListAdapter(this, shops);
			listShopList.setAdapter(shopListAdapter);
			// If the saved SHOP_ID 7 matches item 2, item 2 is checked and its details are loaded;
			// with no match the first shop is picked and saved, and an empty list leaves nothing
			// selected.
			int checked = checkedShop();
			if (checked >= 0) {
				shopListAdapter.setChecked(checked);
				txtShopName.setText(shops.getJSONObject(checked).getString("name"));
				requestShopInfo();
			} else if (shops.length() > 0) {
				pickShop(0);
			}
		} else if (taskType == TASK_SHOP_INFO) {
			JSONObject info = json.getJSONObject("data");
			txtShopName.setText(info.getString("name"));
			txtShopRank.setText(info.optString("star"));
			// The star value is shown both as text and as the rating; a missing star gives 0.
			rbarShopStars.setRating((float) info.optDouble("star", 0));
			// Loads the logo URL into the drawer image through ImageLoader, which MyApplication
			// initialises.
			ImageLoader.getInstance().displayImage(info.optString("logo"), imgShopDetail);
		}
	}
}
