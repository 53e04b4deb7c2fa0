/*
 * Screen where a seller builds and publishes a coupon. Two radio groups set coupon_type and
 * get_type and switch which input sections are visible. The date row opens a picker, and the
 * picked date is checked before it is kept in end_time. The image view starts a gallery or camera
 * flow that crops the picture and hands it to EvtaLiaSDK for upload. On send, a chain of
 * validators copies the inputs into string fields and sets cancel; only when cancel ends false is
 * a confirm dialog shown, and its OK posts the form built by postParam, whose reply onResult
 * returns to the caller as receiveUrl.
 */
package com.calbero.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valtavan.sdk.EvtaLiaSDK;
import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.DateTimeUtils;
import com.calbero.utils.FileUtils;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.UpdateDialog;
import com.evtalia.android.seller.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布优惠劵页面
 */
public class ScouponActivity extends BaseHomeActivity implements View.OnClickListener,ConnectDataTask.OnResultDataLintener,DatePickerDialog.OnDateSetListener{
	
	private RadioGroup  type_rg;   // 优惠券类型选择
	private RadioButton mitigate_coupons_rb, voucher_coupons_rb, discount_coupons_rb;
	private RadioGroup   rule_rg;   // 优惠券规则选择
	private RadioButton  free_rb, pay_rb, integral_rb;
	/**
	 * Holds the confirm dialog built in ConfirmSend; setPicDiaglog uses its own local dialog
	 * instead.
	 */
	private UpdateDialog dialog;
	
	private TextView    back,title,right_arrow_font,valid_date_txt;
	
	private LinearLayout  mitigate_coupons_linear; // 减免部分
	private LinearLayout  voucher_coupons_linear;  // 代金券部分
	private LinearLayout  discount_coupons_linear;  // 折扣部分
	private LinearLayout  scou_pay_linear, coupons_integral_linear;  // 领取规则收费，积分换取部分布局
	
	private EditText   full_edit, minus_edit, voucher_coupons_edit, discount_coupons_edit, scou_pay_edit, integral_edit;  // 减免部分
	private EditText   coupons_num_edit, use_edit, tips_edit;  // 活动数量，使用内容，提示内容
	
	private ImageView  upload_coupons_pic_iv;  // 上传优惠券图标
	private RelativeLayout  set_coupons_validdate_Relayout;  // 设置有效日期布局
	
	private Button     send_scoupons_btn;  // 发起优惠券请求

	
	// 上传的内容
	private String coupon_type;   // 优惠券类型  1 满减优惠券  2 代金券  3 折扣券
	private String reach_rmb;     // 满减 - 满多少元
	private String less_rmb;      // 满减 - 减多少元
	private String eq_rmb;        // 代金券 - 代金券额度
	private String discount;      // 折扣券 - 折扣率
	
	
	DisplayImageOptions options;
	
	private String end_time;    // 到期时间
	private String get_type;   // 获取规则   0 免费 ，1 收费， 2 积分换取
		
	private String price;      // 收费, 如果是收费则传Price，非空，为下发优惠券的钱
	private String integral_count;  // 积分换取， 如果是积分换取则传integral_count
		
	private String count;      // 优惠券数量
	private String desc;       // 优惠券使用描述
	private String notice;     // 优惠券提示
		
		
	/**
	 * MIME type used for both the gallery pick and the crop request.
	 */
	private static final  String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Equal to Activity.RESULT_CANCELED (0), so onActivityResult returns early when the user backs
	 * out of any of the three requests.
	 */
	private static final int NONE = 0;
	/**
	 * Request codes: PHOTO_GRAPH is the camera, PHOTO_ZOOM is the gallery pick (whose result is
	 * then cropped), and PHOTO_RESOULT is the crop result.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	
	/**
	 * Last cropped bitmap written to a file by FileUtils.picToFile, which is then passed to the
	 * upload call.
	 */
	private File tempdate;
	/**
	 * Set true by any failed check in the validation chain, and set back to false only when every
	 * check passes.
	 */
	private boolean cancel = false;
	/**
	 * Set to today in setValidDate and read again by testSetDate; the picker is only opened from
	 * setValidDate, so it is set before onDateSet can run.
	 */
	private Calendar  myCalendar;
	private int   myear, mmonth, mday;
	
	
	/**
	 * Binds each widget field; initValue dereferences these fields, so they must be bound first.
	 */
	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		
		type_rg = (RadioGroup) findViewById(R.id.scou_type_rg);  // 优惠券类型
		
