/*
 * Runs the seller login: the account and password fields are checked, optionally saved to
 * SharedData, and posted as task type 1 through HcNetWorkTask. onResult parses the JSON reply, and
 * on code "1" hands the data object to loginHx. loginHx signs into EMChatManager with the returned
 * hx_name and the same password. On success it stores the token, prepares chat state and leaves
 * according to the `from` extra, which also decides what back does. initValue uses views looked up
 * in initView, so initView must already have run.
 */
package com.calbero.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.valtavan.seller.DemoHelper;
import com.valtavan.seller.MainActivity;
import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.SwitchToLoginConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.ProgressBarBtnView;
import com.evtalia.android.seller.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseHomeActivity implements View.OnClickListener , ConnectDataTask.OnResultDataLintener{

	/**
	 * Intent extra key read in initValue; its value picks the navigation after login and the
	 * back-button behaviour.
	 */
	public static final String SWITCH_FROM = "from";
	public static final String RECEIVER_TAG = "finish_main";
	/**
	 * 登录
	 */
	private ProgressBarBtnView loginBtn;
	/**
	 * 输入用户名
	 */
	private EditText inputUsername;
	/**
	 * 输入密码
	 */
	private EditText inputPassword;
	/**
	 * 忘记密码
	 */
	private TextView forget;
	/**
	 * Filled by RequestLogin from the trimmed fields; passwd is reused by loginHx as the chat
	 * password, so both logins depend on the same entered text.
	 */
	private String name,passwd;

	protected InputMethodManager inputMethodManager;
	/**
	 * Stays null only when getIntent() returned null, and then neither onBackPressed nor the
	 * success callback navigates anywhere.
	 */
	private String from;
	private CheckBox cbox_save_account;
	
	@Override
	public int addContentView() {
		return R.layout.login;
	}

	@Override
	public void initValue() {
		// Registers with MyApplication so its finishActivity and finishAllActivity calls can close
		// this screen later.
		MyApplication.getInstance().addActivity(this);
		if (getIntent() != null) {
			from = getIntent().getStringExtra(SWITCH_FROM);
			// With no extra, FROM_SECOND is used, so a successful login or back press only
			// finishes this screen and returns to whatever is beneath it.
			if (from == null) from = SwitchToLoginConstant.FROM_SECOND; // 无来源：登录成功或返回时回到下面的界面
			Share.e("from->" + from);
		}
		loginBtn.setBtnText("登录");
		//添加监听
		loginBtn.setOnClickListener(this);
		//忘记密码
		forget.setOnClickListener(this);
		
		//自动填写
		Automatic_filling();
	}

	@Override
	public void initView() {
		loginBtn = (ProgressBarBtnView) findViewById(R.id.login_login_btn);
		inputUsername = (EditText) findViewById(R.id.login_user_edit);
		inputPassword = (EditText) findViewById(R.id.login_passwd_edit);
		forget = (TextView) findViewById(R.id.forget_passwd);
		cbox_save_account = (CheckBox) findViewById(R.id.cbox_save);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login_btn:
			//判断账号和密码是否为空
			if(inputUsername.getText().toString().equals("") || inputPassword.getText().toString().equals("")){
				Toast.makeText(LoginActivity.this, "账号或者密码不能为空！！", Toast.LENGTH_SHORT).show();
			} else {
				//隐藏键盘
				hideSoftKeyboard();
				
				RequestLogin();
			}
			break;
		}
	}

	/**
	 * 自动填写
	 */
	private void Automatic_filling(){
		// toString() is called directly on whatever getData returns, so a null stored value would
		// throw here during initValue.
		inputUsername.setText(SharedData.getInstance(this).getData(SellerConstant.USERNAME).toString());
		inputPassword.setText(SharedData.getInstance(this).getData(SellerConstant.PASSWORD).toString());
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

	public void RequestLogin() {
		name = inputUsername.getText().toString().trim();
		passwd = inputPassword.getText().toString().trim();
		
		// Credentials are written only when the box is ticked; unticking it leaves values saved
		// earlier in place, so they are still prefilled next time.
		if (cbox_save_account.isChecked()) {
			SharedData.getInstance(this).putData(SellerConstant.USERNAME, name);
			SharedData.getInstance(this).putData(SellerConstant.PASSWORD, passwd);
		}
		loginBtn.showProgressBar();
		// Task type 1 is what onResult checks to route this reply into the login branch.
		new HcNetWorkTask(this, this, 1, false).doPost(UrlConstant.LOGIN, null, postParam(1).getBytes());
	}
	
	@Override
	public void onResult(String result, int taskType) {
		// The progress bar closes on every reply, including ones that end in a JSON error or an
		// empty hx_name.
		loginBtn.closeProgressBar();
		Share.i("登录返回数据="+result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Example: {"code":"1","data":{...}} goes on to loginHx; any other code shows the
			// server's msg. A body that is not valid JSON, or lacks code, msg or data, lands in
			// the catch and shows a generic toast.
			if (taskType == 1) {
				String code = jsonObject.getString("code");
				if (code.equals("1")) {
					JSONObject data = jsonObject.getJSONObject("data");
					loginHx(data);
				} else {
					ToastUtil.show(this, jsonObject.getString("msg"));
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(this, "网络异常！");
		}
	}
	
	/**
	 * Only request type 1 builds parameters (username, password and fixed type "2"); any other
	 * type returns an empty string.
	 */
	private String postParam(int request_type) {
		Map<String, String> param = new HashMap<String, String>();
		String para_data = "";
		switch (request_type) {
		case 1:
			param.put("username", name);
			param.put("password", passwd);
			param.put("type", "2");
			// 密码不写入日志
			Share.i("登录参数 username=" + name + ", type=2");
			para_data = PostParamTools.wrapParams(param);
			break;
		default:
			break;
		}
		return para_data;
	}
	
	/**
	 * A missing hx_name or token key throws JSONException up to onResult's catch. An empty hx_name
	 * skips the chat login entirely, with no message to the user.
	 */
	private void loginHx(final JSONObject object) throws JSONException {
		// 登陆环信
		final String currentUsername = object.getString("hx_name");
		if (currentUsername != null && !currentUsername.equals("")) {
			EMChatManager.getInstance().login(currentUsername, passwd,
					new EMCallBack() {

						@Override
						public void onSuccess() {
							
							try {
								// Token and hx_name are stored only after the chat login succeeds;
								// if reading either fails the trace is printed and the rest of the
								// setup still runs.
								SharedData.getInstance(LoginActivity.this).putData(SellerConstant.TOKEN,object.getString("token"));
								SharedData.getInstance(LoginActivity.this).putData(SellerConstant.HX_NAME, object.getString("hx_name"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
							DemoHelper.getInstance().setCurrentUserName(
									currentUsername);
							DemoHelper.getInstance()
									.registerGroupAndContactListener();
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();
							DemoHelper.getInstance().getUserProfileManager()
									.asyncGetCurrentUserInfo();
							
							// Guide, splash and main all open MainActivity; main also closes every
							// tracked activity, wifi returns RESULT_OK to its caller, and second
							// just finishes.
							if (from != null) {
								if (from.equals(SwitchToLoginConstant.FROM_GUIDE) || from.equals(SwitchToLoginConstant.FROM_SPLASH)) {	//引导页或欢迎页跳转
									startActivity(new Intent(LoginActivity.this, MainActivity.class));
									overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
									MyApplication.getInstance().finishActivity();
								} else if (from.equals(SwitchToLoginConstant.FROM_MAIN)) {							//首页跳转
									startActivity(new Intent(LoginActivity.this, MainActivity.class));
									overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
									MyApplication.getInstance().finishAllActivity();
								} else if (from.equals(SwitchToLoginConstant.FROM_WIFI)) {							//从wifi页跳过来
									setResult(RESULT_OK);
									MyApplication.getInstance().finishActivity();
								} else if (from.equals(SwitchToLoginConstant.FROM_EXCHANGE)) {							//从兑换页跳过来
									// Exchange clears the saved SHOP_ID and closes the existing
									// MainActivity before starting a fresh one, then closes all
									// tracked activities.
									SharedData.getInstance(LoginActivity.this).putData(SellerConstant.SHOP_ID, "");
									MyApplication.getInstance().finishActivity(MainActivity.class);
									startActivity(new Intent(LoginActivity.this, MainActivity.class));
									MyApplication.getInstance().finishAllActivity();
								} else if (from.equals(SwitchToLoginConstant.FROM_SECOND)) {
									MyApplication.getInstance().finishActivity();
								} 
							}
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(final int code, String message) {
							System.out.println("code->" +code);
							// Posted with runOnUiThread so the Toast is created on the UI thread,
							// whichever thread delivers the callback.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(LoginActivity.this, "网速过慢，请更换网络",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
		}

	}
	
	@Override
	public void onBackPressed() {
		// super is never called, so the system's default back handling does not run; guide, splash
		// and main exit the app, and every other source just finishes this screen.
		if (from != null) {
			if (from.equals(SwitchToLoginConstant.FROM_GUIDE) || from.equals(SwitchToLoginConstant.FROM_SPLASH) || from.equals(SwitchToLoginConstant.FROM_MAIN)) {	//引导页、欢迎页或首页跳转
				MyApplication.getInstance().AppExit(LoginActivity.this);
			} else {											
				MyApplication.getInstance().finishActivity();
			}
		}
	}
	
}
