/*
 * Builds the home statistics screen: a seven-day visitor line chart filled from a network request,
 * four round percentage bars animated by a worker thread, and a ranking section. RequestDayVisitor
 * posts a request with code 1. onResult parses the reply into date labels and counts and passes
 * them to setDayVisitors, or shows the error panel. set_progressbar starts a thread that raises a
 * shared progress value in 0.5 steps. A Handler applies each step to the bars and their percentage
 * labels. initView must run before initValue, since initValue uses the views it finds.
 */
package com.calbero.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbero.activity.LoginActivity;
import com.calbero.adapter.FansRankListAdapter;
import com.calbero.base.BaseHomeFragment;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.DefineListView;
import com.calbero.widgets.GraphLineView;
import com.calbero.widgets.RoundProgressBar;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//》》首页 数据统计Fragment 》》
public class DataFragment extends BaseHomeFragment implements
		ConnectDataTask.OnResultDataLintener {

	/**
	 * These text views hold icon-font glyphs for the four summary items and the four percentage
	 * labels beside the round bars.
	 */
	private TextView dingdan_num, liuyan_new, new_people, dd_money, xinzeng,
			liushi, old_people, dingdan;
	private LinearLayout chartLayout;
	private ProgressBar chartPbbar;
	private TextView loadChartErrorfont;// 获取访问失败
	private LinearLayout loadChartErrorLinear;
	private GraphLineView lineView;
	private DefineListView rankList;
	private TextView nodateListTxt;
	private FansRankListAdapter FansRankAdapter = null;

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_data_layout;
	}

	@Override
	public void initValue() {
		this.loadChartErrorfont.setTypeface(MYTypeface
				.myTypeface(getActivity()));
		// The chart request is sent before the bars are set up, so the network call runs while the
		// rest of initValue continues.
		RequestDayVisitor();
		// The count runs from 0 to 80. The handler reads the mRoundProgressBar fields only when it
		// handles messages. Those messages are queued on the thread that created the handler and
		// run after initValue returns, by which point the lookups below have assigned the fields.
		set_progressbar(0, 80, mRoundProgressBar1);

		dingdan_num.setTypeface(MYTypeface.myTypeface(getActivity()));
		liuyan_new.setTypeface(MYTypeface.myTypeface(getActivity()));
		new_people.setTypeface(MYTypeface.myTypeface(getActivity()));
		dd_money.setTypeface(MYTypeface.myTypeface(getActivity()));

		mRoundProgressBar1 = (RoundProgressBar) mView
				.findViewById(R.id.roundProgressBar1);
		mRoundProgressBar2 = (RoundProgressBar) mView
				.findViewById(R.id.roundProgressBar2);
		mRoundProgressBar3 = (RoundProgressBar) mView
				.findViewById(R.id.roundProgressBar3);
		mRoundProgressBar4 = (RoundProgressBar) mView
				.findViewById(R.id.roundProgressBar4);

		// All four bars share a maximum of 100, so a progress of 80 fills four fifths of the ring.
		mRoundProgressBar1.setMax(workmax);
		mRoundProgressBar2.setMax(workmax);
		mRoundProgressBar3.setMax(workmax);
		mRoundProgressBar4.setMax(workmax);

		// The ranking list starts hidden and the no-data text is shown in its place.
		showRankList(false);
	}

	@Override
	public void initView() {
		chartLayout = (LinearLayout) mView.findViewById(R.id.chart_view);
		chartPbbar = (ProgressBar) mView.findViewById(R.id.chart_pb_bar);
		loadChartErrorLinear = (LinearLayout) mView
				.findViewById(R.id.visitor7_nodata_linear);
		loadChartErrorfont = (TextView) mView
				.findViewById(R.id.load_error_icon_font);

		dingdan_num = (TextView) mView.findViewById(R.id.dingdan_num_photo);
		liuyan_new = (TextView) mView.findViewById(R.id.liuyan_photo);
		new_people = (TextView) mView.findViewById(R.id.new_people_photo);
		dd_money = (TextView) mView.findViewById(R.id.dd_money_photo);

		xinzeng = (TextView) mView.findViewById(R.id.xinzeng);// 新增用户%
		liushi = (TextView) mView.findViewById(R.id.liushi);// 用户流失率%
		old_people = (TextView) mView.findViewById(R.id.old_people);// 新用户占比%
		dingdan = (TextView) mView.findViewById(R.id.dingdan);// 订单转化%

		rankList = (DefineListView) mView.findViewById(R.id.ranklist);
		lineView = (GraphLineView) mView.findViewById(R.id.line_view);
		nodateListTxt = (TextView) mView.findViewById(R.id.no_rank_list_txt);
	}

	/**
	 * 请求7日访问数据
	 */
	public void RequestDayVisitor() {
		// The spinner is shown, the POST with request code 1 and a seven-day body is started, and
		// after 600 ms the spinner is hidden again whether or not a reply has arrived. onResult
		// also hides it on success.
		ShowDayVisitorProgress(true);
		new HcNetWorkTask(getActivity(), this, 1, false).doPost(
				UrlConstant.DAYS_VISITOR, null,postParam(1).getBytes());

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ShowDayVisitorProgress(false);
			}
		}, 600);
	}

	/**
	 * 7日访问数据
	 * 
	 * @param bottomList
	 * @param dataList
	 */
	public void setDayVisitors(ArrayList<String> bottomList,
			ArrayList<Integer> dataList) {
		lineView.setBottomTextList(bottomList);
		lineView.setDrawDotLine(true);// dotline - true 点线 ； false 线
		lineView.setShowPopup(1);// popup - 1 type1 ； 2 type2
		// GraphLineView takes a list of series, so the single visitor series is wrapped in an
		// outer list and drawn as one line.
		ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
		dataLists.add(dataList);
		lineView.setDataList(dataLists);
	}

	/**
	 * workmax is the ceiling of every bar. progress is shared by the worker thread, which raises
	 * it, and the handler, which displays it.
	 */
	public int workmax = 100; // 设置进度条的最大值
	private float progress = 0;

	private void set_progressbar(float progress1, float baifeibai,
			RoundProgressBar roundprogressBar) {
		newmax = baifeibai; // 百分比
		progress = progress1; // 进度
		// The worker only sends what 1. Cases 1 to 3 have no break, so each message runs all four
		// bodies, and each bar takes the shared progress only while it is at or under that bar's
		// ceiling (80, 60.5, 50, 80). For example, at progress 55.0 bars 1, 2 and 4 update and bar
		// 3 stays at 50.0. The labels read like "55.0%" because a float is concatenated.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (progress <= 80) {
						mRoundProgressBar1.setProgress(progress);
						xinzeng.setText(progress + "%");
					}
				case 2:
					if (progress <= 60.5) {
						mRoundProgressBar2.setProgress(progress);
						liushi.setText(progress + "%");
					}
				case 3:
					if (progress <= 50) {
						mRoundProgressBar3.setProgress(progress);
						old_people.setText(progress + "%");
					}
				case 4:
					if (progress <= 80) {
						mRoundProgressBar4.setProgress(progress);
						dingdan.setText(progress + "%");
					}
					break;
				default:
					break;
				}
			}
		};
		// 开启线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each loop adds 0.5 and sleeps 40 ms. From 0 to a target of 80 that is 160 steps,
				// about 6.4 seconds. The loop stops once progress reaches newmax.
				while (progress < newmax) {
					progress = (float) (progress + 0.5);
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private RoundProgressBar mRoundProgressBar1, mRoundProgressBar2,
			mRoundProgressBar3, mRoundProgressBar4;
	private float newmax = 0;// 新max 值
	private Handler handler;

	@Override
	public void onResult(String result, int code) throws Exception {
		// The reply must carry "code" and "msg" strings, and getString throws if either is
		// missing. Only request code 1 is handled, and a status of "1" is treated as success.
		JSONObject jsonObject = new JSONObject(result);
		Share.d("days_visitor data:" + result);
		String status = jsonObject.getString("code");
		String msg = jsonObject.getString("msg");
		if (code == 1) {
			if (status.equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray == null) {
					chartPbbar.setVisibility(View.GONE);
					chartLayout.setVisibility(View.GONE);
					loadChartErrorLinear.setVisibility(View.VISIBLE);
					return;
				}
				ArrayList<String> bottomList = new ArrayList<String>();
				ArrayList<Integer> dataList = new ArrayList<Integer>();
				// Entry i supplies x-axis label i from "date" and point i from "counts".
				// Integer.valueOf throws on a count that is not a whole number, so one bad entry
				// aborts the whole chart update.
				for (int i = 0; i < jsonArray.length(); i++) {
					bottomList.add(jsonArray.getJSONObject(i).getString("date"));
					dataList.add(Integer.valueOf(jsonArray.getJSONObject(i)
							.getString("counts")));
				}
				setDayVisitors(bottomList, dataList);
				ShowDayVisitorProgress(false);
				chartLayout.setVisibility(View.VISIBLE);
				loadChartErrorLinear.setVisibility(View.GONE);
			} else {
				chartPbbar.setVisibility(View.GONE);
				chartLayout.setVisibility(View.GONE);
				loadChartErrorLinear.setVisibility(View.VISIBLE);
				ToastUtil.show(getActivity(), msg);
			}
		}
	}

	private String postParam(int code) {
		Map<String, String> requestBodyParam = new HashMap<String, String>();
		// An empty stored token starts LoginActivity, but the body is still built and returned,
		// without a token entry.
		if (!(SharedData.getInstance(getActivity()).getData(
				SellerConstant.TOKEN).equals(""))) {
			requestBodyParam.put("token", (String) SharedData.getInstance(
					getActivity()).getData(SellerConstant.TOKEN));
		}else{
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
		String res = "";
		// Code 1 asks for seven days of data. Any other code returns an empty string.
		switch (code) {
		case 1:
			// 查询数据的天数
			requestBodyParam.put("days", "7");
			res = PostParamTools.wrapParams(requestBodyParam);
			break;

		default:
			break;
		}
		return res;
	}

	private void ShowDayVisitorProgress(boolean isShow) {
		chartPbbar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 商圈排行榜
	 */
	private void showRankList(Boolean isShown) {
		// Exactly one of the list and the no-data text is visible at a time.
		rankList.setVisibility(isShown ? View.VISIBLE : View.GONE);
		nodateListTxt.setVisibility(isShown ? View.GONE : View.VISIBLE);
	}

}
