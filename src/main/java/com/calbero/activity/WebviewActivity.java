/*
 * Hosts a web page inside the app. The caller passes a URL and a title key; the title key picks
 * the header text or hides the header, and the page is loaded with the seller token appended.
 * Links within the starting host stay in this WebView, where the page can call native methods
 * through the "control" JavaScript object; links to other hosts open in an outside app. Web file
 * inputs get a camera-or-gallery dialog, and the choice comes back through onActivityResult to the
 * pending ValueCallback. A disconnect layout replaces the WebView when offline or after a load
 * error, and tapping it retries.
 */
package com.calbero.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.SwitchToLoginConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.constant.WebviewConstant;
import com.calbero.hx.ui.ChatActivity;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.SysUtil;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;

import java.io.File;

/**
 * 加载网页，显示结果
 */
@SuppressLint({ "DefaultLocale", "SetJavaScriptEnabled" })
public class WebviewActivity extends BaseHomeActivity implements View.OnClickListener {
	
	// Intent extra keys; the URL extra is read again by loadData and shouldOverrideUrlLoading, not
	// only at startup.
	public static final String PARAM_URL = "url";// 接收url参数
	public static final String PARAM_TITLE = "title";// 接收标题参数

	private WebView webView;// 加载网页
	private TextView font_back, txt_title, title_right;// 返回,标题
	private RelativeLayout rlayout_title, llayout_network_disconnect;// 标题栏,网络断开布局

	// Title key from the intent; onClick and the JavaScript bridge also read it to decide what to
	// do.
	private String title;// 标题
	private Intent intent;// 数据传递
	private String url = null;
	// Last value the page passed to authMessage.
	private String returnData = null;// 接收js传递过来的值

	/*******************************************************************************************/
	/** 文件选择和拍照 */
	private static final int REQ_CAMERA  = 2;
	// Request codes that tell onActivityResult whether the picture came from the camera or the
	// gallery.
	private static final int REQ_CHOOSE  = 3;
	public final static int FILECHOOSER_RESULTCODE = 1;
	// Callback for the page's pending file input; non-null means a choice is still owed, and it is
	// set back to null after every answer so the page can ask again.
	private ValueCallback<Uri> mUploadMessage;

	private Uri cameraUri;

	// Path given to the camera as its output file and read back in onActivityResult.
	private String imagePaths;
	private String compressPath = "";

	/*******************************************************************************************/

	@Override
	public int addContentView() {
		return R.layout.activity_webview;
	}

	@Override
	public void initView() {
		rlayout_title = (RelativeLayout) findViewById(R.id.title_activity);
		font_back = (TextView) findViewById(R.id.left_back);
		txt_title = (TextView) findViewById(R.id.title);
		title_right = (TextView) findViewById(R.id.right_txt);
		webView = (WebView) findViewById(R.id.id_webview);
		llayout_network_disconnect = (RelativeLayout) findViewById(R.id.id_newwork_disconnect);
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);

