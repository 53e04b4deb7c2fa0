/*
 * Base class for the app's Robolectric tests. Before every test it makes sure one shared backend
 * is running and points the app at it through the seller.base_url system property. It then resets
 * that backend and clears the app's stored-data singleton. Subclasses sign in by writing a token
 * into that store, wait on the main looper for network replies, and build whatever activity a
 * screen asked to start. JUnit runs startBackend before any subclass @Before method, so those
 * methods can already use backend and data().
 */
package com.evtalia.android.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calbero.constant.SellerConstant;
import com.calbero.utils.SharedData;
import com.loopj.android.http.AsyncHttpClient;
import com.valtavan.sdk.EvtaLiaSDK;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.SellerBackend;

/** Runs the app under Robolectric against the backend stand-in, which starts once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so one backend serves every test instance and every subclass in the same JVM; the
	 * first test to run creates it.
	 */
	protected static SellerBackend backend;

	@Before
	public void startBackend() throws Exception {
		// Only the first test starts the backend, sets the property and patches the HTTP client,
		// so the app sees one base URL for the whole run.
		if (backend == null) {
			backend = new SellerBackend().start();
			System.setProperty("seller.base_url", backend.base());
			// loopj 1.4.4 runs every request in one shared HttpContext. On the JVM, httpclient 4.5's
			// user-token lookup then may read a connection that another request has just released
			// and fail this request. Plain HTTP has no user token, so none is looked up.
			Field client = EvtaLiaSDK.class.getDeclaredField("client");
			client.setAccessible(true);
			((DefaultHttpClient) ((AsyncHttpClient) client.get(null)).getHttpClient()).setUserTokenHandler(context -> null);
		}
		// Runs before every test, the first one included, so each test starts from whatever
		// reset() leaves, not from changes made by earlier tests.
		backend.reset();
		// Clears SharedData's cached static instance by reflection, so the next data() call goes
		// through getInstance again with this test's application.
		Field instance = SharedData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	protected static SharedData data() {
		return SharedData.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Stores a token of the seeded account, as a past login would have. */
	protected static String signIn() throws Exception {
		// Logs in through the backend directly rather than through the login screen; only the
		// resulting token and the IM user name are written where the app reads them.
		String token = backend.login("seller01", "pass123");
		data().putData(SellerConstant.TOKEN, token);
		data().putData(SellerConstant.HX_NAME, "seller01_hx");
		return token;
	}

	/** Runs the main looper until the condition holds (network replies arrive on it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline. The condition is checked before anything else, so one that already
		// holds returns at once without idling the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling runs the tasks already queued on the main looper; the 10 ms sleep gives
			// worker threads time to post their replies before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The next activity that a started activity asked for, built and shown. */
	protected static Activity startNext(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so each call sees the next
		// started activity, and null once none is left.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// setup() takes the new activity through create, start, resume and visible, and passes
			// the same intent so the activity reads the extras it was sent.
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			// Rethrown as an AssertionError so callers need not declare the checked exception; the
			// test fails instead.
			throw new AssertionError(e);
		}
	}
}
