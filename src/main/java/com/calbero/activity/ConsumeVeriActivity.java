/*
 * Lets a merchant verify an order or coupon, either by typing an order number or by scanning. A
 * typed number is sent with the stored token as a POST to the receiving-order URL, and the
 * server's msg is shown as a toast. Scanning opens CaptureActivity for a result. The verification
 * status and coupon details come back as that result's extras and are shown in a dialog that is
 * built just before the scan starts. A history link opens TestHistoryActivity.
 */
package com.calbero.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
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
import com.evtalia.android.seller.R;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConsumeVeriActivity extends BaseHomeActivity implements View.OnClickListener,ConnectDataTask.OnResultDataLintener {


    private TextView font_back;//返回图标
    private EditText inputOrderno;//输入订单号
    private Button consumeTestBtn;//验证按钮

    private TextView scanTest;//扫一扫
    private TextView historyTest;//验证历史
    private TextView saoyisao,history_photo;


    /**
     * Trimmed text of the order-number box; it is set on each verify click and read by postParam
     * when the request body is built.
     */
    private String order_id;

    //Dialog
    private TextView dialog_font,dialog_hint;//提示图标、提示文字
    private TextView dialog_coupon_name;//卡券名称
    /**
     * Built fresh by initDialog on every scan click and shown only in onActivityResult.
     */
    private Dialog hintDialog;
    private Button dialog_btn_sure;

    @Override
    public int addContentView() {
        return R.layout.activity_consume_veri;
    }

    @Override
    public void initView() {
        font_back=(TextView) findViewById(R.id.font_veri_back);
        inputOrderno=(EditText) findViewById(R.id.input_ordernum);
        consumeTestBtn=(Button) findViewById(R.id.consume_testbtn);

        scanTest=(TextView) findViewById(R.id.scan_test);
        historyTest=(TextView) findViewById(R.id.history_test);

        saoyisao=(TextView) findViewById(R.id.saoyisao);
        history_photo=(TextView) findViewById(R.id.history_photo);

    }

    @Override
    public void initValue() {
        MyApplication.getInstance().addActivity(this);
        initTypeface();
        setClick();
    }

    public void initTypeface() {
        Typeface typeface=MYTypeface.myTypeface(this);
        font_back.setTypeface(typeface);
        saoyisao.setTypeface(typeface);
        history_photo.setTypeface(typeface);
    }

    public void setClick() {
        font_back.setOnClickListener(this);
        consumeTestBtn.setOnClickListener(this);
        scanTest.setOnClickListener(this);
        historyTest.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.font_veri_back) {//返回
            MyApplication.getInstance().finishActivity();
        } else if (id == R.id.consume_testbtn) {//验证
            // Because of the trim, an input of only spaces counts as empty and never reaches the
            // network.
            order_id=inputOrderno.getText().toString().trim();
            if(order_id.equals("")){
                ToastUtil.show(this,"订单号不能为空！");
            }else {
                attemptReceiveOrder();
            }
        } else if (id == R.id.scan_test) {//扫一扫
            // The dialog must exist before the scan returns, since onActivityResult shows it and
            // fills its views without creating it.
            initDialog();
            //跳转到扫描界面
            Intent intent = new Intent(this, CaptureActivity.class);
            // 1000 is the request code onActivityResult matches.
            startActivityForResult(intent, 1000);
        } else if (id == R.id.history_test) {//验证历史
            startActivity(new Intent(this,TestHistoryActivity.class));
        }
    }



    //======================================== 请求网络数据 ====================================
    /*
    提交订单号
     */
    private void attemptReceiveOrder(){
        if(SharedData.getInstance(this).getData(SellerConstant.TOKEN).equals("")){
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            // Task code 4 tags the reply in onResult and selects the token-plus-order_id body in
            // postParam; the form string is turned into bytes with the platform default charset.
            new HcNetWorkTask( this ,this,4).doPost(UrlConstant.RECEIVING_ORDER, null,postParam(4).getBytes());
        }
    }

    //请求参数
    private String postParam(int code) {
        Map<String, String> params = new HashMap<String, String>();
        String orderStr="";
        // Only code 4 builds parameters; any other code yields an empty body string.
        if(code==4){
            params.put("token",SharedData.getInstance(this).getData(SellerConstant.TOKEN).toString());
            params.put("order_id",order_id);
            orderStr= PostParamTools.wrapParams(params);
        }

        return orderStr;
    }


    @Override
    public void onResult(String result, int code) throws Exception {

        if(result!=null){
            Share.i("消费验证返回数据="+result);
            // A reply missing "code" or "msg" makes getString throw a JSONException, which leaves
            // onResult through its throws clause.
            JSONObject jsonObject=new JSONObject(result);
            String status=jsonObject.getString("code");
            String ms=jsonObject.getString("msg");
            if(code==4){//验证订单号
                if(status.equals("1")){
                    ToastUtil.show(this, ms);
                }else {
                    ToastUtil.show(this, ms);
                }
            }
        }
    }

    //扫一扫
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or any result other than RESULT_OK, shows no dialog.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            hintDialog.show();
            // Only status "1" counts as success. Every other value gets the failure icon and
            // colour, but only -1, -5, -6 and -7 set a hint text, so any other code keeps the hint
            // text the freshly inflated layout already had.
            if(data.getStringExtra("status").equals("1")){//验证成功
                dialog_font.setText(getString(R.string.coupon_verify_dialog_success));
                dialog_font.setTextColor(getResources().getColor(R.color.green));
                dialog_hint.setText("验证成功");
            }else {//验证失败
                dialog_font.setText(getString(R.string.coupon_verify_dialog_fail));
                dialog_font.setTextColor(getResources().getColor(R.color.title_bg_color));
                if (data.getStringExtra("status").equals("-1")){//验证失败
                    dialog_hint.setText("验证失败");
                }else if(data.getStringExtra("status").equals("-5")){//参数错误
                    dialog_hint.setText("参数错误");
                }else if(data.getStringExtra("status").equals("-6")){//已使用
                    dialog_hint.setText("已使用");
                }else if(data.getStringExtra("status").equals("-7")){//已过期
                    dialog_hint.setText("已过期");
                }

            }
            // For example, coupon_type "1" with reach_rmb 100 and less_rmb 20 reads 满100元减20元, and
            // type "2" with eq_rmb 10 reads 抵用现金10元; any other type leaves the name view as
            // inflated.
            if (data.getStringExtra("coupon_type").equals("1")){//满减
                dialog_coupon_name.setText("满"+data.getStringExtra("reach_rmb")+"元减"+data.getStringExtra("less_rmb")+"元");
            }else if (data.getStringExtra("coupon_type").equals("2")){//抵用
                dialog_coupon_name.setText("抵用现金"+data.getStringExtra("eq_rmb")+"元");
            }

        }

    }

    /**
     * 初始化弹框并设置监听
     */
    public void initDialog(){
        hintDialog=new Dialog(this, R.style.dialog);
        // Touching outside does not close the dialog; the listener on dialog_btn_sure below
        // dismisses it.
        hintDialog.setCanceledOnTouchOutside(false);
        View layout= getLayoutInflater().inflate(R.layout.dialog_verify, null);
        hintDialog.setContentView(layout);

        dialog_font=(TextView) layout.findViewById(R.id.dialog_verify_hint_font);
        dialog_font.setTypeface(MYTypeface.myTypeface(this));
        dialog_hint=(TextView) layout.findViewById(R.id.dialog_verify_hint_txt);
        dialog_coupon_name=(TextView) layout.findViewById(R.id.dialog_verify_hint_coupon_name);
        dialog_btn_sure=(Button) layout.findViewById(R.id.btn_verify_sure);
        dialog_btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });
    }
}
