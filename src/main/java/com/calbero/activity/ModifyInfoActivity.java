/*
 * Edits the seller's shop profile. On start it fetches the shop (task 1) when a SHOP_ID is saved,
 * fills the fields and keeps their trimmed values as a baseline. Send posts task 2 carrying only
 * the fields that differ from that baseline, then resets the baseline on success. Tapping the
 * avatar offers album or camera; either image goes through a 1:1 crop, is shown and is uploaded
 * through EvtaLiaSDK. Back returns dataIntent with RESULT_OK when the logo or name changed.
 */
package com.calbero.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.sdk.EvtaLiaSDK;
import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.FileUtils;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.RoundImageView;
import com.evtalia.android.seller.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家信息修改
 *
 */
public class ModifyInfoActivity extends BaseHomeActivity implements View.OnClickListener , ConnectDataTask.OnResultDataLintener{

	/**
	 * MIME type used both for the album pick and as the crop input type.
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/** request code **/
	public static final int RequestCode = 1;

	private TextView font_back,txt_title,font_title_right;
	
	/**
	 * 头像、商铺名、手机、地址、营业时间
	 */
	private RoundImageView avatar;
	private EditText edt_shop_name,edt_phone,edt_address,edt_open_time,edt_main_sell;
	private TextView font_location_address;//Font
	private InputMethodManager inputMethodManager;
	DisplayImageOptions options;
	/**
	 * File made from the cropped bitmap and handed to the SDK upload.
	 */
	private  File tempdate;
	/**
	 * Values read from the fields in postParam(2); newName is compared again in onResult to decide
	 * whether the name extra is returned.
	 */
	private String newName;
	private String newPhone;
	private String newAddress;
	private String newTime;
	private String newMain;
	/**
	 * Collects the extras sent back to the caller in onBackPressed ("shop_name" and "logo").
	 */
	private Intent dataIntent;
	/**
	 * Set once a cropped image has been shown and handed to the upload, whatever the upload's
	 * outcome.
	 */
	private boolean isLogoModify = false;
	/**
	 * Baseline from the last successful load or save. These stay null until task 1 succeeds, so
	 * newName.equals(null) is false and every field is then sent.
	 */
	private String oldName;
	private String oldPhone;
	private String oldAddress;
	private String oldTime;
	private String oldMain;

