/*
 * Shows two grids of analysis tiles and four period buttons, and opens a report screen for each.
 * initValue builds each grid's tiles from three parallel resource arrays (icon font text, colour,
 * label) and sets an adapter on it. It then registers this fragment as the one listener for both
 * grids and all four buttons. onItemClick tells the grids apart by the parent view and picks the
 * tile by position. onClick picks the button by view id. initView must run before initValue,
 * because initValue sets adapters and listeners on the views that initView looks up.
 */
package com.calbero.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.calbero.activity.NoDataActivity;
import com.calbero.activity.WebviewActivity;
import com.calbero.adapter.AnalyseGridAdapter;
import com.calbero.base.BaseHomeFragment;
import com.calbero.constant.UrlConstant;
import com.calbero.constant.WebviewConstant;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.DefineGridView;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 》》用户分析Fragment 》》
 */
public class AnalyseFragment extends BaseHomeFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Context context;
	private Button btn_day, btn_week, btn_month, btn_year;
	private DefineGridView grid_user, grid_analyse;
	private ArrayList<Map<String, Object>> userLists;
	private AnalyseGridAdapter userAdapter;
	/**
	 * The user tile arrays are read in parallel: index i of the font, colour and label arrays
	 * together make tile i. Each holds three entries to match the loop bound in initUserData, so
	 * adding a tile means extending all three arrays and that bound.
	 */
	int[] userFontId = { R.string.font_analyse_user,
			R.string.font_analyse_user_rate, R.string.font_analyse_user_outrate };
	int[] userColorId = { R.color.font_analyse_user,
			R.color.font_analyse_user_rate, R.color.font_analyse_user_outrate };
	int[] userTxtId = { R.string.txt_wifi_user_ranking,
			R.string.txt_analyse_user_rate, R.string.txt_analyse_user_outrate, };

	/**
	 * The six analyse tile arrays work the same way with initAnalyseData's loop bound of 6. Their
	 * order fixes the grid positions that onItemClick switches on, for example index 4 (stay
	 * guest) is position 4.
	 */
	int[] analyseFontId = { R.string.font_analyse_traffic,
			R.string.font_analyse_goods, R.string.font_analyse_trade,
			R.string.font_analyse_freeback, R.string.font_analyse_stay,
			R.string.font_analyse_activity, };
	int[] analyseColorId = { R.color.font_analyse_traffic,
			R.color.font_analyse_goods, R.color.font_analyse_trade,
			R.color.font_analyse_freeback, R.color.font_analyse_stay,
			R.color.font_analyse_traffic, };
	int[] analyseTxtId = { R.string.txt_analyse_traffic,
			R.string.txt_analyse_goods, R.string.txt_analyse_transaction,
			R.string.txt_analyse_feedback, R.string.txt_analyse_stay_guest,
			R.string.txt_analyse_activity, };

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_analyse;
	}

	@Override
	public void initView() {
		btn_day = (Button) findViewById(R.id.btn_day);
		btn_week = (Button) findViewById(R.id.btn_week);
		btn_month = (Button) findViewById(R.id.btn_month);
		btn_year = (Button) findViewById(R.id.btn_year);
		grid_user = (DefineGridView) findViewById(R.id.grid_analyse_user);
		grid_analyse = (DefineGridView) findViewById(R.id.grid_analyse_three);
	}

	@Override
	public void initValue() {
		// context must be set before the two init methods, since both resolve strings and colours
		// through it.
		context = getActivity();
		initUserData();
		initAnalyseData();
		setClick();
	}

	/**
	 * 初始化粉丝用户Adapter
	 */
	public void initUserData() {
		// Each tile is a map with the keys "font", "font_color" and "txt". getColor turns the
		// colour resource id into a packed ARGB int, so the map holds ready colour values rather
		// than ids.
		userLists = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 3; i++) {
			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("font", context.getString(userFontId[i]));
			userMap.put("font_color",
					context.getResources().getColor(userColorId[i]));
			userMap.put("txt", context.getString(userTxtId[i]));
			userLists.add(userMap);
		}
		// The adapter gets 1 here and 2 for the analyse grid. That flag and the map keys above are
		// what the adapter receives.
		userAdapter = new AnalyseGridAdapter(getActivity(), userLists, 1);
		grid_user.setAdapter(userAdapter);
	}

	/**
	 * 初始化分析图表Adapter
	 */
	public void initAnalyseData() {
		// The userLists and userAdapter fields are reassigned here, so after initValue they refer
		// to the six analyse tiles. The user grid still holds the adapter it was given earlier.
		userLists = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 6; i++) {
			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("font", context.getString(analyseFontId[i]));
			userMap.put("font_color",
					context.getResources().getColor(analyseColorId[i]));
			userMap.put("txt", context.getString(analyseTxtId[i]));
			userLists.add(userMap);
		}
		userAdapter = new AnalyseGridAdapter(getActivity(), userLists, 2);
		grid_analyse.setAdapter(userAdapter);
	}

	/**
	 * 设置监听
	 */
	public void setClick() {
		// One listener serves both grids and all four buttons. onItemClick separates the grids by
		// comparing parent by identity, and onClick separates the buttons by view id.
		grid_user.setOnItemClickListener(this);
		grid_analyse.setOnItemClickListener(this);
		btn_day.setOnClickListener(this);
		btn_week.setOnClickListener(this);
		btn_month.setOnClickListener(this);
		btn_year.setOnClickListener(this);
	}

	/**
	 * 跳转相关Activity
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The intent is built before the position is known and is started only in the branches
		// that set a title and url. A click on grid_user at position 1 opens the conversion rate
		// page, matching the second entry of the user arrays.
		Intent webIntent = new Intent(getActivity(), WebviewActivity.class);
		if (parent == grid_user) {
			if (position == 0) {
				webIntent.putExtra("title", WebviewConstant.ANALYSE_USER);
				webIntent.putExtra("url", UrlConstant.ANALYSE_USER);
				startActivity(webIntent);
			} else if (position == 1) {
				webIntent
						.putExtra("title", WebviewConstant.ANALYSE_CONVERSION_RATE);
				webIntent.putExtra("url", UrlConstant.ANALYSE_CONVERSION_RATE);
				startActivity(webIntent);
			} else if (position == 2) {
				webIntent.putExtra("title", WebviewConstant.ANALYSE_LOSS_RATE);
				webIntent.putExtra("url", UrlConstant.ANALYSE_LOSS_RATE);
				startActivity(webIntent);
			}
		} else if (parent == grid_analyse) {
			// Analyse positions 0 to 3 (traffic, goods, transaction, feedback) only show the
			// stay-tuned toast. Positions 4 and 5 open web pages, and any other position does
			// nothing.
			if (position == 0) {
				ToastUtil.show(getActivity(), getActivity().getString(R.string.txt_analyse_stay_tuned));
			} else if (position == 1) {
				ToastUtil.show(getActivity(), getActivity().getString(R.string.txt_analyse_stay_tuned));
			} else if (position == 2) {
				ToastUtil.show(getActivity(), getActivity().getString(R.string.txt_analyse_stay_tuned));
			} else if (position == 3) {
				ToastUtil.show(getActivity(), getActivity().getString(R.string.txt_analyse_stay_tuned));
			} else if (position == 4) {
				webIntent
						.putExtra("title", WebviewConstant.ANALYSE_KEEP_CUSTOMER);
				webIntent.putExtra("url", UrlConstant.ANALYSE_KEEP_CUSTOMER);
				startActivity(webIntent);
			} else if (position == 5) {
				webIntent.putExtra("title", WebviewConstant.ANALYSE_DIY);
				webIntent.putExtra("url", UrlConstant.ANALYSE_DIY);
				startActivity(webIntent);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Day and week open WebviewActivity with both a title and a url. Month and year open
		// NoDataActivity with a title only.
		switch (view.getId()) {
		case R.id.btn_day:
			Intent dayIntent = new Intent(getActivity(), WebviewActivity.class);
			dayIntent.putExtra("title", WebviewConstant.ANALYSE_DAY);
			dayIntent.putExtra("url", UrlConstant.ANALYSE_DAY);
			startActivity(dayIntent);
			break;
		case R.id.btn_week:
			Intent weekIntent = new Intent(getActivity(), WebviewActivity.class);
			weekIntent.putExtra("title", WebviewConstant.ANALYSE_WEEK);
			weekIntent.putExtra("url", UrlConstant.ANALYSE_WEEK);
			startActivity(weekIntent);
			break;
		case R.id.btn_month:
			Intent monthIntent = new Intent(getActivity(),
					NoDataActivity.class);
			monthIntent.putExtra("title", WebviewConstant.ANALYSE_MONTH);
			startActivity(monthIntent);
			break;
		case R.id.btn_year:
			Intent yearIntent = new Intent(getActivity(), NoDataActivity.class);
			yearIntent.putExtra("title", WebviewConstant.ANALYSE_YEAR);
			startActivity(yearIntent);
			break;
		default:
			break;
		}
	}

}
