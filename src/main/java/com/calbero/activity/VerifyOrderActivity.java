/*
 * Shows one order's details to the seller and lets the seller confirm that order with the server.
 * initValue reads the order id from the launching intent, fills the header and sends the detail
 * request. The finish button sends the verify request. Both requests go through HcNetWorkTask with
 * this activity as the callback, and the integer given to each task is the taskType that onResult
 * later branches on: 1 for details, 2 for verification. orderstr is set once in initValue and is
 * used by both requests.
 */
package com.calbero.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证订单
 */

public class VerifyOrderActivity extends BaseHomeActivity implements View.OnClickListener,ConnectDataTask.OnResultDataLintener{
    private TextView left_back;
    private TextView title;
    private ImageView goods_icon;
    private TextView order_num,orderTime,sgoods_name,num,proprice;
    private TextView bt_finish;
    private String orderstr;//订单号
    /**
     * Built by initImageOptions before the detail request is sent, so it is ready when onResult
     * loads the thumbnail.
     */
    DisplayImageOptions options;
    /**
     * Intent extra key for the order id; if the extra is missing, orderstr is null and the header
     * shows the label followed by the text null.
     */
    public static final String ORDERSTR="o";
 
	@Override
	public int addContentView() {
		return R.layout.activity_verifyorder;
	}

	@Override
	public void initView() {
		 left_back=(TextView) findViewById(R.id.left_back);
		 title=(TextView) findViewById(R.id.title);
		 order_num=(TextView) findViewById(R.id.verify_order_no);
		 orderTime=(TextView) findViewById(R.id.verify_order_time);
		 sgoods_name=(TextView) findViewById(R.id.sgoods_name);
		 proprice=(TextView) findViewById(R.id.proprice);
		 goods_icon=(ImageView) findViewById(R.id.goods_icon);
		 bt_finish=(TextView) findViewById(R.id.finish_verify_btn);
		 num=(TextView) findViewById(R.id.num);
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		left_back.setTypeface(MYTypeface.myTypeface(this));
		left_back.setOnClickListener(this);
		title.setText(R.string.verify_order);
		orderstr = getIntent().getStringExtra(ORDERSTR);
		order_num.setText("订单号："+orderstr);
		bt_finish.setOnClickListener(this);
		initImageOptions();
		sellerOrderDetail();
	}

	/**
	 * 初始化图片
	 */
	public void initImageOptions(){
		// Shows ic_shop while loading and on failure, caches on disk only, and decodes as RGB_565,
		// which uses two bytes per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
			  // 设置图片在下载期间显示的图片
			  .showImageOnLoading(R.drawable.ic_shop)
			  // 设置图片Uri为空或是错误的时候显示的图片
			  .showImageOnFail(R.drawable.ic_shop)
			  // 设置下载的图片是否缓存在内存中
			  .cacheInMemory(false)
			  // 设置下载的图片是否缓存在SD卡中
			  .cacheOnDisk(true)
			  // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back://返回
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.finish_verify_btn: //验证订单
			checkOrder();
			break;
		}
	}
	/**
	 * 订单详情
	 */
	private void sellerOrderDetail() {
		// Task type 1 routes the response to the detail branch of onResult.
		HcNetWorkTask task = new HcNetWorkTask(this, this, 1, true);
		task.doPost(UrlConstant.SELLER_OEDER_DETAIL, null,
				postParam(1).getBytes());
	}
	
	private void checkOrder() {
		// Task type 2 routes the response to the verification branch; this request also carries
		// the seller token.
		HcNetWorkTask task = new HcNetWorkTask(this, this, 2, true);
		task.doPost(UrlConstant.CHECK_ORDER, null,
				postParam(2).getBytes());
	}
	
	/**
	 * 封装传递参数
	 * @param code
	 * @return
	 */
	private String postParam(int code){
		 // Builds the body for either request: code 1 sends order_id only, code 2 sends order_id
		 // plus the stored token, and any other code returns the empty string.
		 Map<String, String> params = null;
		 String param="";
		 if(code==1){
			 params = new HashMap<String, String>();
			 params.put("order_id", orderstr);
			 param = PostParamTools.wrapParams(params);
		 }
		 else if(code==2){
			 params = new HashMap<String, String>();
			 params.put("order_id",orderstr);
			 params.put("token", SharedData.getInstance(this).getData(SellerConstant.TOKEN).toString());
			 param = PostParamTools.wrapParams(params);
		 }
		return param;
	}
	
	@Override
	public void onResult(String data, int taskType) throws Exception {
		// A null response is dropped with no message. Both replies carry code and msg; getString
		// throws when either key is absent, and that exception leaves onResult as declared.
		if(data!=null){
			JSONObject jo=new JSONObject(data);
			String status=jo.getString("code");
			String ms=jo.getString("msg");
			if(taskType==1){//订单详情
				// The status is compared as a string, so only "1" counts as success; any other
				// code shows the server's msg instead.
				if(status.equals("1")){
					JSONObject jd=jo.getJSONObject("data");
					// Replaces the header set in initValue with the order id the server returned.
					order_num.setText("订单号："+jd.getString("order_id"));
					orderTime.setText("下单时间："+jd.getString("order_start_time"));
					sgoods_name.setText(jd.getString("name"));
					proprice.setText("￥"+jd.getString("price"));
					num.setText("x "+jd.getString("count"));
					ImageLoader.getInstance().displayImage(jd.getString("thumb"), goods_icon, options);
				}
				else{
					ToastUtil.show(this, ms);
				}
			}
			else if(taskType==2){//验证订单
				if(status.equals("1")){
					ToastUtil.show(this, "验证完成");
					// Closes the screen only after a successful verification; on failure it stays
					// open so the seller can try again.
					MyApplication.getInstance().finishActivity();
				}
				else{
					ToastUtil.show(this, ms);
				}
			}
		}
	}
}
