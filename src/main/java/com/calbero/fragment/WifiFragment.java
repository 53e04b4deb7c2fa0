/*
 * Shows a shop's Wi-Fi dashboard: three counters, three authentication settings and a grid of
 * operation items, each of which opens a WebviewActivity on a URL sent by the server. initView
 * looks up the views, and initValue then sets up pull-to-refresh, the icon font, the click
 * listeners and the grid, and fires the first request. requestWifiData posts the shop id with
 * request type 1, and the reply comes back through onResult. onResult fills the counters and icon
 * colours and stores the URL fields and arrays that the click handlers read later. Until a
 * successful reply has been parsed, taps open nothing, and grid taps show a toast.
 */
package com.calbero.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbero.activity.LoginActivity;
import com.calbero.activity.WebviewActivity;
import com.calbero.adapter.WifiOpGridAdapter;
import com.calbero.base.BaseHomeFragment;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.constant.WebviewConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.DefineGridView;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiFragment extends BaseHomeFragment implements View.OnClickListener,AdapterView.OnItemClickListener,ConnectDataTask.OnResultDataLintener{
    private TextView txt_online_num,txt_link,txt_run,font_weixin,font_phone,font_onekey;
    private LinearLayout llayout_online,llayout_link,llayout_run,llayout_weixin,llayout_phone,llayout_onekey;
    private DefineGridView grid_wifi;
    /**
     * Backing list for the grid adapter; each map holds the keys "font", "fontcolor" and "txt" for
     * one item.
     */
    private ArrayList<Map<String,Object>> data;
    private String[] fontArray,txtArray;
    private int[] fontColorArray;
    private WifiOpGridAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    //微信、电话、一键认证链接
    private String weixinUrl,phoneUrl,onekeyUrl;
    /**
     * Starts empty rather than null, so onItemClick can check the length before any reply has
     * arrived.
     */
    private JSONArray linkArray=new JSONArray();
    /**
     * Stays null until the first successful reply; the counter taps in onClick depend on their
     * catch blocks to swallow the resulting exception.
     */
    private JSONArray countUrlArray;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_wifi;
    }

    /**
     * Depends on every view field that initView assigns, so initView has to run first.
     */
    @Override
    public void initValue() {
        //设置下拉刷新
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is turned on here and switched off after a fixed 600 ms,
                        // whether or not the reply has arrived by then.
                        requestWifiData();
                        mSwipeRefreshLayout.setRefreshing(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, 600);
                    }
                });

        initTypeface();

        setClick();
        initData();
        // The adapter gets the same list object that initData fills, so items added to data show
        // up in the grid.
        mAdapter=new WifiOpGridAdapter(getActivity(),data);
        grid_wifi.setAdapter(mAdapter);

            // Runs the same checks as a pull-to-refresh; with no token this opens LoginActivity
            // instead.
            requestWifiData();
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout=(SwipeRefreshLayout)mView.findViewById(R.id.pulltofresh_scrollview);
        txt_online_num=(TextView)mView.findViewById(R.id.txt_wifi_online_num);
        llayout_online=(LinearLayout)mView.findViewById(R.id.llayout_online);
        txt_link=(TextView)mView.findViewById(R.id.txt_wifi_link_num);
        llayout_link=(LinearLayout)mView.findViewById(R.id.llayout_today_link);
        txt_run=(TextView)mView.findViewById(R.id.txt_wifi_run_num);
        llayout_run=(LinearLayout)mView.findViewById(R.id.llayout_run);
        llayout_weixin=(LinearLayout)mView.findViewById(R.id.llayout_weixin);
        llayout_phone=(LinearLayout)mView.findViewById(R.id.llayout_phone);
        llayout_onekey=(LinearLayout)mView.findViewById(R.id.llayout_onekey);
        font_weixin=(TextView)mView.findViewById(R.id.font_wifi_weixin);
        font_phone=(TextView)mView.findViewById(R.id.font_wifi_phone);
        font_onekey=(TextView)mView.findViewById(R.id.font_wifi_onekey);
        grid_wifi=(DefineGridView)mView.findViewById(R.id.grid_wifi);
    }

    //初始化字体图标
    public void initTypeface(){
        Typeface typeface= MYTypeface.myTypeface(getActivity());
        font_weixin.setTypeface(typeface);
        font_phone.setTypeface(typeface);
        font_onekey.setTypeface(typeface);
    }
    //设置监听器
    public void setClick(){
        llayout_online.setOnClickListener(this);
        llayout_link.setOnClickListener(this);
        llayout_run.setOnClickListener(this);
        llayout_weixin.setOnClickListener(this);
        llayout_phone.setOnClickListener(this);
        llayout_onekey.setOnClickListener(this);
        grid_wifi.setOnItemClickListener(this);
    }

    //设置wifi操作项
    public void initData(){
        // The list is created before the Runnable runs. If initData is called on the UI thread,
        // runOnUiThread runs the Runnable at once, so the list is full before initValue builds the
        // adapter.
        data=new ArrayList<Map<String, Object>>();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fontArray = getActivity().getResources().getStringArray(R.array.wifi_font);
                fontColorArray = getActivity().getResources().getIntArray(R.array.wifi_font_color);
                txtArray = getActivity().getResources().getStringArray(R.array.wifi_txt);

                // The length of fontArray sets the item count, so the colour and text arrays must
                // each hold at least that many entries.
                for (int i = 0; i < fontArray.length; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("font", fontArray[i]);
                    map.put("fontcolor", fontColorArray[i]);
                    map.put("txt", txtArray[i]);
                    data.add(map);
                }
            }
        });

    }

    //请求wifi设置接口
    public void requestWifiData() {

        // The checks run in order: a missing token sends the user to log in, and a missing shop id
        // only logs a message. In both cases no request is sent.
        if (SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN).equals("")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID).equals("")) {
            System.out.println("shop_id为空");
        } else {
            // The 1 passed here comes back as the type argument of onResult, which only parses
            // replies of type 1.
            new HcNetWorkTask(getActivity(), this, 1)
                    .doPost(UrlConstant.WIFI_URL, null, postParams(1).getBytes());

        }
    }

    /**
     * Builds the form body for a request type. Only type 1 is handled, giving a wrapped map
     * holding shop_id; any other type returns an empty string.
     */
    public String postParams(int type){
        String params = "";
        Map<String, String> map = new HashMap<>();
        if (type == 1){
            map.put("shop_id",SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID).toString());
            Share.i("wifi数据参数="+map.toString());
            params = PostParamTools.wrapParams(map);
        }

        return params;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // countUrlArray entries 0, 1 and 2 belong to the online, link and run-time counters. A
            // null array or a missing index throws inside the try and is ignored, so the tap does
            // nothing.
            case R.id.llayout_online:
                try {
                    if (countUrlArray.getString(0)!=null&&!countUrlArray.getString(0).equals("")){
                        intent=new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("title", WebviewConstant.ONLINE);
                        intent.putExtra("url",countUrlArray.getString(0));
                        startActivity(intent);
                    }
                }catch (Exception e){

                }

                break;

            case R.id.llayout_today_link:
                try {
                    if (countUrlArray.getString(1)!=null&&!countUrlArray.getString(1).equals("")){
                        intent=new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("title", WebviewConstant.LINK);
                        intent.putExtra("url",countUrlArray.getString(1));
                        startActivity(intent);
                    }
                }catch (Exception e){

                }

                break;
            case R.id.llayout_run:
                try {
                    if (countUrlArray.getString(2)!=null&&!countUrlArray.getString(2).equals("")){
                        intent=new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("title", WebviewConstant.RUN);
                        intent.putExtra("url",countUrlArray.getString(2));
                        startActivity(intent);
                    }
                }catch (Exception e){

                }

                break;
            case R.id.llayout_weixin:
                // weixinUrl, phoneUrl and onekeyUrl are null only before the first successful
                // reply. After that, optString has filled them, possibly with an empty string, and
                // an empty string still opens the page.
                intent=new Intent(getActivity(),WebviewActivity.class);
                intent.putExtra("title", WebviewConstant.WEIXIN);
                if (weixinUrl != null){
                    intent.putExtra("url",weixinUrl);
                    startActivity(intent);
                }
                break;
            case R.id.llayout_phone:
                intent=new Intent(getActivity(),WebviewActivity.class);
                intent.putExtra("title", WebviewConstant.PHONE);
                if (phoneUrl != null){
                    intent.putExtra("url",phoneUrl);
                    startActivity(intent);
                }
                break;
            case R.id.llayout_onekey:
                intent=new Intent(getActivity(),WebviewActivity.class);
                intent.putExtra("title",WebviewConstant.ONEKEY);
                if (onekeyUrl != null){
                    intent.putExtra("url",onekeyUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Titles are chosen by grid position, so this order has to follow both the grid items and
        // the order of the server's link array.
        String[] titleArray={WebviewConstant.RUNSTATUS,WebviewConstant.COUNT,WebviewConstant.DATA,WebviewConstant.USER,WebviewConstant.BUG,WebviewConstant.LOG,WebviewConstant.SET};

        Intent intent;
        try {
            // An empty linkArray means no reply has been parsed, or the server sent no links, and
            // the user is told there is no shop data. A position past the end of a non-empty array
            // throws a JSONException, which is printed.
            if (linkArray.length()>0){
                if (linkArray.getString(position)!=null&&!linkArray.getString(position).equals("")){
                    intent=new Intent(getActivity(),WebviewActivity.class);
                    intent.putExtra("title", titleArray[position]);
                    intent.putExtra("url",linkArray.getString(position));
                    startActivity(intent);
                }
            }else {
                ToastUtil.show(getActivity(),"暂无门店，没有数据");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String content, int type) throws Exception {
        // A null reply is ignored. The first getString calls throw if "code" or "msg" is missing,
        // and the exception is passed up to the caller.
        if(content!=null){
            Share.i("wifi页面返回数据="+content);
            JSONObject object= new JSONObject(content);
            String code=object.getString("code");
            object.getString("msg");
            //获取Wifi设置信息
            if (type==1 && code.equals("1")){

                // This local data is the reply's data object. It hides the field that backs the
                // grid list.
                JSONObject data=object.getJSONObject("data");
                JSONObject countObject=data.getJSONObject("count");
                // The counters use optString, so a missing field shows as empty text. "count_url",
                // "set" and its three objects, and "link" are read with getJSONObject or
                // getJSONArray and throw if missing, which stops parsing partway through.
                txt_online_num.setText(countObject.optString("online"));
                txt_link.setText(countObject.optString("link_count"));
                txt_run.setText(countObject.optString("run_time"));
                countUrlArray=countObject.getJSONArray("count_url");

                JSONObject setObject=data.getJSONObject("set");
                JSONObject weixinObject=setObject.getJSONObject("weixin");
                JSONObject phoneObject=setObject.getJSONObject("phone");
                JSONObject onekeyObject=setObject.getJSONObject("onekey");
                // A flag of "1" uses the weixin colour and "0" uses the phone colour; any other
                // value keeps the current colour. The phone and onekey flags below follow the same
                // rule.
                if (weixinObject.optString("is_weixin").equals("1")){
                    font_weixin.setTextColor(getActivity().getResources().getColor(R.color.font_wifi_weixin_color));
                }else if (weixinObject.optString("is_weixin").equals("0")){
                    font_weixin.setTextColor(getActivity().getResources().getColor(R.color.font_wifi_phone_color));
                }
                weixinUrl=weixinObject.optString("url");

                if (phoneObject.optString("is_phone").equals("1")){
                    font_phone.setTextColor(getActivity().getResources().getColor(R.color.font_wifi_weixin_color));
                }else if (phoneObject.optString("is_phone").equals("0")){
                    font_phone.setTextColor(getActivity().getResources().getColor(R.color.font_wifi_phone_color));
                }
                phoneUrl=phoneObject.optString("url");


                if (onekeyObject.optString("is_onekey").equals("1")){
                    font_onekey.setTextColor(getActivity().getResources().getColor(R.color.font_wifi_weixin_color));
                }else if (onekeyObject.optString("is_onekey").equals("0")){
                    font_onekey.setTextColor(getActivity().getResources().getColor(R.color.font_wifi_phone_color));
                }
                onekeyUrl=onekeyObject.optString("url");

                // This is stored last. If an earlier getJSONObject or getJSONArray call throws,
                // the previous link array stays in place, along with any fields this reply had
                // already updated.
                linkArray=data.getJSONArray("link");

            }
        }
    }
}
