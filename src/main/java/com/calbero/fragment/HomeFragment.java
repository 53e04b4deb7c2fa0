/*
 * Shows a Wi-Fi overview screen with user totals, a flow chart loaded into a WebView, and a list
 * of today's visits fetched by POST. initView binds the widgets from mView. initValue then resets
 * the counters to zero, styles the icon labels, configures the WebView and starts both loads. The
 * chart URL and the visit request both carry the token built by postParam. Visit replies return
 * through onResult under request id 2, which fills the list or shows its empty text, and
 * pull-to-refresh reruns both loads.
 */
package com.calbero.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavan.sdk.EvtaLiaSDK;
import com.calbero.abinterfce.OnResponseInterface;
import com.calbero.activity.LoginActivity;
import com.calbero.adapter.WifiUVListAdapter;
import com.calbero.base.BaseHomeFragment;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.SysUtil;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.DefineListView;
import com.calbero.widgets.RoundProgressBar;
import com.evtalia.android.seller.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WIFI概览
 */
public class HomeFragment extends BaseHomeFragment implements View.OnClickListener, ConnectDataTask.OnResultDataLintener {

    /**
     * Pull-to-refresh container. Its spinner is switched off by onResult, by the user-record
     * callback's PreExecute, or by the delayed task in RereshData, whichever runs first.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Total labels, their daily-increase labels, the visit caption, the three dot labels, the
     * chart error label and the empty-list text. Each total label holds a caption and its number
     * on two lines.
     */
    private TextView usercount, newcount, oldcount, useradd, newadd, oldadd,
            uv_nums, t_dot, o_dot, n_dot, loadChartErrorfont, nodateListTxt;
    private LinearLayout loadChartErrorLinear;
    private WifiUVListAdapter uvlistAdapter;
    private RoundProgressBar t_UserRpbar, o_UserRpbar, n_UserRpbar;
    private DefineListView uv_list;
    /**
     * Shows the server-rendered flow chart. When the device is offline it is hidden and
     * loadChartErrorLinear is shown in its place.
     */
    private WebView everyFlowWeb;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home;
    }

    /**
     * Every lookup goes through mView, so this must run after the base class has inflated the
     * layout from getLayoutResID and before initValue touches any of these fields.
     */
    @Override
    public void initView() {
        usercount = (TextView) mView.findViewById(R.id.usercount);
        newcount = (TextView) mView.findViewById(R.id.newcount);
        oldcount = (TextView) mView.findViewById(R.id.oldcount);

        useradd = (TextView) mView.findViewById(R.id.useradd);
        newadd = (TextView) mView.findViewById(R.id.newadd);
        oldadd = (TextView) mView.findViewById(R.id.oldadd);
        everyFlowWeb = (WebView) mView.findViewById(R.id.e_folw_webview);
        loadChartErrorLinear = (LinearLayout) mView.findViewById(R.id.load_flow_chart_error_linear);
        loadChartErrorfont = (TextView) mView.findViewById(R.id.load_error_icon_font);
        uv_list = (DefineListView) mView.findViewById(R.id.uv_listview);
        nodateListTxt = (TextView) mView.findViewById(R.id.no_uv_list_txt);

        uv_nums = (TextView) mView.findViewById(R.id.t_uv_txt);


        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.pulltofresh_scrollview);

        t_UserRpbar = (RoundProgressBar) mView.findViewById(R.id.t_rtpbar);
        o_UserRpbar = (RoundProgressBar) mView.findViewById(R.id.o_rtpbar);
        n_UserRpbar = (RoundProgressBar) mView.findViewById(R.id.n_rtpbar);
        t_dot = (TextView) mView.findViewById(R.id.t_user_dot);
        o_dot = (TextView) mView.findViewById(R.id.o_user_dot);
        n_dot = (TextView) mView.findViewById(R.id.n_user_dot);
    }

    /**
     * Zero placeholders are set first, so the labels show numbers while requests are pending. Both
     * loads then start independently, and their replies can arrive in either order.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initValue() {

        initUserData();
        initFontText();
        initWebview();
        // Tapping the error label retries only the chart, not the visit list.
        loadChartErrorfont.setOnClickListener(this);
        // The caption starts at zero visits; onResult rewrites it with the real array length.
        uv_nums.setText("今天最近的" + 0 + "次访问");
        LoadFlowChart();
        attemptDeviceUV();

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                RereshData();

            }
        });

    }

    /**
     * JavaScript is enabled for the chart page. Overview mode with a wide viewport scales the page
     * to the view width, and built-in zoom lets the user enlarge it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        everyFlowWeb.getSettings().setJavaScriptEnabled(true);
        everyFlowWeb.getSettings().setBuiltInZoomControls(true);
        everyFlowWeb.getSettings().setLoadWithOverviewMode(true);
        everyFlowWeb.getSettings().setUseWideViewPort(true);
        // Links followed inside the chart load in this same WebView. Returning true marks the
        // navigation as handled here, so no other app is asked to open it.
        everyFlowWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Fetches user counts through the SDK singleton with a two-step callback. PreExecute stops any
     * refresh spinner. ParJSON fills the six labels when code is "1" and otherwise toasts msg. A
     * malformed reply or a missing key is caught and only logged, so the labels keep their
     * previous text.
     */
    public void RequestUserData() {
        EvtaLiaSDK.get_instance().RequestUserRecord(getActivity(),
                new OnResponseInterface() {

                    @Override
                    public void PreExecute() {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void ParJSON(Context context, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            String status = jsonObject.getString("code");

                            if (status.equals("1")) {
                                // Each total gets its caption and a newline; for example,
                                // usercount "120" shows as 总用户量 above 120. The three increase
                                // values are shown exactly as sent, without the + that
                                // initUserData adds.
                                usercount.setText("总用户量\n"
                                        + jsonObject.getJSONObject("data")
                                        .getString("usercount"));
                                newcount.setText("新用户\n"
                                        + jsonObject.getJSONObject("data")
                                        .getString("newcount"));
                                oldcount.setText("老用户\n"
                                        + jsonObject.getJSONObject("data")
                                        .getString("oldcount"));
                                useradd.setText(jsonObject.getJSONObject("data")
                                        .getString("useradd"));
                                newadd.setText(jsonObject.getJSONObject("data")
                                        .getString("newadd"));
                                oldadd.setText(jsonObject.getJSONObject("data")
                                        .getString("oldadd"));

                            } else {
                                ToastUtil.show(context, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 填充字体
     */
    private void initFontText() {
        // getActivity() must be non-null here, so this can only run while the fragment is
        // attached.
        t_dot.setTypeface(MYTypeface.myTypeface(getActivity()));
        o_dot.setTypeface(MYTypeface.myTypeface(getActivity()));
        n_dot.setTypeface(MYTypeface.myTypeface(getActivity()));
        loadChartErrorfont.setTypeface(MYTypeface.myTypeface(getActivity()));

    }

    /**
     * 初始化用户信息
     */
    private void initUserData() {
        // Counts show 0 under each caption and increases show +0 until real values replace them.
        usercount.setText("总用户量\n" + 0);
        newcount.setText("新用户\n" + 0);
        oldcount.setText("老用户\n" + 0);
        useradd.setText("+" + 0);
        newadd.setText("+" + 0);
        oldadd.setText("+" + 0);
    }

    /**
     * Offline, this shows a toast and the error layout and starts no load. Online, the token
     * params are appended as a query string (EVERY_FLOW_CHART + "?" + the wrapped params), so the
     * chart page gets the same token as the POST requests.
     */
    private void LoadFlowChart() {
        if (SysUtil.isNetWorkConnected(getActivity())) {
            showFlowWebView(true);
            everyFlowWeb.loadUrl(UrlConstant.EVERY_FLOW_CHART + "?"
                    + postParam(1));
        } else {
            ToastUtil.show(getActivity(), "网络检测失败，请检查网络是否正常...");
            showFlowWebView(false);
        }
    }

    /**
     * 请求wifi设备访问列表信息
     */
    private void attemptDeviceUV() {
        // The list stays hidden and the empty text visible until a successful reply arrives, so a
        // failed or slow request leaves the empty text on screen. Request id 2 is the value
        // onResult checks to route the reply. The body is the token params as bytes.
        showUVList(false);
        new HcNetWorkTask(getActivity(), this, 2, false).doPost(
                UrlConstant.LIST_VISITOR, null,
                postParam(2).getBytes());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.load_error_icon_font:
                LoadFlowChart();
                break;

            default:
                break;
        }

    }

    /**
     * Builds request parameters from the stored token. With no token, the login screen is started
     * and the map is still wrapped and returned, without a token entry. Types 1 and 2 wrap the map
     * the same way; any other type returns the initial empty string.
     */
    private String postParam(int type) {
        String param = "";
        //默认参数
        Map<String, String> map = new HashMap<>();
        // 得到token
        if (!SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN).equals("")) {
            map.put("token", (String) SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        switch (type) {
            case 1:
                param = PostParamTools.wrapParams(map);
                break;
            case 2:
                param = PostParamTools.wrapParams(map);
                break;
        }
        return param;
    }


    /**
     * Any reply, success or not, first ends a pending pull-to-refresh. code and msg are read with
     * getString, which throws JSONException if either key is missing; that exception propagates
     * because the method declares throws Exception.
     */
    @Override
    public void onResult(String result, int method) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        Share.v("wifi:" + result);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        String status = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        // Only request id 2, the visit list, is acted on; other ids are parsed and ignored.
        if (2 == method) {
            if (status.equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // The caption shows the array length; for example, three visits give 今天最近的3次访问.
                uv_nums.setText("今天最近的" + jsonArray.length() + "次访问");
                if (jsonArray != null) {
                    // A new adapter is built for every reply instead of updating the previous one.
                    uvlistAdapter = new WifiUVListAdapter(getActivity(), jsonArray);
                    uv_list.setAdapter(uvlistAdapter);
                    showUVList(true);
                } else {
                    showUVList(false);
                }
            } else {
                // A non-success code hides the list and toasts the server's msg.
                showUVList(false);
                ToastUtil.show(getActivity(), msg);
            }


        }

    }

    /**
     * Shows the spinner and restarts the chart and the list. After 600 ms, a fallback task clears
     * the spinner if no reply has already done so; the chart load never clears it on its own.
     */
    private void RereshData() {
        mSwipeRefreshLayout.setRefreshing(true);
        LoadFlowChart();
        attemptDeviceUV();
        // Handler() binds to the calling thread's Looper, which here is the UI thread that
        // delivers onRefresh.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        }, 600);
    }

    /**
     * Exactly one of the WebView and the error layout is visible: true shows the chart, false
     * shows the retry layout.
     */
    private void showFlowWebView(Boolean isShow) {
        everyFlowWeb.setVisibility(isShow ? View.VISIBLE : View.GONE);
        loadChartErrorLinear.setVisibility(!isShow ? View.VISIBLE : View.GONE);

    }

    /**
     * Exactly one of the list and the empty-list text is visible.
     */
    private void showUVList(Boolean isShow) {
        uv_list.setVisibility(isShow ? View.VISIBLE : View.GONE);
        nodateListTxt.setVisibility(!isShow ? View.VISIBLE : View.GONE);
    }

}
