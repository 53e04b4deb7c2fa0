/*
 * The host's part of starting the app (there is no device here): starts the backend stand-in,
 * points the app at it, launches the manifest's launcher activity under Robolectric, runs its
 * timers and every activity it starts, and prints the screen that shows and its visible texts.
 * A seller's taps and typing come from -Dsteps, ';'-separated:
 *   view_id=text   types text      click:view_id   taps a view     item:list_id:N   taps row N
 *   (a view id is looked up in the dialog on top first, then in the screen)
 *   back           presses Back    page:pager_id:N  turns a pager to page N
 *   tab:N          taps the main screen's bottom tab N (0 wifi, 1 chat, 2 order, 3 data, 4 market,
 *                  5 analyse, 6 manager)
 *   click:@name    taps a view with an id of the android package (e.g. @button1, a dialog's OK)
 *   launch         starts the launcher activity again, as a seller reopening the app
 *   date:YYYY-MM-DD  sets that date on the date picker dialog on top
 *   js:INTERFACE:METHOD:ARG1,ARG2  calls that JS interface method of the WebView shown, as the page would
 *   result:pick|camera|crop  answers the last request to another app with RESULT_OK as that app
 *                  would: a picked image's uri, a photo written where asked, the cropped bitmap in "data"
 * It prints each screen it starts, each request to another app (action and data) and each started
 * service, which it runs as the system would (create, then start command).
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="..."
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.SellerBackend;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	private Activity screen;
	private final java.util.List<Activity> opened = new java.util.ArrayList<Activity>();
	private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers =
			new java.util.HashMap<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>>();
	/** For each activity started for a result: who started it, with which request. */
	private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<Activity, Object[]>();
	/** The last request made to another app: who made it, with which intent. */
	private Object[] request;
	private Intent launcher;

	@Test
	public void run() throws Exception {
		SellerBackend backend = new SellerBackend().start();
		System.setProperty("seller.base_url", backend.base());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		this.launcher = main.setClassName(RuntimeEnvironment.getApplication(), launcher);
		show(start(this.launcher));
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println("> " + step.trim());
				act(step.trim());
				show(screen);
			}
		}
		backend.stop();
	}

	private Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("-> " + cls.getName());
		if (screen != null && !screen.isFinishing()) {
			controllers.get(screen).pause().stop();
		}
		org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Activity activity = controller.get();
		controllers.put(activity, controller);
		opened.add(activity);
		return activity;
	}

	private View view(String name) {
		int id = name.startsWith("@") ? screen.getResources().getIdentifier(name.substring(1), "id", "android")
				: screen.getResources().getIdentifier(name, "id", screen.getPackageName());
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View found = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
		if (found == null) {
			found = screen.getWindow().getDecorView().findViewById(id);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view " + name + " on " + screen.getClass().getSimpleName());
		}
		return found;
	}

	private void act(String step) throws Exception {
		String[] part = step.split(":");
		if (step.equals("back")) {
			screen.onBackPressed();
		} else if (step.equals("launch")) {
			screen = start(launcher);
		} else if (part[0].equals("date")) {
			String[] ymd = part[1].split("-");
			((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateDate(
					Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		} else if (part[0].equals("js")) {
			String[] js = step.split(":", 4);
			Object bridge = shadowOf(web(screen.getWindow().getDecorView())).getJavascriptInterface(js[1]);
			String[] args = js.length > 3 ? js[3].split(",") : new String[0];
			for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
				if (method.getName().equals(js[2]) && method.getParameterTypes().length == args.length) {
					method.invoke(bridge, (Object[]) args);
				}
			}
		} else if (part[0].equals("result")) {
			Intent asked = (Intent) request[1];
			Intent answer = null;
			if (part[1].equals("pick")) {
				java.io.File picked = new java.io.File(screen.getCacheDir(), "picked.png");
				photo(picked);
				answer = new Intent().setData(android.net.Uri.fromFile(picked));
			} else if (part[1].equals("camera")) {
				photo(new java.io.File(((android.net.Uri) asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
			} else if (part[1].equals("crop")) {
				android.graphics.Bitmap source = android.graphics.BitmapFactory.decodeStream(
						screen.getContentResolver().openInputStream(asked.getData()));
				answer = new Intent().putExtra("data", android.graphics.Bitmap.createScaledBitmap(source,
						asked.getIntExtra("outputX", source.getWidth()), asked.getIntExtra("outputY", source.getHeight()), true));
			}
			shadowOf((Activity) request[0]).receiveResult(asked, Activity.RESULT_OK, answer);
		} else if (part[0].equals("click")) {
			view(part[1]).performClick();
		} else if (part[0].equals("item")) {
			AbsListView list = (AbsListView) view(part[1]);
			int row = Integer.parseInt(part[2]);
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		} else if (part[0].equals("tab")) {
			((ViewGroup) view("home_bottom")).getChildAt(Integer.parseInt(part[1])).performClick();
		} else if (part[0].equals("page")) {
			((ViewPager) view(part[1])).setCurrentItem(Integer.parseInt(part[2]));
		} else if (step.contains("=")) {
			((TextView) view(step.substring(0, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
		}
	}

	/** Lets timers and replies run, follows started activities, and prints what shows. */
	private void show(Activity current) throws Exception {
		screen = current;
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(50);
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) {
				System.out.println("  [service] " + service.getComponent().getClassName());
				@SuppressWarnings("unchecked")
				Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
				Robolectric.buildService(cls, service).create().startCommand(0, 1);
				i = 0;
			}
			if (next != null && next.intent.getComponent() == null) {
				System.out.println("  [request] " + next.intent.getAction() + " " + next.intent.getData());
				request = new Object[] { screen, next.intent };
			} else if (next != null) {
				Activity caller = screen;
				screen = start(next.intent);
				if (next.requestCode >= 0) {
					callers.put(screen, new Object[] { caller, next.intent });
				}
				i = 0;
			} else if (screen.isFinishing()) {
				Object[] caller = callers.remove(screen);
				if (caller != null) {
					shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(screen).getResultCode(),
							shadowOf(screen).getResultIntent());
				}
				Activity below = null;
				for (int j = opened.size() - 1; below == null && j >= 0; j--) {
					below = opened.get(j).isFinishing() ? null : opened.get(j);
				}
				if (below == null) {
					System.out.println("== the app closed its last screen");
					return;
				}
				screen = below;
				controllers.get(screen).restart().resume();
				i = 0;
			}
		}
		System.out.println("== " + screen.getClass().getName());
		print(screen.getWindow().getDecorView(), "  ");
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  [dialog]");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Writes a photo, as the gallery or the camera would hold it. */
	private static void photo(java.io.File file) throws Exception {
		file.getParentFile().mkdirs();
		java.io.OutputStream out = new java.io.FileOutputStream(file);
		android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The first WebView shown in a view tree. */
	private static android.webkit.WebView web(View view) {
		if (view instanceof android.webkit.WebView && view.isShown()) {
			return (android.webkit.WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			android.webkit.WebView found = web(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof android.webkit.WebView) {
			System.out.println(indent + "[web] " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& !(((TextView) view).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod)) {
			String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
					? view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println(indent + ((TextView) view).getText() + (id.isEmpty() ? "" : "  (" + id + ")"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
