/*
 * Covers app start and login. After two seconds the wait page leads to the guide on first launch
 * and to the splash afterwards, and the splash goes to login or to the main screen depending on
 * whether a token is stored. Other tests check login outcomes against the test backend, the
 * drawer's shop list and current-shop choice, PostParamTools parameter encoding, and
 * HcNetWorkTask's failure path. launch() and login() are the shared entry points, and assertions
 * read stored data() values and toasts after the asynchronous replies.
 */
package com.evtalia.android.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbero.activity.GuideActivity;
import com.calbero.activity.LoginActivity;
import com.calbero.activity.SplashActivity;
import com.calbero.activity.WaitpageActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.DateTimeUtils;
import com.calbero.utils.FileUtils;
import com.valtavan.seller.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

public class StartTest extends AppTest {

	private static Activity launch() {
		Activity wait = Robolectric.buildActivity(WaitpageActivity.class).setup().get();
		// Advancing the looper clock by two seconds runs the wait page's delayed start, so the
		// next screen has been started before startNext reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return startNext(wait);
	}

	@Test
	public void firstLaunchShowsGuideThenLogin() {
		Activity guide = launch();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
		// The pager jumps to item 5, where use_btn is looked up. Idling first lets the pager lay
		// out that page.
		pager.setCurrentItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.use_btn).performClick();
		// The button stores isfirst as TRUE, which the next test uses to reach the splash, and it
		// opens login tagged "from_guide".
		assertEquals(Boolean.TRUE, data().getData("isfirst"));
		Activity login = startNext(guide);
		assertTrue(login instanceof LoginActivity);
		assertEquals("from_guide", login.getIntent().getStringExtra("from"));
	}

	@Test
	public void laterLaunchGoesThroughSplashByToken() throws Exception {
		// Setting the "clear" preference and isfirst before launching makes the wait page start
		// the splash, not the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("clear", 0).edit().putBoolean("clear", true).commit();
		data().putData("isfirst", Boolean.TRUE);
		Activity splash = launch();
		assertTrue(splash instanceof SplashActivity);
		// One more second of idle lets the splash move on. With no token stored yet it goes to
		// login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // today's image may have arrived already
		assertTrue(startNext(splash) instanceof LoginActivity);

		// The expected file name is the current date as yyyyMMdd followed by ".720X1280.png", in
		// the "Screen" files folder.
		File splashPic = new File(FileUtils.getFilesPath(splash, "Screen"), DateTimeUtils.getCurrentDate("yyyyMMdd") + ".720X1280.png");
		waitFor(splashPic::exists); // the later launch downloaded today's image

		// Once signed in, a new launch shows the downloaded picture in img_splash and then goes to
		// MainActivity.
		signIn();
		Activity withImage = launch();
		assertNotNull(((ImageView) withImage.findViewById(R.id.img_splash)).getDrawable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(startNext(withImage) instanceof MainActivity);
	}

	/**
	 * from may be null, which puts the extra with no value. The click submits whatever user and
	 * password were typed.
	 */
	private LoginActivity login(String from, String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new android.content.Intent().putExtra("from", from)).setup().get();
		((EditText) login.findViewById(R.id.login_user_edit)).setText(user);
		((EditText) login.findViewById(R.id.login_passwd_edit)).setText(password);
		login.findViewById(R.id.btn).performClick();
		return login;
	}

	@Test
	public void rightPasswordReachesMainScreen() throws Exception {
		final LoginActivity login = login("from_splash", "seller01", "pass123");
		// Success is read from a non-empty stored token, and the chat name from the reply is
		// stored under HX_NAME.
		waitFor(() -> !data().getData(SellerConstant.TOKEN).equals(""));
		assertEquals("seller01_hx", data().getData(SellerConstant.HX_NAME));
		assertTrue(startNext(login) instanceof MainActivity);
	}

	@Test
	public void wrongPasswordShowsBackendMessage() throws Exception {
		login("from_splash", "seller01", "nope");
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", data().getData(SellerConstant.TOKEN));
	}

	@Test
	public void emptyFieldShowsToastAndSendsNothing() {
		// An empty password is rejected locally: the toast is immediate and the backend records no
		// request.
		login("from_splash", "seller01", "");
		assertEquals("账号或者密码不能为空！！", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests.isEmpty());
	}

	@Test
	public void loginWithoutFromReturnsToScreenBelow() throws Exception {
		// Without a from tag, a successful login finishes itself instead of opening main. A plain
		// login screen closed with back also finishes.
		final LoginActivity login = login(null, "seller01", "pass123");
		waitFor(login::isFinishing);
		LoginActivity back = Robolectric.buildActivity(LoginActivity.class).setup().get();
		back.onBackPressed();
		assertTrue(back.isFinishing());
	}

	@Test
	public void drawerListsShopsAndStoresPick() throws Exception {
		signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView shops = (ListView) main.findViewById(R.id.list_shop_list);
		// The list must hold both shops, and the first, 101, becomes the stored current shop
		// without any tap.
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
		assertEquals("101", data().getData(SellerConstant.SHOP_ID));
		final TextView name = (TextView) main.findViewById(R.id.txt_shop_name);
		waitFor(() -> "城市便利店".equals(name.getText().toString()));

		// Tapping position 1 stores 102 and its name at once. The rank text fills later from that
		// shop's reply, which is why only the rank is waited for.
		shops.performItemClick(null, 1, 1);
		assertEquals("102", data().getData(SellerConstant.SHOP_ID));
		assertEquals("街角咖啡馆", data().getData(SellerConstant.SHOP_NAME));
		waitFor(() -> "4".equals(((TextView) main.findViewById(R.id.txt_shop_rank)).getText().toString()));
	}

	@Test
	public void wrapParamsEncodesPairs() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("name", "城 市&1");
		params.put("type", "2");
		// Pairs are joined with & in insertion order, and each value is form-encoded as UTF-8.
		// Spaces become +, & becomes %26, and each Chinese character becomes its three UTF-8
		// bytes.
		assertEquals("name=%E5%9F%8E+%E5%B8%82%261&type=2", PostParamTools.wrapParams(params));
	}

	@Test
	public void failedRequestReachesListenerAsEmpty() throws Exception {
		final String[] got = new String[1];
		// Port 1 on loopback refuses the connection. The listener then gets "#7", so the failed
		// result arrives as an empty string with the task's type 7, and no toast is shown.
		new HcNetWorkTask(RuntimeEnvironment.getApplication(), (result, type) -> got[0] = result + "#" + type, 7)
				.doPost("http://127.0.0.1:1/none", null, new byte[0]);
		waitFor(() -> got[0] != null);
		assertEquals("#7", got[0]);
		assertNull(ShadowToast.getLatestToast());
	}
}