		mitigate_coupons_rb = (RadioButton) findViewById(R.id.mitigate_coupons_rb);  // 满减优惠券
		voucher_coupons_rb = (RadioButton) findViewById(R.id.voucher_coupons_rb);  // 代金券
		discount_coupons_rb = (RadioButton) findViewById(R.id.discount_coupons_rb);  // 折扣券
		
		// 各个 ---- 优惠券布局
		mitigate_coupons_linear = (LinearLayout) findViewById(R.id.mitigate_coupons_linear);  // 满减优惠券LinearLayout
		voucher_coupons_linear = (LinearLayout) findViewById(R.id.voucher_coupons_linear);  // 代金券布局
		discount_coupons_linear = (LinearLayout) findViewById(R.id.discount_coupons_linear);  // 折扣券布局
		
		// 三种优惠券内容输入
		full_edit = (EditText) findViewById(R.id.full_edit);  // 多少元 
		minus_edit = (EditText) findViewById(R.id.minus_edit);  // 减免多少元
		voucher_coupons_edit = (EditText) findViewById(R.id.voucher_coupons_edit);  // 代金券金额
		discount_coupons_edit = (EditText) findViewById(R.id.discount_coupons_edit);  // 折扣率
		set_coupons_validdate_Relayout = (RelativeLayout) findViewById(R.id.set_coupons_validdate_rel); // 设置日期布局
		right_arrow_font = (TextView) findViewById(R.id.right_arrow_font);  // 右箭头
		valid_date_txt = (TextView) findViewById(R.id.valid_date_txt);  // 有效日期
		

		// 领取规则
		rule_rg = (RadioGroup) findViewById(R.id.rule_rg);
		free_rb = (RadioButton) findViewById(R.id.free_rb);
		pay_rb = (RadioButton) findViewById(R.id.pay_rb);
		integral_rb = (RadioButton) findViewById(R.id.integral_rb);
		
		
		scou_pay_linear = (LinearLayout) findViewById(R.id.scou_pay_linear);   // 有偿获取，金额输入栏
		coupons_integral_linear = (LinearLayout) findViewById(R.id.coupons_integral_linear); // 积分换取，积分输入栏
		
		scou_pay_edit = (EditText) findViewById(R.id.scou_pay_edit); // 有偿领取价钱
		integral_edit = (EditText) findViewById(R.id.integral_edit); //积分换取，数量
		
		// 上传图片
		upload_coupons_pic_iv = (ImageView) findViewById(R.id.upload_coupons_pic_iv);
		
		// 活动数量，使用内容，提示内容
		coupons_num_edit = (EditText) findViewById(R.id.coupons_num_edit);
		use_edit = (EditText) findViewById(R.id.use_edit);
		tips_edit = (EditText) findViewById(R.id.tips_edit);
		
