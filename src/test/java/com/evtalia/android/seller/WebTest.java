/*
 * Exercises the WebView screens: the wifi tab of MainActivity, the analyse and manager grids, and
 * WebviewActivity with its JavaScript interface named "control", its WebViewClient and its chrome
 * client. Most page loads are expected as url + "?token=" + the signed-in token + "&type=android",
 * with the token taken from signIn in the @Before method, so every test starts logged in.
 * setOnline switches the shadow ConnectivityManager's active network, which decides whether a page
 * loads or shows its error page or retry view. The interfaces are fetched from the shadow WebView
 * and called directly, as page scripts would.
 */
package com.evtalia.android.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.calbero.activity.LoginActivity;
import com.calbero.activity.NoDataActivity;
import com.calbero.activity.WebviewActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.constant.WebviewConstant;
import com.calbero.fragment.WifiEmbedFragment;
import com.calbero.hx.ui.ChatActivity;
import com.calbero.service.DownloadService;
import com.valtavan.seller.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

public class WebTest extends AppTest {
	/**
	 * Local asset page the wifi WebView shows when offline or after a load error.
	 */
	private static final String ERROR_PAGE = "file:///android_asset/webview_error/error.html";
	private String token;

	@Before
	public void logIn() throws Exception {
		token = signIn();
	}

	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline. Otherwise a connected wifi network
		// is reported.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The main screen after login, on bottom tab n. */
	private static MainActivity tab(int n) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.home_bottom)).getChildAt(n).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String loaded(Activity screen, int webViewId) {
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
	}

	private static WifiEmbedFragment.JsInteration wifiJs(MainActivity main) {
		return (WifiEmbedFragment.JsInteration) shadowOf((WebView) main.findViewById(R.id.wview_wifi))
				.getJavascriptInterface("control");
	}

	private static WebviewActivity.JsInteration pageJs(WebviewActivity web) {
		return (WebviewActivity.JsInteration) shadowOf((WebView) web.findViewById(R.id.id_webview))
				.getJavascriptInterface("control");
	}

	private static WebviewActivity web(String title, String url) {
		return Robolectric.buildActivity(WebviewActivity.class,
				new Intent().putExtra("title", title).putExtra("url", url)).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void wifiTabLoadsEmbedPageWithTokenAndOffersUpdate() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wifi WebView loads its page with the token as soon as main is created. With the
		// backend's default version, the same update dialog as in settings then appears.
		assertEquals(UrlConstant.WIFI_EMBED_URL + "?token=" + token + "&type=android", loaded(main, R.id.wview_wifi));

		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 V1.0.1", ((TextView) update.findViewById(R.id.title)).getText().toString());
		update.findViewById(R.id.positiveButton).performClick();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getStringExtra("apkurl").startsWith(backend.base()));
	}

	@Test
	public void wifiOfflineOrLoadErrorShowsErrorPageAndRefreshLoadsAgain() throws Exception {
		setOnline(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView page = (WebView) main.findViewById(R.id.wview_wifi);
		assertEquals(ERROR_PAGE, shadowOf(page).getLastLoadedUrl());

		setOnline(true);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.srelayout);
		// The refresh listener is read from SwipeRefreshLayout's private mListener by reflection,
		// and calling onRefresh stands for a pull gesture. After going online, the refresh reloads
		// the embed url with the token.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(UrlConstant.WIFI_EMBED_URL + "?token=" + token + "&type=android", shadowOf(page).getLastLoadedUrl());

		// An error reported through the page's WebViewClient switches the wifi tab back to the
		// error page.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED",
				UrlConstant.WIFI_EMBED_URL);
		assertEquals(ERROR_PAGE, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void wifiPageCallsOpenChatsAndNewPages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WifiEmbedFragment.JsInteration js = wifiJs(main);
		ShadowActivity shadow = shadowOf(main);

		// authMessage opens a one-to-one chat with userId set and no chatType. groupChat sets
		// chatType to 2.
		js.authMessage("buyer_hx_7");
		Intent chat = shadow.getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("buyer_hx_7", chat.getStringExtra("userId"));
		assertFalse(chat.hasExtra("chatType"));

		js.groupChat("group_3");
		chat = shadow.getNextStartedActivity();
		assertEquals("group_3", chat.getStringExtra("userId"));
		assertEquals(2, chat.getIntExtra("chatType", 0));

		// Name "new-customer" opens WebviewActivity titled from txt_wifi_newcustomer, loading the
		// given url with the token appended. Any other name starts a screen with no title extra.
		js.switchToNew("https://seller.app.citymall.example/#wifi/new-customer", "new-customer");
		WebviewActivity web = (WebviewActivity) startNext(main);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_wifi_newcustomer), text(web, R.id.title));
		assertEquals("https://seller.app.citymall.example/#wifi/new-customer?token=" + token + "&type=android",
				loaded(web, R.id.id_webview));

		js.switchToNew("https://seller.app.citymall.example/#wifi/other", "other");
		assertFalse(shadow.getNextStartedActivity().hasExtra("title"));
	}

	@Test
	public void wifiExpiredTokenLogsInAgainAndReloadsWithNewToken() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// checkToken "1" starts nothing. "-99" shows a toast and starts login for a result, tagged
		// "from_wifi".
		wifiJs(main).checkToken("1");
		assertNull(shadowOf(main).getNextStartedActivity());

		wifiJs(main).checkToken("-99");
		assertEquals("需要重新验证您的身份！", ShadowToast.getTextOfLatestToast());
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("from_wifi", request.getStringExtra("from"));
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		((EditText) login.findViewById(R.id.login_user_edit)).setText("seller01");
		((EditText) login.findViewById(R.id.login_passwd_edit)).setText("pass123");
		login.findViewById(R.id.btn).performClick();
		waitFor(login::isFinishing);
		// Only the result code is passed back. Main must then reload the wifi page with the new
		// token, which differs from the old one.
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);

		String fresh = data().getData(SellerConstant.TOKEN).toString();
		assertFalse(fresh.equals(token));
		assertEquals(UrlConstant.WIFI_EMBED_URL + "?token=" + fresh + "&type=android", loaded(main, R.id.wview_wifi));
	}

	/** Taps cell n of a grid and returns the screen it opened, built. */
	private static Activity cell(MainActivity main, int gridId, int n) {
		AbsListView grid = (AbsListView) main.findViewById(gridId);
		// The cell view is built from the adapter, so the click listener gets a real view for
		// position n.
		grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
		return startNext(main);
	}

	/** The web page a cell opened: its title text ("" when the title bar is hidden) and url with token. */
	private void assertWeb(Activity screen, int title, String url) {
		assertTrue(screen instanceof WebviewActivity);
		// A title of 0 means the page opened with its title bar GONE, so no title text is
		// compared.
		if (title == 0) {
			assertEquals(View.GONE, screen.findViewById(R.id.title_activity).getVisibility());
		} else {
			assertEquals(screen.getString(title), text(screen, R.id.title));
		}
		assertEquals(url + "?token=" + token + "&type=android", loaded(screen, R.id.id_webview));
	}

	private static void assertNoData(Activity screen, int title) {
		assertTrue(screen instanceof NoDataActivity);
		assertEquals(screen.getString(title), text(screen, R.id.title));
	}

	@Test
	public void analyseTabCellsAndButtonsReachTheirScreens() {
		MainActivity main = tab(5);
		assertEquals(main.getString(R.string.tab_analyse_str), text(main, R.id.title));
		assertWeb(cell(main, R.id.grid_analyse_user, 0), R.string.txt_wifi_user_ranking, UrlConstant.ANALYSE_USER);
		assertWeb(cell(main, R.id.grid_analyse_user, 1), R.string.txt_analyse_rate, UrlConstant.ANALYSE_CONVERSION_RATE);
		assertWeb(cell(main, R.id.grid_analyse_user, 2), R.string.txt_analyse_loss_rate, UrlConstant.ANALYSE_LOSS_RATE);
		assertWeb(cell(main, R.id.grid_analyse_three, 4), R.string.txt_analyse_stay_guest, UrlConstant.ANALYSE_KEEP_CUSTOMER);
		assertWeb(cell(main, R.id.grid_analyse_three, 5), 0, UrlConstant.ANALYSE_DIY);
		// Cells 0 to 3 of grid_analyse_three only show a toast and start nothing.
		// ShadowToast.reset makes each pass check a fresh toast.
		for (int n = 0; n < 4; n++) {
			AbsListView grid = (AbsListView) main.findViewById(R.id.grid_analyse_three);
			ShadowToast.reset();
			grid.performItemClick(null, n, n);
			assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}

		main.findViewById(R.id.btn_day).performClick();
		assertWeb(startNext(main), R.string.txt_analyse_day, UrlConstant.ANALYSE_DAY);
		main.findViewById(R.id.btn_week).performClick();
		assertWeb(startNext(main), R.string.txt_analyse_week, UrlConstant.ANALYSE_WEEK);
		main.findViewById(R.id.btn_month).performClick();
		// The month and year buttons open NoDataActivity with their titles instead of a web page.
		assertNoData(startNext(main), R.string.txt_analyse_month);
		main.findViewById(R.id.btn_year).performClick();
		assertNoData(startNext(main), R.string.txt_analyse_year);
	}

	@Test
	public void managerTabCellsReachTheirScreens() {
		MainActivity main = tab(6);
		assertEquals(main.getString(R.string.tab_manager_str), text(main, R.id.title));
		// Manager cells 0, 1, 4 and 5 open web pages, and cells 2 and 3 open NoDataActivity.
		assertWeb(cell(main, R.id.grid_manager, 0), R.string.txt_manager_usercount, UrlConstant.MANAGER_USER_COUNT);
		assertWeb(cell(main, R.id.grid_manager, 1), 0, UrlConstant.MANAGER_ORDER);
		assertNoData(cell(main, R.id.grid_manager, 2), R.string.txt_manager_refund);
		assertNoData(cell(main, R.id.grid_manager, 3), R.string.txt_manager_evalua);
		assertWeb(cell(main, R.id.grid_manager, 4), 0, UrlConstant.MANAGER_ACTIVITY);
		assertWeb(cell(main, R.id.grid_manager, 5), 0, UrlConstant.MANAGER_JOB);
	}

	@Test
	public void webPageOfflineShowsRetryViewAndBackWalksHistory() {
		setOnline(false);
		// Offline at creation, the retry view is shown, the WebView is hidden, and nothing is
		// loaded.
		WebviewActivity web = web(WebviewConstant.ANALYSE_DAY, UrlConstant.ANALYSE_DAY);
		View offline = web.findViewById(R.id.id_newwork_disconnect);
		WebView page = (WebView) web.findViewById(R.id.id_webview);
		assertEquals(View.VISIBLE, offline.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		assertNull(shadowOf(page).getLastLoadedUrl());

		setOnline(true);
		// Tapping the retry view once online hides it and loads the page with the token. A later
		// load error shows it again.
		offline.performClick();
		assertEquals(View.GONE, offline.getVisibility());
		assertEquals(UrlConstant.ANALYSE_DAY + "?token=" + token + "&type=android", shadowOf(page).getLastLoadedUrl());

		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_FAILED", UrlConstant.ANALYSE_DAY);
		assertEquals(View.VISIBLE, offline.getVisibility());

		// With two history entries, the title back button goes back once instead of finishing the
		// page. onBackPressed then finishes it.
		shadowOf(page).pushEntryToHistory("a");
		shadowOf(page).pushEntryToHistory("b");
		web.findViewById(R.id.left_back).performClick();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void webPageCallsReachTheirScreens() {
		// This page handles authMessage as a chat, jobPhone as ACTION_DIAL, and shareMsg as a
		// chooser wrapping ACTION_SEND with the text. checkToken "-99" starts login tagged
		// "from_wifi_second" and finishes the page.
		WebviewActivity web = web(WebviewConstant.OLD_CUSTOMER, UrlConstant.PASSENGER_ANALYSE);
		pageJs(web).authMessage("buyer_hx_9");
		Intent chat = shadowOf(web).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("buyer_hx_9", chat.getStringExtra("userId"));

		pageJs(web).jobPhone("4008001234");
		Intent call = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());

		pageJs(web).shareMsg("店铺活动", "满50减10");
		Intent share = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("满50减10", share.getStringExtra(Intent.EXTRA_TEXT));

		pageJs(web).checkToken("-99");
		assertEquals("from_wifi_second", shadowOf(web).getNextStartedActivity().getStringExtra("from"));
		assertTrue(web.isFinishing());

		// The job page ignores authMessage, stays open on checkToken "1", and closes on jobBack.
		// The DIY page closes on DIYBack.
		WebviewActivity job = web(WebviewConstant.MANAGER_JOB, UrlConstant.MANAGER_JOB);
		pageJs(job).authMessage("buyer_hx_9");
		assertNull(shadowOf(job).getNextStartedActivity());
		pageJs(job).checkToken("1");
		assertFalse(job.isFinishing());
		pageJs(job).jobBack();
		assertTrue(job.isFinishing());

		WebviewActivity diy = web(WebviewConstant.ANALYSE_DIY, UrlConstant.ANALYSE_DIY);
		pageJs(diy).DIYBack();
		assertTrue(diy.isFinishing());
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowserNotInThePage() {
		WebviewActivity web = web(WebviewConstant.ANALYSE_DAY, UrlConstant.ANALYSE_DAY);
		WebView page = (WebView) web.findViewById(R.id.id_webview);
		String shown = loaded(web, R.id.id_webview);
		// A url on another site returns true and opens ACTION_VIEW, while the page keeps its url.
		// One of the app's own page urls is loaded in place as given, with no token appended and
		// no intent started.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/offer"));
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://other.example/offer", browser.getDataString());
		assertEquals(shown, loaded(web, R.id.id_webview));

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, UrlConstant.ANALYSE_WEEK);
		assertEquals(UrlConstant.ANALYSE_WEEK, loaded(web, R.id.id_webview));
		assertNull(shadowOf(web).getNextStartedActivity());
	}

	/** What the page's file input asks the chrome client for (openFileChooser of the WebView). */
	@SuppressWarnings("unchecked")
	private static void chooseFile(WebviewActivity web, ValueCallback<Uri> callback) throws Exception {
		Object chrome = shadowOf((WebView) web.findViewById(R.id.id_webview)).getWebChromeClient();
		// The chrome client is held as Object, so openFileChooser is looked up by name on its
		// runtime class and invoked with the page's callback.
		java.lang.reflect.Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		open.invoke(chrome, callback);
	}

	@Test
	public void fileChooserHandsCameraOrGalleryPictureToPage() throws Exception {
		final Uri[] chosen = new Uri[1];
		ValueCallback<Uri> page = uri -> chosen[0] = uri;
		WebviewActivity web = web(WebviewConstant.MANAGER_ACTIVITY, UrlConstant.MANAGER_ACTIVITY);

		// With external storage not mounted, the chooser only shows a toast and opens no dialog. A
		// new page is therefore built after mounting.
		chooseFile(web, page);
		assertEquals("请插入手机存储卡再使用本功能", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		web = web(WebviewConstant.MANAGER_ACTIVITY, UrlConstant.MANAGER_ACTIVITY);
		chooseFile(web, page);
		// The callback's slot is preset to Uri.EMPTY, so the page is seen to receive null when the
		// dialog is cancelled.
		chosen[0] = Uri.EMPTY;
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(chosen[0]);
		chooseFile(web, page);
		// Item 1 starts ACTION_PICK, and the picked uri is handed to the page unchanged.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, chosen[0]);

		chooseFile(web, page);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(web).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Item 0 starts a camera capture with its own EXTRA_OUTPUT file. The test creates that
		// file and returns a null intent, yet the page still receives the file's uri.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.createNewFile());
		shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), chosen[0]);
	}
}
