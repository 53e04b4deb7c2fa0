/*
 * Drives the seller's settings screen, shop-info editor, about screen and side drawer through
 * Robolectric, and checks what each tap starts, stores locally and sends to the test backend.
 * Helpers build a signed-in main screen whose drawer header has loaded, read view text, hand one
 * activity's result to another, and idle the main looper. Tests chain screens with startNext, each
 * taking the activity the previous tap started. Backend state, the data() values, and the latest
 * toast or dialog carry across steps, so assertions read them only after waitFor has let the
 * asynchronous replies arrive.
 */
package com.evtalia.android.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbero.activity.AboutActivity;
import com.calbero.activity.FeedbackActivity;
import com.calbero.activity.HelpActivity;
import com.calbero.activity.LoginActivity;
import com.calbero.activity.ModifyInfoActivity;
import com.calbero.activity.NoticeActivity;
import com.calbero.activity.ServiceProvisionActivity;
import com.calbero.activity.SetActivity;
import com.calbero.activity.ShopWifiActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.hx.ui.UserProfileActivity;
import com.calbero.service.DownloadService;
import com.calbero.widgets.UpdateDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.valtavan.seller.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	/** The main screen of a signed-in seller, with the drawer header loaded. */
	private static MainActivity main() throws Exception {
		// signIn runs before the activity is built, so MainActivity starts with a token. Waiting
		// on the header's shop name means callers begin with the shop reply already applied, and
		// header assertions compare against loaded text.
		signIn();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "城市便利店".equals(text(main, R.id.txt_shop_name)));
		return main;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Hands the result a finished activity set to the one that started it for a result. */
	private static void returnResult(Activity from, Activity to) {
		// receiveResult pairs the starting request with the result code and intent the finished
		// activity set. Here from.getIntent() serves as that request. The call is only meaningful
		// after from has set its result, for example after its back button finished it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Runs the main looper a while, for replies that must change nothing. */
	private static void settle() throws Exception {
		// Fifty rounds of idle plus a 10 ms sleep give background replies about half a second to
		// post to the main looper. It is used where the assertion is that nothing appeared, so
		// there is no condition for waitFor to wait on.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void shopInfoEditSendsChangedFieldsAndRenamesDrawerHeader() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.rlayout_detail_info).performClick();
		final ModifyInfoActivity modify = (ModifyInfoActivity) startNext(main);
		// The form is edited only after it shows the fetched phone, so the save starts from loaded
		// values rather than an empty form.
		waitFor(() -> "0571-88001234".equals(text(modify, R.id.edt_phone)));
		// The backend phone changes after the form loaded. The asserts below then show that the
		// save sent only the changed name, because sending the whole form would have written the
		// old phone back.
		backend.shop("101").put("phone", "0571-99990000"); // changed elsewhere meanwhile
		((EditText) modify.findViewById(R.id.edt_shop_name)).setText("城市便利店二号");
		modify.findViewById(R.id.right_txt).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("城市便利店二号", backend.shop("101").getString("name"));
		assertEquals("0571-99990000", backend.shop("101").getString("phone"));

		modify.findViewById(R.id.left_back).performClick();
		// The back tap finishes the editor with its result. Delivering that result to main must
		// make main refresh the header and the stored SHOP_NAME with the new name.
		returnResult(modify, main);
		waitFor(() -> "城市便利店二号".equals(text(main, R.id.txt_shop_name)));
		assertEquals("城市便利店二号", data().getData(SellerConstant.SHOP_NAME));
	}

	@Test
	public void logoFromGalleryIsCroppedAndUploaded() throws Exception {
		signIn();
		// The editor is built directly here, without the main screen, so SHOP_ID must be stored by
		// hand first.
		data().putData(SellerConstant.SHOP_ID, "101");
		ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
		modify.findViewById(R.id.img_modify_avatar).performClick();
		// Tapping the avatar opens a dialog, and its from_album row starts an ACTION_PICK request
		// for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.from_album).performClick();
		IntentForResult pick = shadowOf(modify).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked uri leads the editor to start a second request, the crop action. That result
		// carries a 300x300 bitmap under "data", and the editor uploads this bitmap.
		shadowOf(modify).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(modify).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(modify).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String logo = backend.shop("101").getString("logo");
		// The saved logo must point at the test backend, and the same value must also be stored
		// locally under SHOP_LOGO.
		assertTrue(logo.startsWith(backend.base()));
		assertEquals(logo, data().getData(SellerConstant.SHOP_LOGO));

		// Backing out after a logo change leaves a result intent with the boolean "logo" set to
		// true.
		modify.onBackPressed();
		assertTrue(shadowOf(modify).getResultIntent().getBooleanExtra("logo", false));
	}

	@Test
	public void shopInfoFailuresShowToasts() throws Exception {
		signIn();
		// Shop id 999 does not exist on the backend, so loading the editor yields the not-found
		// toast.
		data().putData(SellerConstant.SHOP_ID, "999");
		Robolectric.buildActivity(ModifyInfoActivity.class).setup();
		waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));

		// With "shops" removed from backend state the request gets no reply, and the editor
		// reports this with the network toast instead.
		backend.state.remove("shops"); // the server fails: no reply
		Robolectric.buildActivity(ModifyInfoActivity.class).setup();
		waitFor(() -> "亲，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

		backend.reset();
		signIn();
		data().putData(SellerConstant.SHOP_ID, "101");
		ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
		waitFor(() -> "城市便利店".equals(text(modify, R.id.edt_shop_name)));
		// The stored token is replaced only after the form has loaded, so only the save request
		// carries it. The backend rejects the save, the name stays unchanged, and backing out
		// gives RESULT_CANCELED.
		data().putData(SellerConstant.TOKEN, "expired");
		((EditText) modify.findViewById(R.id.edt_shop_name)).setText("新名字");
		modify.findViewById(R.id.right_txt).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("城市便利店", backend.shop("101").getString("name"));
		modify.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(modify).getResultCode());
	}

	@Test
	public void updateDialogOnlyForNewerVersionAndStartsDownload() throws Exception {
		// Version 100 is not newer than the app, so the check request is made, settle() lets its
		// reply run, and no dialog may appear.
		backend.state.getJSONObject("version").put("version", 100);
		MainActivity main = main();
		main.findViewById(R.id.llayout_side_set).performClick();
		SetActivity set = (SetActivity) startNext(main);
		set.findViewById(R.id.check_update).performClick();
		waitFor(() -> backend.requests.contains("app/check/version"));
		settle();
		assertNull(ShadowDialog.getLatestDialog());

		// Version 101 counts as newer and is shown as "V1.0.1". The positive button starts
		// DownloadService with apkurl set to the backend base plus "apk/seller.apk".
		backend.state.getJSONObject("version").put("version", 101);
		set.findViewById(R.id.check_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 V1.0.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(backend.base() + "apk/seller.apk", download.getStringExtra("apkurl"));

		// Robolectric only records started services, so the service is built from the recorded
		// intent and given one start (flags 0, startId 1). After downloading it stops itself and
		// starts an install activity with the package-archive MIME type and a content uri.
		DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
	}

	@Test
	public void aboutShowsVersionAndHintForNewerVersion() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.llayout_side_set).performClick();
		SetActivity set = (SetActivity) startNext(main);
		set.findViewById(R.id.about_palm).performClick();
		final AboutActivity about = (AboutActivity) startNext(set);
		// The current version text is set at once. The update hint turns visible only after the
		// version reply, with the backend's default version, arrives.
		assertEquals("当前版本 V1.0.0", text(about, R.id.txt_versionName));
		waitFor(() -> about.findViewById(R.id.update_remind).getVisibility() == View.VISIBLE);
		about.findViewById(R.id.rlayout_provision).performClick();
		assertTrue(startNext(about) instanceof ServiceProvisionActivity);
	}

	@Test
	public void aboutWithoutVersionReplyShowsNoHint() throws Exception {
		// Without a version reply the hint must stay GONE. settle() is used because the check is
		// for an absence.
		backend.state.remove("version"); // the server fails: no reply
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		waitFor(() -> backend.requests.contains("app/check/version"));
		settle();
		assertEquals(View.GONE, about.findViewById(R.id.update_remind).getVisibility());
	}

	@Test
	public void logOutClearsTokenAndLaterLoginReturnsToMain() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.llayout_side_set).performClick();
		SetActivity set = (SetActivity) startNext(main);
		// quit_login clears the token to "" synchronously and finishes settings, and the next
		// started screen is login.
		set.findViewById(R.id.quit_login).performClick();
		assertEquals("", data().getData(SellerConstant.TOKEN));
		assertTrue(set.isFinishing());

		final LoginActivity login = (LoginActivity) startNext(set);
		((EditText) login.findViewById(R.id.login_user_edit)).setText("seller01");
		((EditText) login.findViewById(R.id.login_passwd_edit)).setText("pass123");
		login.findViewById(R.id.btn).performClick();
		// After logging in again, login finishes while main was never finished by the logout. A
		// new token is stored.
		waitFor(login::isFinishing);
		assertFalse(main.isFinishing());
		assertFalse(data().getData(SellerConstant.TOKEN).equals(""));
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		// The chat SDK is logged in first so the profile screen has a current user. Its nickname
		// shows the chat user name. The empty callbacks mean the login outcome is not checked
		// here.
		EMChatManager.getInstance().login("seller01_hx", "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		MainActivity main = main();
		main.findViewById(R.id.llayout_side_set).performClick();
		SetActivity set = (SetActivity) startNext(main);
		assertEquals("设置", text(set, R.id.title));
		set.findViewById(R.id.ll_user_profile).performClick();
		Activity profile = startNext(set);
		assertTrue(profile instanceof UserProfileActivity);
		assertEquals("seller01_hx", text(profile, R.id.user_nickname));
		set.findViewById(R.id.feedback).performClick();
		assertTrue(startNext(set) instanceof FeedbackActivity);
		// Unlike quit_login, login_btn opens login without touching the stored token.
		String token = data().getData(SellerConstant.TOKEN).toString();
		set.findViewById(R.id.login_btn).performClick();
		assertTrue(startNext(set) instanceof LoginActivity);
		assertEquals(token, data().getData(SellerConstant.TOKEN));
	}

	@Test
	public void drawerItemsOpenTheirScreens() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.llayout_shop_wifi).performClick();
		Activity wifi = startNext(main);
		assertTrue(wifi instanceof ShopWifiActivity);
		wifi.findViewById(R.id.left_back).performClick();
		assertTrue(wifi.isFinishing());
		main.findViewById(R.id.llayout_side_notice).performClick();
		assertTrue(startNext(main) instanceof NoticeActivity);
		main.findViewById(R.id.llayout_side_help).performClick();
		Activity help = startNext(main);
		assertTrue(help instanceof HelpActivity);
		help.findViewById(R.id.rlayout_help_feedback).performClick();
		assertTrue(startNext(help) instanceof FeedbackActivity);

		main.findViewById(R.id.llayout_side_hotline).performClick();
		// The hotline row starts an ACTION_DIAL intent with a tel: uri rather than an app screen,
		// so the raw intent is read instead of using startNext.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
		// The exchange row opens login tagged "from_exchange" under SWITCH_FROM, and the exit row
		// finishes main itself.
		main.findViewById(R.id.llayout_side_exchange).performClick();
		Activity login = startNext(main);
		assertEquals("from_exchange", login.getIntent().getStringExtra(LoginActivity.SWITCH_FROM));
		main.findViewById(R.id.llayout_side_exit).performClick();
		assertTrue(main.isFinishing());
	}
}