	/**
	 * Request codes for the camera, album-then-crop and crop steps. NONE equals
	 * Activity.RESULT_CANCELED (0) and is compared against resultCode.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	private static final int NONE = 0;
	
	
	@Override
	public int addContentView() {
		return R.layout.activity_modify_info2;
	}

	@Override
	public void initView() {
		font_back = (TextView)findViewById(R.id.left_back);
		
		txt_title = (TextView)findViewById(R.id.title);
		
		font_title_right = (TextView)findViewById(R.id.right_txt);
		
		avatar = (RoundImageView)findViewById(R.id.img_modify_avatar);
		
		edt_shop_name = (EditText)findViewById(R.id.edt_shop_name);
		edt_phone = (EditText)findViewById(R.id.edt_phone);
		edt_address = (EditText)findViewById(R.id.edt_address);
		
		font_location_address = (TextView)findViewById(R.id.font_location_address);
		
		edt_open_time = (EditText)findViewById(R.id.edt_open_time);
		edt_main_sell = (EditText)findViewById(R.id.edt_main_seller);
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		dataIntent = new Intent();
		initImageOptions();
		initTypeface();
		setClick();
		txt_title.setText(R.string.txt_modify_title);
		font_title_right.setText(getString(R.string.send));
		font_title_right.setTextSize(14);
		requestShopInfo();
	}
	
	public void initImageOptions(){
		// Shows ic_shop while loading and on failure, caches on disk only and decodes to RGB_565.
		options = new DisplayImageOptions.Builder()
	 	
	 			.showImageOnLoading(R.drawable.ic_shop)
	 			.showImageOnFail(R.drawable.ic_shop)
	 			.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	public void initTypeface(){
		Typeface mTypeface = MYTypeface.myTypeface(this);
		font_back.setTypeface(mTypeface);
		font_title_right.setTypeface(mTypeface);
		font_location_address.setTypeface(mTypeface);
	}
	
	public void setClick(){
		font_back.setOnClickListener(this);
		font_title_right.setOnClickListener(this);
		avatar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			onBackPressed();
			break;
		case R.id.right_txt:
			//隐藏键盘
			hideSoftKeyboard();
			modifyInfo();
			break;
		case R.id.img_modify_avatar://头像
			setPicDiaglog();
			break;
		default:
			break;
		}

		
	}
	
	public void requestShopInfo(){
		// With no saved SHOP_ID nothing is fetched, so the fields stay empty and the old values
		// stay null.
		if (!SharedData.getInstance(this).getData(SellerConstant.SHOP_ID).equals("")) {
			new HcNetWorkTask(this, this, 1).doPost(UrlConstant.SHOP_INFO, null, postParam(1).getBytes());
		}
		
	}
	
	/**
	 * 修改商家信息
	 */
	public void  modifyInfo(){
		// No validation is done first; with nothing changed the body carries only the token and
		// shop_id.
		new HcNetWorkTask(this, this, 2).doPost(UrlConstant.MODIFY_INFO, null, postParam(2).getBytes());
	}
	
	
	private String postParam(int request_type) {
		Map<String, String> param = new HashMap<String, String>();
		String para_data = "";
		// With no saved token LoginActivity is started, but the method still returns parameters
		// and its caller still sends the request without a token.
		if (!SharedData.getInstance(this).getData(SellerConstant.TOKEN).equals("")) {
			param.put("token", SharedData.getInstance(this).getData(SellerConstant.TOKEN).toString());
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		
		switch (request_type) {
		case 1:
			param.put("shop_id", SharedData.getInstance(this).getData(SellerConstant.SHOP_ID).toString());
			Share.i("门店信息参数->" + param.toString());
			para_data = PostParamTools.wrapParams(param);
			break;
		case 2:
			if (!SharedData.getInstance(this).getData(SellerConstant.SHOP_ID).equals("")) {
				param.put("shop_id", SharedData.getInstance(this).getData(SellerConstant.SHOP_ID).toString());
			}
			newName = edt_shop_name.getText().toString().trim();
			newPhone = edt_phone.getText().toString().trim();
			newAddress = edt_address.getText().toString().trim();
			newTime = edt_open_time.getText().toString().trim();
			newMain = edt_main_sell.getText().toString().trim();
			// Example: a loaded name "Cafe A" that is left unchanged adds no name key; editing it
			// to "Cafe B" adds name=Cafe B.
			if (!newName.equals(oldName)) {
				param.put("name", newName);
			}
			if (!newPhone.equals(oldPhone)) {
				param.put("phone", newPhone);
			}
			if (!newAddress.equals(oldAddress)) {
				param.put("address", newAddress);
			}
			if (!newTime.equals(oldTime)) {
				// The server keys differ from the field names: open time goes as worktime and main
				// products as recommend.
				param.put("worktime", newTime);
			}
			if (!newMain.equals(oldMain)) {
				param.put("recommend", newMain);
			}
			Share.i("修改信息参数->" + param.toString());
			para_data = PostParamTools.wrapParams(param);
			break;
		}
		return para_data;
	}
	
	@Override
	public void onBackPressed() {
		// The logo flag is copied into dataIntent first, so the result is set when either the logo
		// or the shop name changed; otherwise the caller gets no data.
		if (isLogoModify) {
			dataIntent.putExtra("logo", isLogoModify);
		} 
		if (dataIntent.getBooleanExtra("logo", false) || dataIntent.getStringExtra("shop_name") != null) {
			Share.i("返回的数据不为空");
			setResult(RESULT_OK, dataIntent);
		}
		hideSoftKeyboard();
		// MyApplication.finishActivity runs before super.onBackPressed().
		MyApplication.getInstance().finishActivity();
		super.onBackPressed();
	}
	
	/**
	 * 隐藏键盘
	 */
	protected void hideSoftKeyboard() {
		// 隐藏键盘
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * 跳出图片选择框，拍照或者从相册选择
	 */
	public void setPicDiaglog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_choice_photo, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The inflated layout becomes the dialog's content only after show() has created its
		// window.
		dialog.getWindow().setContentView(layout);
		//相册选择图片
		TextView fromAblum = (TextView) layout.findViewById(R.id.from_album);
		
		fromAblum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTO_ZOOM);
				dialog.dismiss();
			}
		});
		//拍照
		TextView toPic = (TextView) layout.findViewById(R.id.now_pic);
		toPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to temp.jpg in FileUtils.getPath, the same path
				// onActivityResult reads back for cropping.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(FileUtils.getPath(ModifyInfoActivity.this), "temp.jpg")));
				startActivityForResult(intent, PHOTO_GRAPH);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 通过startActivityForResult的返回值区分图库响应
	 */
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled pick, photo or crop returns here, before any file or extras are read.
		if (resultCode == NONE)// 点击返回时候
        {
            return;
        }
		
		// The camera result is handled before the data null check because, with EXTRA_OUTPUT set,
		// the returned intent may be null; the photo is read from the file instead.
		if (requestCode == PHOTO_GRAPH)// 拍照返回
		{
			File picture = new File(FileUtils.getPath(this), "temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));//拍照后进行裁剪
		}

		if (data == null)
        {
            return;
        }
		
		if (requestCode == PHOTO_ZOOM) {
			// The album returns the chosen image's content URI, which goes straight to the crop
			// step.
			startPhotoZoom(data.getData());
		}
		if (requestCode == PHOTO_RESOULT) {
			Bundle extras = data.getExtras();
			// Because the crop asked for return-data, the cropped bitmap comes back as the "data"
			// parcelable; without it nothing is shown or uploaded.
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				avatar.setImageBitmap(photo);
				isLogoModify = true;
				tempdate = FileUtils.picToFile(photo);
				EvtaLiaSDK.get_instance().RequestUpdatePic(this, tempdate);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 图片裁剪
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square crop scaled to 300 by 300 pixels, returned inline and delivered under
		// PHOTO_RESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true"); // 设置裁剪  
        intent.putExtra("aspectX", 1); // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 300); // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputY", 300);  
        intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}
	
	@Override
	public void onResult(String result, int taskType) {
		// An empty reply only shows a toast for the load; an empty reply to a save gives no
		// feedback.
		if (result.isEmpty()) {
			if (taskType == 1) {
				ToastUtil.show(this, "亲，请检查网络");
			}

		} else {
			try {
				JSONObject json = new JSONObject(result);
				String code = json.getString("code");
				String msg = json.getString("msg");
				if (taskType == 1) {
					Share.i("门店信息返回数据->" + result);
					if (code.equals("1")) {
						JSONObject data = json.getJSONObject("data");
						// An empty logo URL shows the default shop image instead of going through
						// ImageLoader.
						if (data.getString("logo").equals("")) {
							avatar.setImageResource(R.drawable.ic_shop);
						} else {
							ImageLoader.getInstance().displayImage(data.getString("logo"), avatar, options);
						}
						// name, phone and address use getString and throw into the catch if
						// absent; worktime and recommend use optString, so missing keys become
						// empty strings.
						edt_shop_name.setText(data.getString("name"));
						edt_phone.setText(data.getString("phone"));
						edt_address.setText(data.getString("address"));
						edt_open_time.setText(data.optString("worktime"));
						edt_main_sell.setText(data.optString("recommend"));

						// The baseline is read back from the fields and trimmed, so the later
						// comparisons in postParam use the same trimmed form.
						oldName = edt_shop_name.getText().toString().trim();
						oldPhone = edt_phone.getText().toString().trim();
						oldAddress = edt_address.getText().toString().trim();
						oldTime = edt_open_time.getText().toString().trim();
						oldMain = edt_main_sell.getText().toString().trim();
					} else {
						ToastUtil.show(this, msg);
					}
				} else if (taskType == 2) {
					Share.i("修改信息返回数据->" + result);
					if (code.equals("1")) {
						ToastUtil.show(this, "修改成功");
						// shop_name is added only when the saved name differs from the old
						// baseline, so an unchanged name does not trigger a RESULT_OK.
						if (!newName.equals(oldName)) {
							dataIntent.putExtra("shop_name", newName);
						}
						// The baseline is reset from the current field text, which may include
						// edits made after the save request was sent.
						oldName = edt_shop_name.getText().toString().trim();
						oldPhone = edt_phone.getText().toString().trim();
						oldAddress = edt_address.getText().toString().trim();
						oldTime = edt_open_time.getText().toString().trim();
						oldMain = edt_main_sell.getText().toString().trim();
					} else {
						ToastUtil.show(ModifyInfoActivity.this, msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(this, "亲，当前网络不可用");
			}
		}
	}
	
	

}