		initTypeface();
		setClick();
		initTitle();
		initWebview();

	}

	public void initTypeface() {
		Typeface typeface = MYTypeface.myTypeface(this);
		font_back.setTypeface(typeface);
		title_right.setTypeface(typeface);
	}

	public void setClick() {
		font_back.setOnClickListener(this);
		llayout_network_disconnect.setOnClickListener(this);
		title_right.setOnClickListener(this);
	}

	public void initTitle() {
		// Stored in a field because loadData and MyWebViewClient read the URL extra from it later.
		// Without a title extra the default header stays and title remains null.
		intent = getIntent();
		if (intent.getStringExtra(PARAM_TITLE) != null) {
			title = intent.getStringExtra(PARAM_TITLE);
			// Known keys map to fixed header strings, some keys hide the header bar entirely, and
			// an unknown key is shown as the header text itself.
			if (title.equals(WebviewConstant.CREATE_SHOP)) {
				txt_title.setText(getResources().getString(R.string.txt_create_shop));

			} else if (title.equals(WebviewConstant.NEW_CUSTOMER)) {
				txt_title.setText(getResources().getString(R.string.txt_wifi_newcustomer));

			} else if (title.equals(WebviewConstant.OLD_CUSTOMER)) {
				txt_title.setText(getResources().getString(R.string.txt_wifi_oldcustomer));

			} else if (title.equals(WebviewConstant.YESTERDAY_CONTRAST)) {
				txt_title.setText(getResources().getString(R.string.txt_wifi_yesterday_contrast));

			} else if (title.equals(WebviewConstant.ANALYSE_DAY)) {
				txt_title.setText(getResources().getString(R.string.txt_analyse_day));

			} else if (title.equals(WebviewConstant.ANALYSE_WEEK)) {
				txt_title.setText(getResources().getString(R.string.txt_analyse_week));

			} else if (title.equals(WebviewConstant.ANALYSE_USER)) {
				txt_title.setText(getResources().getString(R.string.txt_wifi_user_ranking));

			} else if (title.equals(WebviewConstant.ANALYSE_CONVERSION_RATE)) {
				txt_title.setText(getResources().getString(R.string.txt_analyse_rate));

			} else if (title.equals(WebviewConstant.ANALYSE_LOSS_RATE)) {
				txt_title.setText(getResources().getString(R.string.txt_analyse_loss_rate));

			} else if (title.equals(WebviewConstant.ANALYSE_FLOW)) {
				txt_title.setText(getResources().getString(R.string.txt_analyse_traffic));

			} else if (title.equals(WebviewConstant.ANALYSE_GOODS)) {
				txt_title.setText(getResources().getString(R.string.txt_analyse_goods));

			} else if (title.equals(WebviewConstant.ANALYSE_BUSINESS)) {
				txt_title.setText(getResources().getString(R.string.txt_analyse_transaction));

			} else if (title.equals(WebviewConstant.ANALYSE_SERVICE)) {
				txt_title.setText(getResources().getString(R.string.txt_analyse_feedback));

			} else if (title.equals(WebviewConstant.ANALYSE_KEEP_CUSTOMER)) {
				txt_title.setText(getResources().getString(R.string.txt_analyse_stay_guest));

			} else if (title.equals(WebviewConstant.ANALYSE_DIY)) {
				// This key hides the bar without setting any text.
				rlayout_title.setVisibility(View.GONE);
				
			} else if (title.equals(WebviewConstant.MANAGER_NEW_ORDER)) {
				txt_title.setText(getResources().getString(R.string.txt_manager_neworder));
				
			} else if (title.equals(WebviewConstant.MANAGER_USER_COUNT)) {
				txt_title.setText(getResources().getString(R.string.txt_manager_usercount));
				
			} else if (title.equals(WebviewConstant.MANAGER_ORDER)) {
				txt_title.setText(getResources().getString(R.string.txt_manager_order));
				rlayout_title.setVisibility(View.GONE);
				
			} else if (title.equals(WebviewConstant.MANAGER_REFUND)) {
				txt_title.setText(getResources().getString(R.string.txt_manager_refund));
				
			} else if (title.equals(WebviewConstant.MANAGER_EVA)) {
				txt_title.setText(getResources().getString(R.string.txt_manager_evalua));
				
			} else if (title.equals(WebviewConstant.MANAGER_ACTIVITY)) {
				txt_title.setText(getResources().getString(R.string.txt_manager_activity));
				rlayout_title.setVisibility(View.GONE);
				
			} else if (title.equals(WebviewConstant.MANAGER_JOB)) {
				rlayout_title.setVisibility(View.GONE);

			} else {
				txt_title.setText(title);
				
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void initWebview() {
		WebSettings settings = webView.getSettings();
		// JavaScript, DOM storage and the database are turned on for the pages' scripts; the
		// database is kept in the app-private "database" directory.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);// 数据库配置
		String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(databasePath);// 设置数据库的存放路径
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕
		settings.setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		// Registered before loadData so the first page can already call window.control.
		webView.addJavascriptInterface(new JsInteration(), "control");// 与JS交互，在页面中以control名称调用
		

		loadData();

	}

	public void loadData() {

		// The offline check happens only here; once a page is loading, failures are caught by
		// onReceivedError.
		if (!SysUtil.isNetWorkConnected(this)) {// 网络不可用
			llayout_network_disconnect.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {// 网络可用

			llayout_network_disconnect.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);

			// Appends the token and a platform flag as a query string, for example
			// <page>?token=<token>&type=android; the log line prints the raw extra, not the URL
			// that holds the token.
			url = intent.getStringExtra(PARAM_URL) + "?token=" + SharedData.getInstance(this).getData(SellerConstant.TOKEN)+"&type=android";
			Share.i(txt_title.getText() + "的url->" + intent.getStringExtra(PARAM_URL));
			webView.loadUrl(url);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			onBackPressed();
			break;

		case R.id.id_newwork_disconnect:
			// Retry from the disconnect layout, which onReceivedError also shows.
			loadData();
			break;
		case R.id.right_txt:
			// The right button acts only on the recruitment screen: it hides itself and opens the
			// publish page with the token but without the type flag.
			if(title.equals(WebviewConstant.MANAGER_JOB)){//发布招聘
				title_right.setVisibility(View.GONE);
				url = UrlConstant.PUBLISH_JOB + "?token=" + SharedData.getInstance(this).getData(SellerConstant.TOKEN);
				Share.i("发布招聘的url->"+UrlConstant.PUBLISH_JOB);
				webView.loadUrl(url);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 当点机返回键时回退页面，回退到第一页时，退出activity
	 */
	@Override
	public void onBackPressed() {
		// Steps back through the page history first and closes the screen only from the first
		// page.
		if (webView.canGoBack()) {// 如果webview能回退，那么就返回
			webView.goBack();
		} else {// 如果不可以，退出activity
			MyApplication.getInstance().finishActivity();
		}
	}

	/** 获取sd卡是否加载成功 */
	public final boolean checkSDcard() {
		// True only when external storage is mounted; otherwise a toast tells the user why nothing
		// opens.
		boolean flag = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	/** 拍照或选取照片 */
	protected final void selectImage() {
		// Returns before showing the dialog when storage is not mounted.
		if (!checkSDcard())
			return;
		String[] selectPicTypeStr = { "拍照", "本地图片" };
		new AlertDialog.Builder(this)
				.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							openCarcme();
							break;
						case 1:
							chosePic();
							break;
						}

						// 压缩图片路径
						compressPath = Environment.getExternalStorageDirectory()
								.getPath() + "/fuiou_wmp/temp";
						// Makes sure the temp directory exists, then sets compressPath to
						// compress.jpg inside it.
						new File(compressPath).mkdirs();
						compressPath += File.separator + "compress.jpg";

					}

				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {// 未选择：告诉网页，以便下次还能选择
						// Cancelling the dialog still answers the page with null, and the callback
						// is cleared so a later file input can be accepted.
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}

				}).show();
	}
	
	/** 打开照相机 */
	private void openCarcme() {

		// 意图：使用照相机程序
		imagePaths = Environment.getExternalStorageDirectory().getPath()
				+ "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
		// The camera writes the full-size photo to imagePaths instead of returning a thumbnail;
		// the timestamp in the name keeps each shot distinct.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				imagePaths)));
		startActivityForResult(intent, REQ_CAMERA);

	}

	/** 读取本地图片 */
	private void chosePic() {
        // Gallery pick limited to images; the chosen content URI comes back as the data of the
        // result intent.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQ_CHOOSE);
	}

	
	
	/** 把图片写入系统媒体库 */
	private void addImageGallery(File file) {
        // Registers the file in the MediaStore by its absolute path as a JPEG.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Answers only while the page is waiting. resultCode is not checked, so a cancelled camera
		// or picker gives null because there is no file or no intent data.
		if(null!=mUploadMessage){
			Uri result=null;
			if(requestCode==REQ_CAMERA){
	            File f = new File(imagePaths);
	            // A photo that was written is returned as a file URI; when no file exists the
	            // result stays null.
	            if (f.exists()) {
	            	result=Uri.fromFile(f);
	            } else {
	                // 照片文件不存在时写入媒体库
	            	addImageGallery(f);
	            }
			}else if(requestCode==REQ_CHOOSE){
				if (null != intent) {
			        result=intent.getData();
		        }
			}

			// The callback is answered and cleared together so that openFileChooser accepts the
			// next request.
			mUploadMessage.onReceiveValue(result);
	        mUploadMessage = null;
			
			super.onActivityResult(requestCode, resultCode, intent);
		}
		
	}
	/**
	 * 加载网页监听类
	 * 
	 */
	final class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Compares hosts, ignoring case, against the host of the starting URL. Same-host links
			// stay here with the bridge; other hosts, and URLs without a host such as tel: links,
			// go to an outside app.
			String host = Uri.parse(url).getHost();
			if (host != null && host.equalsIgnoreCase(Uri.parse(intent.getStringExtra(PARAM_URL)).getHost())) {
				view.loadUrl(url);// 本站页面使用当前WebView处理跳转
			} else {// 其他网站不带JS接口，交给浏览器打开
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Share.d("no activity for url");
				}
			}
			// Always true, because every URL has already been handled above, either in this
			// WebView or by an outside app.
			return true;// true表示此事件在此处被处理，不需要再广播
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Any load error swaps in the disconnect layout, whose click calls loadData again.
			llayout_network_disconnect.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);

		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Share.i("当前url的标题->" + title);
			// The page's own title replaces the header text chosen in initTitle.
			txt_title.setText(title);

		}
		
        /**
        * 网页选择文件时调用，弹出拍照或选图
        */
       public void openFileChooser(ValueCallback<Uri> uploadMsg,
               String acceptType) {
	        // A second request while one is pending is ignored rather than replacing the stored
	        // callback.
	        if (null == mUploadMessage) {
	        	mUploadMessage = uploadMsg;
	        	selectImage();
	        }
       }
       /**
        * Both extra overloads forward to the two-argument form, so acceptType and capture have no
        * effect on the dialog.
        */
       public void openFileChooser(ValueCallback<Uri> uploadMsg) {
           openFileChooser(uploadMsg, "");
       }

       public void openFileChooser(ValueCallback<Uri> uploadMsg,
               String acceptType, String capture) {//camera
           openFileChooser(uploadMsg, acceptType);
       }

	}

	/**
	 * js与android交互
	 * 
	 */
	public class JsInteration {

		/**
		 * 授权信息回调
		 * 
		 * @param status
		 */
		@JavascriptInterface
		public void authMessage(String status) {

			// Called from the page as control.authMessage. The value is acted on only on the three
			// customer screens, where a non-null value is passed as userId to open a chat.
			returnData = status;
			if(title.equals(WebviewConstant.NEW_CUSTOMER)||title.equals(WebviewConstant.OLD_CUSTOMER)||title.equals(WebviewConstant.YESTERDAY_CONTRAST)){
				if (returnData != null) {
	                Intent intent = new Intent(WebviewActivity.this,ChatActivity.class);
	                intent.putExtra("userId",returnData);
	                startActivity(intent);
				} else
					ToastUtil.show(WebviewActivity.this, "数据为空");
			}
			
		}
		/**
		 * 判断token是否失效
		 * @param status
		 */
		@JavascriptInterface
		public void checkToken(String status){
			// Only the exact status "-99" opens login with SwitchToLoginConstant.FROM_SECOND and
			// closes this page; any other value, including null, does nothing.
			if(status != null){
				if (status.equals("-99")) {
					ToastUtil.show(WebviewActivity.this,"亲，需要验证您的身份！");
					
					Intent intent=new Intent(WebviewActivity.this,LoginActivity.class);
					intent.putExtra(LoginActivity.SWITCH_FROM, SwitchToLoginConstant.FROM_SECOND);
					startActivity(intent);
					MyApplication.getInstance().finishActivity();
				}
			}
		}
		/**
		 * 招聘界面返回
		 */
		@JavascriptInterface
		public void jobBack(){
			// Lets the recruitment page close this activity the same way the header back button
			// does when no history is left.
			MyApplication.getInstance().finishActivity();
		}
		/**
		 * 定制界面返回
		 */
		@JavascriptInterface
		public void DIYBack(){
			// Lets the custom page, which runs with its header hidden, close the screen itself.
			MyApplication.getInstance().finishActivity();
		}
		/**
		 * 拨打电话
		 * @param tel
		 */
		@JavascriptInterface
		public void jobPhone(String tel){
			// ACTION_DIAL only fills in the number; the user still places the call, so no call
			// permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + tel));// 打开拨号界面，由用户确认拨出
            startActivity(intent);
		}
		/**
		 * 分享
		 * @param msgTitle
		 * @param msgText
		 */
		@JavascriptInterface
		public void shareMsg(String msgTitle, String msgText) {
	        Intent intent=new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
	        intent.putExtra(Intent.EXTRA_TEXT, msgText);
	        // Plain-text share through a chooser titled 分享到; the new-task flag is set on the inner
	        // intent, not on the chooser.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(Intent.createChooser(intent, "分享到"));
	    }

	}
}