		send_scoupons_btn = (Button) findViewById(R.id.send_scoupons_btn);  // 发起优惠券
		
	}

	/**
	 * Sets the defaults coupon_type "1" and get_type "0" and wires the listeners; the change
	 * listeners are the only other writers of these two fields, so the defaults hold until the
	 * user picks another radio button.
	 */
	@Override
	public void initValue() {
		//管理添加的ACTIVITY
		MyApplication.getInstance().addActivity(this);
		title.setText(R.string.scoupon);
		back.setTypeface(MYTypeface.myTypeface(this));
		back.setOnClickListener(this);
		coupon_type = "1";
		type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  // 选择优惠券类型
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch shows exactly one of the three amount sections. Text typed in a
				// hidden section stays in its EditText but is not read, because inputEditValue and
				// postParam go by coupon_type.
				if (checkedId == mitigate_coupons_rb.getId()) {
					coupon_type = "1";
					showMitigateCouponsLayout(true);
					showVoucherCouponsLayout(false);
					showDiscountCouponsLayout(false);
				} else if (checkedId == voucher_coupons_rb.getId()) {
					coupon_type = "2";
					showMitigateCouponsLayout(false);
					showVoucherCouponsLayout(true);
					showDiscountCouponsLayout(false);
				} else if (checkedId == discount_coupons_rb.getId()) {
					coupon_type = "3";
					showMitigateCouponsLayout(false);
					showVoucherCouponsLayout(false);
					showDiscountCouponsLayout(true);
				}
			}
		});

		set_coupons_validdate_Relayout.setOnClickListener(this);
		right_arrow_font.setTypeface(MYTypeface.myTypeface(this));
		
		get_type = "0"; // 默认免费领取
		rule_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Shows at most one of the price and points rows; free hides both.
				if (checkedId == free_rb.getId()) {  // 免费领取
					get_type = "0";
					showPayLayout(false);
					showIntegralLayout(false);
				} else if (checkedId == pay_rb.getId()) {  // 有偿领取
					get_type = "1";
					showPayLayout(true);
					showIntegralLayout(false);
				} else if (checkedId == integral_rb.getId()) {  // 积分换取
					get_type = "2";
					showPayLayout(false);
					showIntegralLayout(true);
				}
			}
		});
		
		send_scoupons_btn.setOnClickListener(this);
		// 初始化图片显示
		initImageOptions();
		upload_coupons_pic_iv.setOnClickListener(this);
	}

	@Override
	public int addContentView() {
		return R.layout.activity_scoupon;
	}

	/**
	 * The send case validates first and calls ConfirmSend only if the chain left cancel false, so
	 * the confirm dialog never appears while a required field is empty.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.set_coupons_validdate_rel:  // 设置有效时间
			setValidDate();
			break;
		case R.id.send_scoupons_btn:  // 发起优惠券
			inputEditValue();
			if (!cancel) {
				ConfirmSend();
			}
			break;
		case R.id.upload_coupons_pic_iv:  // 配图
			setPicDiaglog();
			break;
		}
	}

	// 选择满减，代金券和折扣 
	private void showMitigateCouponsLayout(boolean show) {
		mitigate_coupons_linear.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showVoucherCouponsLayout(boolean show) {
		voucher_coupons_linear.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showDiscountCouponsLayout(boolean show) {
		discount_coupons_linear.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// 显示收费，积分
	private void showPayLayout(boolean show) {
		scou_pay_linear.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	private void showIntegralLayout(boolean show) {
		coupons_integral_linear.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * getString throws JSONException when code or msg is missing, and the exception leaves through
	 * the declared throws. For task 1 the msg is always toasted. On code "1" the data string is
	 * put as receiveUrl on the intent that started this screen, returned with RESULT_OK, and the
	 * screen is then finished through the activity list.
	 */
	@Override
	public void onResult(String result, int taskId) throws Exception {
		
		JSONObject  jObject = new JSONObject(result);
		Share.v("scoupon:" + result);
		String code = jObject.getString("code");
		String message = jObject.getString("msg");
		if (taskId == 1) {
			ToastUtil.show(this, message);
			if (code.equals("1")) {
				Intent  intent = getIntent();
				intent.putExtra("receiveUrl", jObject.getString("data"));
				setResult(RESULT_OK, intent);
				MyApplication.getInstance().finishActivity();
			}
		}
		
		
	}
	
	/**
	 * Task id 1 matches both the postParam case and the taskId branch in onResult.
	 */
	private void attemptCouponsForm() {
		
		new HcNetWorkTask(this, this, 1).doPost(
				UrlConstant.COUPON_FORM, null, postParam(1).getBytes());
		
	}

	/**
	 * Builds the form map for task 1 and encodes it with PostParamTools.wrapParams; any other
	 * taskId returns an empty string. Only the amount keys of the current coupon_type and the
	 * price or points of the current get_type are added. For example, coupon_type "2" with
	 * get_type "1" sends eq_rmb and price, but not reach_rmb, less_rmb, discount or
	 * integral_count.
	 */
	private String postParam(int taskId) {
		String str = "";
		Map<String, String> params = new HashMap<String, String>();
		switch (taskId) {
		case 1:

			params.put("token",
					(String) SharedData.getInstance(this).getData(
							SellerConstant.TOKEN));
			params.put("shop_id", SharedData.getInstance(this)
					.getData("shop_id").toString());
			
			// 优惠券类型
			params.put("coupon_type", coupon_type);
			// 如果是满减，则有满多少元和减多少元
			if (coupon_type.equals("1")) {
				params.put("reach_rmb", reach_rmb);
				params.put("less_rmb", less_rmb);
			} else if (coupon_type.equals("2")) {  // 代金券
				params.put("eq_rmb", eq_rmb);
			} else if (coupon_type.equals("3")) {  // 折扣
				params.put("discount", discount);
			}
			
			// 到期时间
			params.put("end_time", end_time);
			
			// 领取规则  0 免费 1 收费 2 积分换取
			params.put("get_type", get_type);
			// Free coupons (get_type "0") add neither price nor integral_count.
			if (!get_type.equals("0")) {
				if (get_type.equals("1")) {
					params.put("price", price);
				} else if (get_type.equals("2")) {
					params.put("integral_count", integral_count);
				}
			}
			
			// 优惠券数量
			params.put("count",  count);
			// 使用描述
			params.put("desc", desc);
			// 提示信息
			params.put("notice", notice);
			Share.v("pic:" + SharedData.getInstance(this)
					.getData(SellerConstant.SCOPPONS_PIC_URL));
			// 图片
			if (!SharedData.getInstance(this)
					.getData(SellerConstant.SCOPPONS_PIC_URL).equals("")) {
				params.put("pic", (String) SharedData.getInstance(this).getData(
						SellerConstant.SCOPPONS_PIC_URL));
			}
			str = PostParamTools.wrapParams(params);
			break;
		default:
			break;
		}
		return str;

	}
	
	// 梳理输入框内容
	private void inputEditValue() {
		if (coupon_type.equals("1")) {  // 满减
			reach_rmb = full_edit.getText().toString();
			less_rmb = minus_edit.getText().toString();
			if (reach_rmb.isEmpty() || less_rmb.isEmpty() ) {
				ToastUtil.show(this, "减免劵内容不能为空！");
				cancel = true;
			} else {
				// end_time stays null until a date after today has been picked.
				if (end_time == null) {
					ToastUtil.show(this, "到期时间不能为空！");
					cancel = true;
				} else {
					// 获取规则
					inputRule();
				}
				
			}
		} else if (coupon_type.equals("2")) { // 代金券
			eq_rmb = voucher_coupons_edit.getText().toString();
			if (eq_rmb.isEmpty()) { 
				ToastUtil.show(this, "金额不能为空！");
				cancel = true;
			} else {
				if (end_time == null) {
					ToastUtil.show(this, "到期时间不能为空！");
					cancel = true;
				} else {
					// 获取规则
					inputRule();
				}
				
			}
		} else if (coupon_type.equals("3")) {  // 折扣券

			discount = discount_coupons_edit.getText().toString();
			if (discount.isEmpty()) { 
				ToastUtil.show(this, "折扣率不能为空！");
				cancel = true;
			} else {
				if (end_time == null) {
					ToastUtil.show(this, "到期时间不能为空！");
					cancel = true;
				} else {
					// 获取规则
					inputRule();
				}
				
			}
		}
	}
	
	// 设置有效日期
	public void setValidDate() {
		
		// 获取当前时间
		myCalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();  // 获取当前日期
		myCalendar.setTime(mydate);
		myear = myCalendar.get(Calendar.YEAR);   // 获取当前的年份，月份和日期
        mmonth = myCalendar.get(Calendar.MONTH);
        mday = myCalendar.get(Calendar.DAY_OF_MONTH);
        
        // 获取 DatePickerDialog
        DefineDatePicker  datePickerDialog = new DefineDatePicker(this, this, myear, mmonth, mday);
		datePickerDialog.show();
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is 0-based, hence the +1, and nothing is zero-padded: year Y, monthOfYear 0,
		// dayOfMonth 5 gives "Y-1-5".
		end_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth; 
		testSetDate();
	}
	
	/**
	 * Rebuilds today from myCalendar in the same unpadded year-month-day form as end_time, so
	 * compare_date gets two strings in one format. A rejected pick makes the send validators
	 * report a missing expiry date, even while valid_date_txt still shows an earlier accepted
	 * date.
	 */
	public void testSetDate() {
		// 获取当前的时间
		String this_date = myCalendar.get(Calendar.YEAR) + "-" +
				(myCalendar.get(Calendar.MONTH) + 1) + "-" + myCalendar.get(Calendar.DATE);
		
		// Only a result of 1 is kept and shown; any other value clears end_time and leaves the label unchanged.
		int result = DateTimeUtils.compare_date(end_time, this_date);
		if (result == 1) {  // 代表设置合法
			valid_date_txt.setText(end_time);
		} else {  // 表示日期设置不合法
			end_time = null;
			ToastUtil.show(this, "设置失败");
		}
	}
	
	// 处理领取规则内容
	private void inputRule() {
		if (get_type.equals("0")) {
			inputCouponsNum();
		} else if (get_type.equals("1")) {  // 有偿领取
			price = scou_pay_edit.getText().toString();
			if (price.isEmpty()) {
				ToastUtil.show(this, "金额不能为空！");
				cancel = true;
			} else {
				// 处理优惠券数量
				inputCouponsNum();
			}
			
		} else if (get_type.equals("2")) { // 积分换取
			integral_count = integral_edit.getText().toString();
			if (integral_count.isEmpty()) {
				ToastUtil.show(this, "积分数量不能为空！");
				cancel = true;
			} else {
				// 处理优惠券数量
				inputCouponsNum();
			}
		}
	}
	
	
	// 处理优惠券数量
	private void inputCouponsNum() {
		// Third stage; the use text and tip text stages follow in the same pattern.
		count = coupons_num_edit.getText().toString();
		if (count.isEmpty()) {
			ToastUtil.show(this, "活动数量不能为空！");
			cancel = true;
		} else {
			intputUses();
		}
	}
	
	// 输入使用描述
	private void intputUses() {
		desc = use_edit.getText().toString();
		if (desc.isEmpty()) {
			ToastUtil.show(this, "使用内容不能为空！");
			cancel = true;
		} else {
			inputTips();
		}
	}
	
	// 输入提示内容
	private void inputTips() {
		notice = tips_edit.getText().toString();
		if (notice.isEmpty()) {
			ToastUtil.show(this, "提示内容不能为空！");
			cancel = true;
		} else {
			// The only place cancel is reset. It is reached only when every earlier check passed,
			// so after a failed tap cancel stays true until a later tap passes them all.
			cancel = false;
		}
	}

	/**
	 * Display options: the upload placeholder icon while loading and on failure, disk cache but no
	 * memory cache, and RGB_565 bitmaps at 2 bytes per pixel.
	 */
	public void initImageOptions() {
		options  = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_upload_pic)
		.showImageOnFail(R.drawable.ic_upload_pic).cacheInMemory(false)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	// 选择配图来源：相册或拍照
	public void setPicDiaglog() { 
		// Shows a chooser for gallery or camera; each choice starts an activity for a result and
		// dismisses the chooser, and onActivityResult continues the flow.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.item_choice_photo, null);
		TextView tv = (TextView) layout.findViewById(R.id.choice_title);
		tv.setText("上传配图");
		// This local dialog hides the field of the same name; the listeners below dismiss
		// this one.
		Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The layout is set after show(), so it replaces the content the AlertDialog installs
		// while it is being shown.
		dialog.getWindow().setContentView(layout);
		// 从相册选择
		TextView fromAblum = (TextView) layout.findViewById(R.id.from_album);
		fromAblum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
				// PHOTO_ZOOM is used as the gallery request code; its result goes straight to
				// cropping.
				startActivityForResult(intent, PHOTO_ZOOM);
				dialog.dismiss();
			}
		});
		// 现在拍照
		TextView toPic = (TextView) layout.findViewById(R.id.now_pic);
		toPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to coupon_pic.jpg under FileUtils.getPath; onActivityResult
				// reopens the same name, so the two must change together.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(FileUtils
								.getPath(ScouponActivity.this),
								"coupon_pic.jpg")));
				startActivityForResult(intent, PHOTO_GRAPH);
				dialog.dismiss();
				
			}
		});
	}
	
	/**
	 * The camera or gallery result is sent to startPhotoZoom, and the crop result carries the
	 * bitmap in the data extra. The camera branch runs even when data is null, since its image is
	 * read from the file given as EXTRA_OUTPUT; the gallery and crop branches need a non-null data
	 * intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)// 点击返回键
			return;
		// 拍照
		if (requestCode == PHOTO_GRAPH) {
			File picture = new File(FileUtils.getPath(this),
					"coupon_pic.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (data != null) {
			// 缩放
			if (requestCode == PHOTO_ZOOM) {
				startPhotoZoom(data.getData());
			}
			// 缩放结果
			if (requestCode == PHOTO_RESOULT) {
				Bundle extras = data.getExtras();
				// Shows the cropped bitmap, writes it to a file and passes that file to EvtaLiaSDK
				// for upload; the pic value sent later is read from SharedData, not from this
				// method.
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					upload_coupons_pic_iv.setImageBitmap(photo);
					tempdate = FileUtils.picToFile(photo);
					EvtaLiaSDK.get_instance().AttemptUpdatePic(this, tempdate);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Requests a square crop scaled to 128 by 128 pixels. return-data asks for the bitmap inline
	 * as the data extra instead of a file, which is what the PHOTO_RESOULT branch reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}
	
	// 确认发送优惠券
	private void ConfirmSend() {
		// Only the positive button calls attemptCouponsForm. Cancel just dismisses, leaving the
		// validated fields in place for another tap.
		UpdateDialog.Builder customBuilder = new UpdateDialog.Builder(
				this);
		customBuilder
				.setTitle("发布优惠劵")
				.setMessage("是否发布优惠劵？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								attemptCouponsForm();
								dialog.dismiss();
							}
						});
		// The built dialog is kept in the dialog field.
		dialog =  customBuilder.create("");
		dialog.show();
	}
	
	/**
	 * setValidDate uses the second constructor, passing this activity as the OnDateSetListener so
	 * picked dates arrive in onDateSet.
	 */
	private class DefineDatePicker extends DatePickerDialog {

		public DefineDatePicker(Context context, int theme,
				OnDateSetListener listener, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, theme, listener, year, monthOfYear, dayOfMonth);
		}

		public DefineDatePicker(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		// 不调用父类的 onStop
		@Override
		protected void onStop() {
		
		}
		
	}
}
