/*
 * Lists the seller's orders and lets them confirm one: initValue reads the status filter and title
 * from the intent, then posts the list request; onResult parses each reply and, for a list, builds
 * a new OrderListAdapter whose confirmReceive callback opens a confirmation dialog. Accepting the
 * dialog posts the confirm request for the stored order_id, and a successful confirm reposts the
 * list request so the rows refresh. Requests and replies are paired by code: 1 for the list and 2
 * for the confirm, used both in postParam and in onResult.
 */
package com.calbero.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.adapter.OrderListAdapter;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.UpdateDialog;
import com.evtalia.android.seller.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表
 *
 */
public class OrderListActivity extends BaseHomeActivity implements View.OnClickListener,ConnectDataTask.OnResultDataLintener {

    /**
     * Intent extra keys for the status filter and title; initValue reads the same literal values
     * "o" and "t" directly.
     */
    public static String ORDER_STATUS="o";

    public static String ORDER_TITLE="t";
    private TextView back;
    private TextView top_text;
    private ListView listView;
    private OrderListAdapter orderFormListAdapter;
    /**
     * Order chosen through the adapter callback; postParam(2) reads it when the user accepts the
     * dialog, so it must be set before attemptConfirmReceive runs.
     */
    private String order_id;
    private String requestStatus;
    /**
     * The last dialog this screen created.
     */
    private UpdateDialog dialog;
    /**
     * True when the last callback gave a null or empty order id, in which case no dialog is shown.
     */
    private boolean cancel = false;

    @Override
    public int addContentView() {
        return R.layout.activity_orderform_success;
    }

    @Override
    public void initValue() {
        MyApplication.getInstance().addActivity(OrderListActivity.this);
        Intent intent = getIntent();
        // A null status leaves the filter out of the list request; a null title keeps the layout's
        // title.
        requestStatus = intent.getStringExtra("o");
        String title = intent.getStringExtra("t");

        if (title != null) {
            top_text.setText(title);
        }

        back.setTypeface(MYTypeface.myTypeface(this));
        back.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(OrderListActivity.this, VerifyOrderActivity.class).putExtra(
                        VerifyOrderActivity.ORDERSTR, orderFormListAdapter.getValJson(position).optString("order_id")));
            }
        });
        attemptOrderList();

    }


    @Override
    public void initView() {
        back = (TextView) findViewById(R.id.left_back);
        top_text = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.order_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                MyApplication.getInstance().finishActivity();
                break;

        }
    }

    /**
     * 订单列表
     */
    private void attemptOrderList() {
        new HcNetWorkTask(this, this, 1).doPost(UrlConstant.ORDERLIST, null, postParam(1).getBytes());
    }

    /**
     * 确认收货
     */
    private void attemptConfirmReceive() {
        new HcNetWorkTask(this, this, 2).doPost(UrlConstant.CONFIRM_ORDER, null, postParam(2).getBytes());
    }


    /**
     * Builds the body for request code 1 or 2 through PostParamTools.wrapParams; any other code
     * returns an empty string. For example, with a stored token and requestStatus "2", code 1
     * wraps token and status, while code 2 wraps token and order_id.
     */
    private String postParam(int code) {
        Map<String, String> map = new HashMap<>();
        String param = "";
        //提取出共用的参数

        if (!SharedData.getInstance(this).getData(SellerConstant.TOKEN).equals("")) {
            map.put("token", (String) SharedData.getInstance(this).getData(SellerConstant.TOKEN));
        } else {
            // When the stored token is empty the login screen is started, but the method still
            // continues and the request is built without a token.
            startActivity(new Intent(this, LoginActivity.class));
        }

        switch (code) {
            case 1:
                //订单列表
                if (requestStatus != null) {
                    map.put("status", requestStatus);
                }
                param = PostParamTools.wrapParams(map);
                break;
            case 2:
                //确认收货
                map.put("order_id", order_id);
                param = PostParamTools.wrapParams(map);
                break;

        }

        return param;
    }


    @Override
    public void onResult(String result, int code) throws Exception {
        // getString throws when code or msg is missing, so such a reply ends here with an
        // exception to the caller; success is signalled by the string "1".
        JSONObject jsonObject = new JSONObject(result);
        Share.v("order list:" + result);
        String status = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        if (code == 1) {
            //订单列表
            if (status.equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    // A new adapter replaces the old one on every successful list reply, including
                    // the reload after a confirm.
                    orderFormListAdapter = new OrderListAdapter(this, jsonArray);
                    orderFormListAdapter.setiOrder(new OrderListAdapter.IOrder() {
                        @Override
                        public void confirmReceive(String orderid) {
                            Share.v("确认订单号"+orderid);
                            order_id = orderid;
                            cancel = order_id == null || order_id.isEmpty();
                            if (!cancel) {
                                ConfirmSend();
                            }
                        }
                    });
                    listView.setAdapter(orderFormListAdapter);
                }
            } else {
                ToastUtil.show(this, msg);
            }
        } else if (code == 2) {
            //确认收货
            if(status.equals("1"))
            {
                ToastUtil.show(this, msg);
                // A successful confirm reloads the whole list from the server.
                attemptOrderList();
            }
            else
            {
                ToastUtil.show(this, msg);
            }
        }
    }



    private void ConfirmSend() {
        UpdateDialog.Builder customBuilder = new UpdateDialog.Builder(this);
        customBuilder.setTitle("确认订单").setMessage("是否确认订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // attemptConfirmReceive reads the order_id field at the moment this button
                        // is pressed.
                        attemptConfirmReceive();
                        dialog.dismiss();
                    }
                });

        dialog = customBuilder.create("");
        dialog.show();
    }
}
