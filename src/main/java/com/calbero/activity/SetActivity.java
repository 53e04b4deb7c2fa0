/*
 * Settings screen that looks up its views, sets the MYTypeface font on its labels, and sends every
 * row and button click through one onClick switch keyed on view id. initValue uses the fields that
 * initView fills, so initView has to run before it. Leaving the screen goes through
 * MyApplication.finishActivity. Logging out empties the stored token that SplashActivity checks on
 * the next launch.
 */
package com.calbero.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.hx.ui.UserProfileActivity;
import com.calbero.service.CheckVersion;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.SharedData;
import com.evtalia.android.seller.R;

public class SetActivity extends BaseHomeActivity implements View.OnClickListener {

	private TextView back, title;
	private RelativeLayout feedback, items_service, check_update, aboutPalm;
	private Button quit, login;
	private TextView tv_feedBackArrow, tv_itemsArrow, tv_checkup_arrow,
			tv_about_palm;
	private CheckBox chk_newsremind;// 消息提醒，消息免打扰
	private RelativeLayout userProfileContainer;
	private TextView font_user_profile;

	@Override
	public int addContentView() {
		return R.layout.activity_set;
	}

	@Override
	public void initValue() {
		// Registers this screen with MyApplication, the same object whose finishActivity the back,
		// logout and login cases call.
		MyApplication.getInstance().addActivity(this);
		// None of these labels gets text here, so what they show comes from the layout text drawn
		// in the MYTypeface font.
		back.setTypeface(MYTypeface.myTypeface(this));
		back.setOnClickListener(this);

		title.setText(com.easemob.easeui.R.string.set);
		tv_feedBackArrow.setTypeface(MYTypeface.myTypeface(this));
		tv_itemsArrow.setTypeface(MYTypeface.myTypeface(this));
		tv_checkup_arrow.setTypeface(MYTypeface.myTypeface(this));
		tv_about_palm.setTypeface(MYTypeface.myTypeface(this));
		feedback.setOnClickListener(this);
		items_service.setOnClickListener(this);
		check_update.setOnClickListener(this);
		aboutPalm.setOnClickListener(this);
		quit.setOnClickListener(this);
		login.setOnClickListener(this);
		// The checkbox and the profile row share this listener, so their clicks also land in
		// onClick.
		chk_newsremind.setOnClickListener(this);

		userProfileContainer.setOnClickListener(this);
		font_user_profile.setTypeface(MYTypeface.myTypeface(this));
	}

	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		items_service = (RelativeLayout) findViewById(R.id.terms_service);
		check_update = (RelativeLayout) findViewById(R.id.check_update);
		aboutPalm = (RelativeLayout) findViewById(R.id.about_palm);
		quit = (Button) findViewById(R.id.quit_login);
		login = (Button) findViewById(R.id.login_btn);
		tv_feedBackArrow = (TextView)findViewById(R.id.feedback_arrow);
		tv_itemsArrow = (TextView)findViewById(R.id.terms_setvice_arrow);
		tv_checkup_arrow = (TextView)findViewById(R.id.check_update_arrow);
		chk_newsremind=(CheckBox)findViewById(R.id.news_remind);
		tv_about_palm=(TextView)findViewById(R.id.about_palm_arrow);
		userProfileContainer=(RelativeLayout)findViewById(R.id.ll_user_profile);
		font_user_profile=(TextView)findViewById(R.id.font_user_profile);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; an id without a case below, or a case with no body, leaves the
		// screen unchanged.
		switch (v.getId()) {
		case R.id.left_back:
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.feedback:
			Intent intent_feedback = new Intent(this, FeedbackActivity.class);
			startActivity(intent_feedback);
			break;
		case R.id.terms_service:
			break;
		case R.id.check_update:
			// Both arguments are this activity; the version check and anything it shows are left
			// to CheckVersion.
			CheckVersion.CheckIsLastVersion(this, SetActivity.this);
			break;
		case R.id.about_palm:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.quit_login:
			// Opens login first, then empties the TOKEN entry, then finishes this screen; with the
			// token empty, SplashActivity.switchActivity sends the next launch to LoginActivity
			// instead of MainActivity.
			Intent intent_login=new Intent(this,LoginActivity.class);
			startActivity(intent_login);
			SharedData.getInstance(SetActivity.this).putData(SellerConstant.TOKEN, "");
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.login_btn:
			// Unlike logout, this path leaves the stored token as it is, so the next launch still
			// goes to MainActivity.
			Intent intent_login2=new Intent(this,LoginActivity.class);
			startActivity(intent_login2);
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.ll_user_profile:
		    // The profile screen gets setting=true and, under "username", the chat library's
		    // current user name.
		    startActivity(new Intent(this, UserProfileActivity.class).putExtra("setting", true)
		            .putExtra("username", EMChatManager.getInstance().getCurrentUser())); 
		}
	}

}
