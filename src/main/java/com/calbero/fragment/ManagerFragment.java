/*
 * Shows a management screen with two grids: order counts filled from a POST reply, and operation
 * cells built from string and integer resource arrays. initValue takes the host activity's
 * handler, builds both data lists, sends the order-count request, and wires pull-to-refresh and
 * item clicks. Replies arrive in onResult under request id 2. setOrderCount creates the count
 * adapter once and then passes it each new array. Tapping a count opens the order list for that
 * entry's status, and three operation cells open web pages.
 */
package com.calbero.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.valtavan.seller.MainActivity;
import com.calbero.activity.LoginActivity;
import com.calbero.activity.OrderListActivity;
import com.calbero.activity.WebviewActivity;
import com.calbero.adapter.OrderCountGridAdapter2;
import com.calbero.adapter.WifiOpGridAdapter;
import com.calbero.base.BaseHomeFragment;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.constant.WebviewConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.SysUtil;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.DefineGridView;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理
 */
public class ManagerFragment extends BaseHomeFragment implements ConnectDataTask.OnResultDataLintener {
    private SwipeRefreshLayout srelayout_manager;
    private DefineGridView grid_order_count;
    private DefineGridView grid_manager;
    private LinearLayout llayout_order_fail;
    private WifiOpGridAdapter managerAdapter;
    private OrderCountGridAdapter2 orderAdapter;
    /**
     * One map per order cell, with keys font and fontcolor. The count adapter pairs these by index
     * with the JSON array it receives.
     */
    private ArrayList<Map<String, Object>> orderData;
    /**
     * One map per operation cell, with keys font, fontcolor and txt, in resource-array order.
     */
    private ArrayList<Map<String, Object>> managerData;
    private String[] orderFontArray;
    private int[] orderFontColorArray;
    private String managerFontArray[];
    private String managerTxtArray[];
    private int managerFontColorArray[];
    /**
     * Handler owned by the host activity. A refresh posts message 1001 to it when the device is
     * online.
     */
    private Handler handler;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_manager;
    }

    @Override
    public void initView() {
        srelayout_manager = (SwipeRefreshLayout) mView.findViewById(R.id.srelayout_manager);
        grid_order_count = (DefineGridView) mView.findViewById(R.id.grid_order_count);
        grid_manager = (DefineGridView) mView.findViewById(R.id.grid_manager);
        llayout_order_fail = (LinearLayout) mView.findViewById(R.id.order_empty_layout);
    }

    @Override
    public void initValue() {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        MainActivity mainActivity = (MainActivity) getActivity();
        handler = mainActivity.handler;
        // orderData is filled on the UI thread before this call returns.
        initOrderData();
        initManagerData();
        requestOrderCount();
        managerAdapter = new WifiOpGridAdapter(getActivity(), managerData);
        grid_manager.setAdapter(managerAdapter);
        srelayout_manager.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        srelayout_manager.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {// 刷新数据
                // The refresh work runs after 1000 ms. The spinner is stopped before the counts
                // are re-requested, so it does not wait for the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srelayout_manager.setRefreshing(false);
                        requestOrderCount();
                        // Message 1001 is sent only when online; what follows from it is decided
                        // by the activity's handler.
                        if (SysUtil.isNetWorkConnected(getActivity())) {
                            Message msg = Message.obtain();
                            msg.what = 1001;
                            handler.sendMessage(msg);
                        }
                    }
                }, 1000);
            }
        });
        grid_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 4, 5 and 6 open WebviewActivity with a title and a page address;
                // clicks on other positions do nothing. Positions index managerData, so they
                // follow the order of the resource arrays.
                if (position == 4) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", WebviewConstant.BUG);
                    intent.putExtra("url", "http://merchant.example/#wifi/fault-repair");
                    startActivity(intent);
                } else if (position == 5) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", WebviewConstant.LOG);
                    intent.putExtra("url", "http://merchant.example/#wifi/repair-log");
                    startActivity(intent);
                } else if (position == 6) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", WebviewConstant.SET);
                    intent.putExtra("url", "http://merchant.example/#wifi/wifiset");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The list object exists at once but is filled inside a runnable passed to runOnUiThread.
     * order_font_color must hold at least as many entries as order_font, which sets the cell
     * count; otherwise indexing throws ArrayIndexOutOfBoundsException.
     */
    public void initOrderData() {
        orderData = new ArrayList<>();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                orderFontArray = getActivity().getResources().getStringArray(R.array.order_font);
                orderFontColorArray = getActivity().getResources().getIntArray(R.array.order_font_color);
                for (int i = 0; i < orderFontArray.length; i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("font", orderFontArray[i]);
                    map.put("fontcolor", orderFontColorArray[i]);
                    orderData.add(map);
                }
            }
        });
    }

    /**
     * Builds the cells directly on the calling thread. manager_font sets the cell count, and
     * manager_font_color and manager_txt must be at least as long.
     */
    public void initManagerData() {
        managerData = new ArrayList<>();
        managerFontArray = getActivity().getResources().getStringArray(R.array.manager_font);
        managerFontColorArray = getActivity().getResources().getIntArray(R.array.manager_font_color);
        managerTxtArray = getActivity().getResources().getStringArray(R.array.manager_txt);
        for (int i = 0; i < managerFontArray.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("font", managerFontArray[i]);
            map.put("fontcolor", managerFontColorArray[i]);
            map.put("txt", managerTxtArray[i]);
            managerData.add(map);
        }
    }

    /**
     * Request id 2 tells onResult that the reply holds order counts. The body is the token params
     * as bytes.
     */
    public void requestOrderCount() {
        new HcNetWorkTask(getActivity(), this, 2, false).doPost(UrlConstant.ORDERDATA, null, postParam(2).getBytes());
    }

    /**
     * Without a stored token, the login screen is started and the params are wrapped without one.
     * Only type 2 wraps the map; any other type returns the initial empty string. The log line
     * prints the key names only, not the token value.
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
            case 2:
                Share.i("今日订单参数=" + map.keySet());
                param = PostParamTools.wrapParams(map);
                break;
        }
        return param;
    }

    @Override
    public void onResult(String result, int method) throws Exception {
        // A null result swaps the count grid for the failure layout. A non-null reply whose code
        // is not "1" leaves both views as they were.
        if (result != null) {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (method == 2) {
                if (status.equals("1")) {//今日订单成功
                    llayout_order_fail.setVisibility(View.GONE);
                    grid_order_count.setVisibility(View.VISIBLE);
                    // The data array is passed to setOrderCount, which pairs it by index with
                    // orderData.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        setOrderCount(jsonArray);
                    }
                }
            }
        } else {
            ToastUtil.show(getActivity(), "11111111");
            llayout_order_fail.setVisibility(View.VISIBLE);
            grid_order_count.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is created from the first array. Later calls hand it the new array.
     */
    public void setOrderCount(JSONArray jsonArray) {
        if (orderAdapter != null) {
            orderAdapter.setValArray(jsonArray);
        } else {
            orderAdapter = new OrderCountGridAdapter2(getActivity(), jsonArray, orderData);
            grid_order_count.setAdapter(orderAdapter);
        }
        // The listener is set again on every call. It reads orderAdapter when the click happens,
        // so a click sees the newest array passed in.
        grid_order_count.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OrderListActivity.class);
                    // The clicked entry's status and msg become the order list's filter and title.
                    // If either field is missing, JSONException is caught and logged, and no
                    // screen opens.
                    intent.putExtra(OrderListActivity.ORDER_STATUS, orderAdapter.getValJson(position).getString("status"));
                    intent.putExtra(OrderListActivity.ORDER_TITLE, orderAdapter.getValJson(position).getString("msg"));
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
