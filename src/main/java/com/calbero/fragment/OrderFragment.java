/*
 * Order home tab that shows the shop header (logo, name, star rating, praise rate), a grid of
 * order counts by status, and entries to loans, reviews and shop management. It sends three POST
 * requests through HcNetWorkTask, and onResult answers all of them by branching on the ids passed
 * to each task: 1 for shop info, 2 for rename and 3 for order counts. postParam builds each body
 * from the stored token and shop id, plus the pending name in c_name. Each load first hides its
 * section and shows a placeholder, and only a reply with code "1" brings the content back. The
 * logo can be replaced by an album pick or a camera shot followed by a 1:1 crop, and the cropped
 * bitmap is handed to RequestUpdatePic.
 */
package com.calbero.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.sdk.EvtaLiaSDK;
import com.valtavan.seller.MainActivity;
import com.calbero.activity.EvaluateManaActivity;
import com.calbero.activity.LoginActivity;
import com.calbero.activity.MyFinalLoanActivity;
import com.calbero.activity.OrderListActivity;
import com.calbero.activity.ShopManageActivity;
import com.calbero.adapter.OrderCountGridAdapter;
import com.calbero.base.BaseHomeFragment;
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
import com.calbero.widgets.DefineGridView;
import com.calbero.widgets.RoundImageView;
import com.evtalia.android.seller.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单首页
 */
