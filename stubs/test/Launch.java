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

	@Test
	public void run() throws Exception {
		SellerBackend backend = new SellerBackend().start();
		System.setProperty("seller.base_url", backend.base());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		show(start(main.setClassName(RuntimeEnvironment.getApplication(), launcher)));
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
		int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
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

	private void act(String step) {
		String[] part = step.split(":");
		if (step.equals("back")) {
			screen.onBackPressed();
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
			if (next != null && next.intent.getComponent() != null) {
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

	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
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