public class OrderFragment extends BaseHomeFragment implements View.OnClickListener,
		ConnectDataTask.OnResultDataLintener {

	/**
	 * New shop name typed in the rename dialog. postParam(2) reads it for the request and
	 * onResult(2) reads it to update the header, so it must be set before RequestShopName runs.
	 */
	private String c_name = null;

	private TextView no_shop_info_txt, jk_photo; // 商铺信息为空时显示文字
	private OrderCountGridAdapter orderCountGridAdapter;
	private DefineGridView gridView;
	private LinearLayout loadOrderErrorLinear;
	private RoundImageView stroe_photo;
	private TextView loadOrderErrorfont;
	private TextView seller_name, mes_manage_font, evalute_manage_font;// 名字
	private LinearLayout shop_name_linear;// 编辑店铺名字
	private RatingBar ratingBar;// 评星
	private TextView praise;// 好评率
	private TextView name_ed;// 修改名字图标
	private RelativeLayout shop_info_linear;

	private View jiekuanView;// 借款记录
	private View pingjia;
	private View shangpu;

	/**
	 * Request codes for the photo flow: camera capture, album pick (which goes straight to
	 * cropping), and the crop result.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2;// 缩放
	private static final int PHOTO_RESOULT = 3;// 结果

	/* 拍照的照片存储位置 */
	private File tempdate;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Compared with resultCode in onActivityResult. 0 equals Activity.RESULT_CANCELED, so
	 * cancelled camera, album or crop screens are ignored.
	 */
	private static final int NONE = 0;

	/**
	 * Taken from MainActivity in initValue; onResult(2) posts the new shop name to it with what
	 * 1000.
	 */
	private Handler handler;
	DisplayImageOptions options; // 缓存的图片显示配置（头像）

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_orderform_layout;
	}

	@Override
	public void initValue() {
		initImageOptions();

		// Casts the host to the seller MainActivity, so this fragment only works inside it. The
		// callback registered there lets the activity trigger a shop info reload.
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.setUpdateShopInfo(new MainActivity.UpdateShopInfo() {

			@Override
			public void Update() {
				attemptShopInfo();
			}
		});
		handler = mainActivity.handler;

		attemptShopInfo();// 商铺信息
		attemptOrderCount();// 订单详情
		loadOrderErrorfont.setOnClickListener(this);
		jiekuanView.setOnClickListener(this);
		pingjia.setOnClickListener(this);
		shangpu.setOnClickListener(this);
		shop_name_linear.setOnClickListener(this);
		stroe_photo.setOnClickListener(this);

	}

	@Override
	public void initView() {
		gridView = (DefineGridView) mView.findViewById(R.id.order_count_grid);
		loadOrderErrorLinear = (LinearLayout) mView.findViewById(R.id.order_empty_layout);
		loadOrderErrorfont = (TextView) mView.findViewById(R.id.load_error_icon_font);
		loadOrderErrorfont.setTypeface(MYTypeface.myTypeface(getActivity()));

		stroe_photo = (RoundImageView) mView.findViewById(R.id.store_photo);
		seller_name = (TextView) mView.findViewById(R.id.seller_name);
		shop_name_linear = (LinearLayout) mView.findViewById(R.id.shop_name_linear);
		ratingBar = (RatingBar) mView.findViewById(R.id.level_rb);
		praise = (TextView) mView.findViewById(R.id.prise);
		shop_info_linear = (RelativeLayout) mView.findViewById(R.id.shop_info_linear);
		no_shop_info_txt = (TextView) mView.findViewById(R.id.no_shop_info_txt);
		name_ed = (TextView) mView.findViewById(R.id.edit_shop_name_font);
		evalute_manage_font = (TextView) mView.findViewById(R.id.evalute_manage_font);
		jk_photo = (TextView) mView.findViewById(R.id.jk_photo);
		mes_manage_font = (TextView) mView.findViewById(R.id.mes_manage_font);
		name_ed.setTypeface(MYTypeface.myTypeface(getActivity()));
		evalute_manage_font.setTypeface(MYTypeface.myTypeface(getActivity()));
		mes_manage_font.setTypeface(MYTypeface.myTypeface(getActivity()));
		jk_photo.setTypeface(MYTypeface.myTypeface(getActivity()));

		jiekuanView = mView.findViewById(R.id.mes_manage_linear);
		pingjia = mView.findViewById(R.id.pingjia);
		shangpu = mView.findViewById(R.id.store_management);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 借款记录
		if (id == R.id.mes_manage_linear) {

			startActivity(new Intent(getActivity(), MyFinalLoanActivity.class));

		} else if (id == R.id.pingjia) {
			// 评价
			startActivity(new Intent(getActivity(), EvaluateManaActivity.class));

		} else if (id == R.id.store_management) {
			// 商铺管理
			startActivity(new Intent(getActivity(), ShopManageActivity.class));

		} else if (id == R.id.shop_name_linear) {// 修改店铺名称

			ModifyShopName();

		} else if (id == R.id.load_error_icon_font) {
			attemptOrderCount();
		} else if (id == R.id.store_photo) {// 修改店铺头像
			setPicDiaglog();
		}
	}

	public void initImageOptions() {
		// Shows the default shop icon while loading or on failure and caches on disk only. RGB_565
		// uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_shop)
				.showImageOnFail(R.drawable.ic_shop).cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 店铺信息
	 */
	public void attemptShopInfo() {
		// The empty-shop text stays visible until onResult(1) gets a code "1" reply with data.
		ShowShopInfo(false);
		new HcNetWorkTask(getActivity(), this, 1, false).doPost(UrlConstant.SHOP_INFO, null, postParam(1).getBytes());
	}

	/**
	 * 修改店铺名称
	 */
	public void RequestShopName() {
		new HcNetWorkTask(getActivity(), this, 2).doPost(UrlConstant.MODIFY_INFO, null, postParam(2).getBytes());
	}

	/**
	 * 订单个总数
	 */
	public void attemptOrderCount() {
		// Hides the grid and shows the error row until onResult(3) succeeds; tapping that row's
		// icon calls this again as a retry.
		showOrderCount(false);
		new HcNetWorkTask(getActivity(), this, 3, false).doPost(UrlConstant.ORDERDATA, null, postParam(3).getBytes());
	}

	/**
	 * 设置店铺信息
	 * 
	 * @param val
	 */
	public void SetShopInfo(JSONObject val) {
		try {

			// A missing key throws JSONException, which is printed, and fields set before it keep
			// their new values. star goes through Float.valueOf, so "4.5" shows 4.5 stars, and
			// praise "98" shows as "卖家好评率：98%".
			ImageLoader.getInstance().displayImage(val.getString("logo"), stroe_photo, options);
			seller_name.setText(val.getString("name"));
			ratingBar.setRating(Float.valueOf(val.getString("star")));
			praise.setText("卖家好评率：" + val.getString("praise") + "%");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改店铺名称
	 */
	public void ModifyShopName() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_modify_shopname,
				null);
		TextView tvTitle = (TextView) textEntryView.findViewById(R.id.dialog_title);
		tvTitle.setText(R.string.input_new_shopname);
		builder.setView(textEntryView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText name = (EditText) textEntryView.findViewById(R.id.et_shopname);
				// Trimmed, so input of only spaces counts as empty and gets the toast instead of a
				// request.
				c_name = name.getText().toString().trim();
				if (c_name.equals("")) {
					ToastUtil.show(getActivity(), "内容不能为空");
				} else {
					RequestShopName();
				}

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		builder.create().show();
	}

	/**
	 * 订单信息
	 * 
	 * @param data
	 */
	public void setOrderCount(JSONArray data) {
		// A new adapter is built on every successful load. The item listener reads status and msg
		// from the clicked entry to open OrderListActivity with that status and with msg as its
		// title.
		orderCountGridAdapter = new OrderCountGridAdapter(getActivity(), data);
		gridView.setAdapter(orderCountGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent();
					intent.setClass(getActivity(), OrderListActivity.class);
					intent.putExtra(OrderListActivity.ORDER_STATUS,
							orderCountGridAdapter.getValJson(position).getString("status"));
					intent.putExtra(OrderListActivity.ORDER_TITLE,
							orderCountGridAdapter.getValJson(position).getString("msg"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Keeps the grid and the error row mutually exclusive; ShowShopInfo below does the same for
	 * the shop header and its empty text.
	 */
	private void showOrderCount(boolean isShow) {
		gridView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		loadOrderErrorLinear.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	private void ShowShopInfo(boolean isShow) {
		shop_info_linear.setVisibility(isShow ? View.VISIBLE : View.GONE);
		no_shop_info_txt.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != NONE) {
			// The camera writes to temp.jpg under FileUtils.getPath and is not expected to return
			// data. That is why this case comes before the null check and sends that file to
			// cropping.
			if (requestCode == PHOTO_GRAPH) {

				File picture = new File(FileUtils.getPath(getActivity()), "temp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}

			if (data == null) {
				return;
			}
			// 读取相册缩放图片
			if (requestCode == PHOTO_ZOOM) {
				startPhotoZoom(data.getData());
			}
			// 处理结果
			if (requestCode == PHOTO_RESOULT) {
				Bundle extras = data.getExtras();
				// The crop returns the bitmap inline under "data" because startPhotoZoom asks for
				// return-data. It is shown at once, then written to a file by FileUtils.picToFile
				// and passed on to RequestUpdatePic.
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);

					stroe_photo.setImageBitmap(photo);

					tempdate = FileUtils.picToFile(photo);
					EvtaLiaSDK.get_instance().RequestUpdatePic(getActivity(), tempdate);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 设置照片模式
	 */
	public void setPicDiaglog() {
		RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.item_choice_photo, null);

		// The dialog is shown before its window content is replaced with the custom layout, since
		// AlertDialog sets up its own content when it is shown.
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(dialogView);

		TextView fromAblum = (TextView) dialogView.findViewById(R.id.from_album);
		fromAblum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent picture = new Intent(Intent.ACTION_PICK, null);
				picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(picture, PHOTO_ZOOM);
				dialog.dismiss();
			}
		});

		TextView toPic = (TextView) dialogView.findViewById(R.id.now_pic);
		toPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Camera output goes to the same temp.jpg that onActivityResult reads for
				// PHOTO_GRAPH, so the two paths must stay the same.
				Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				picture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(FileUtils.getPath(getActivity()), "temp.jpg")));
				startActivityForResult(picture, PHOTO_GRAPH);
				dialog.dismiss();
			}
		});

	}

	/**
	 * 图片放大
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop screen for a square 1:1 crop scaled to 300 by 300 pixels. The result comes
		// back inline under "data" with request code PHOTO_RESOULT.
		Intent picture = new Intent("com.android.camera.action.CROP");
		picture.setDataAndType(uri, IMAGE_UNSPECIFIED);
		picture.putExtra("crop", "true");
		picture.putExtra("aspectX", 1);
		picture.putExtra("aspectY", 1);
		picture.putExtra("outputX", 300);
		picture.putExtra("outputY", 300);
		picture.putExtra("return-data", true);
		startActivityForResult(picture, PHOTO_RESOULT);
	}

	@Override
	public void onResult(String result, int doWhich) throws Exception {
		Share.v("shop_info:" + result);
		// Every reply must carry code and msg, or getString throws out of onResult. In all three
		// branches, code "1" means success.
		JSONObject object = new JSONObject(result);
		String code = object.getString("code");
		String ms = object.getString("msg");

		if (doWhich == 1) {
			if (code.equals("1")) {
				JSONObject jsonobject = object.getJSONObject("data");
				if (jsonobject == null) {
					ShowShopInfo(false);
				} else {
					SetShopInfo(jsonobject);
					ShowShopInfo(true);
				}
			} else {
				ShowShopInfo(false);
			}

		} else if (doWhich == 2) {
			if (code.equals("1")) {
				// The header and MainActivity's handler get the name only when c_name is not
				// empty. The success toast shows either way, and on failure the server's msg is
				// shown instead.
				if (!TextUtils.isEmpty(c_name)) {
					seller_name.setText(c_name);
					Message msg = Message.obtain();
					msg.obj = c_name;
					msg.what = 1000;// 通知主界面更新店铺名称
					handler.sendMessage(msg);
				}
				ToastUtil.show(getActivity(), "修改成功");
			} else {
				ToastUtil.show(getActivity(), ms);
			}
		} else if (doWhich == 3) {
			if (code.equals("1")) {
				// Each element of this array becomes one grid cell through OrderCountGridAdapter,
				// which later supplies its status and msg on click.
				JSONArray info = object.getJSONArray("data");
				if (info == null) {
					showOrderCount(false);
				} else {
					setOrderCount(info);
					showOrderCount(true);
				}
			} else {
				showOrderCount(false);
				ToastUtil.show(getActivity(), ms);
			}
		}
	}

	/**
	 * Every body starts with the stored token. If the token is empty, the login screen opens and
	 * the body is still built without it. Cases 1 and 2 add shop_id when one is stored, case 2
	 * also adds the pending name, and case 3 sends only the token. Any other taskType returns the
	 * empty string.
	 */
	private String postParam(int taskType) {
		String result = "";
		Map<String, String> param = new HashMap<String, String>();

		if (!SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN).equals("")) {
			param.put("token", (String) SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN));
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
		switch (taskType) {
		case 1:
			if (!SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID).equals("")) {
				param.put("shop_id", (String) SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID));
			}
			result = PostParamTools.wrapParams(param);
			break;
		case 2:
			if (!SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID).equals("")) {
				param.put("shop_id", (String) SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID));
			}
			if (!TextUtils.isEmpty(c_name)) {
				param.put("name", c_name);
			}
			result = PostParamTools.wrapParams(param);
			break;
		case 3:
			result = PostParamTools.wrapParams(param);
			break;
		}
		return result;
	}

	@Override
	public void onResume() {
		// Reloads order counts each time the tab resumes, so counts changed on other screens are
		// current on return.
		super.onResume();
		attemptOrderCount();
	}
}
