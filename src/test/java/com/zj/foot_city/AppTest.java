package com.zj.foot_city;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zj.foot_city.activity.LoginActivity;
import com.zj.foot_city.activity.MainActivity;
import com.zj.foot_city.http.HttpClientUtil;

import shopserver.ShopServer;

/** Base of the app's tests: the shop server stand-in runs in-process on the app's configured port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = new ShopServer(18080);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Lets the requests still in flight hand on their replies, so that none reaches the next test's screens. */
	@After
	public void endRequests() {
		waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith(HttpClientUtil.class.getName())));
	}

	/** Signs in through the real login screen (demo account unless given). */
	protected static void signIn(String phone, String password) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText(phone);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText(password);
		login.findViewById(R.id.btn_Login).performClick();
		waitFor(() -> login.isFinishing());
	}

	protected static void signIn() {
		signIn("13800138000", "123456");
	}

	/** Takes the device's network away (false) or gives it back (true). */
	protected static void online(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The launcher on its 我的 tab. */
	protected static ActivityController<MainActivity> mineTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.radio_mini).performClick();
		return main;
	}

	/** Opens the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (server replies arrive on background threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread run for half a second (scrolls and animations settle). */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Taps the view, lets the main thread run and lays its screen out again. */
	protected static void click(View view) {
		View root = view.getRootView();
		view.performClick();
		waitFor(() -> true);
		layout(root);
	}

	/** Lays the screen out on the display, so lists and pagers make their rows. */
	protected static void layout(Activity activity) {
		waitFor(() -> true);
		layout(activity.getWindow().getDecorView());
	}

	protected static void layout(View root) {
		DisplayMetrics display = root.getResources().getDisplayMetrics();
		root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, display.widthPixels, display.heightPixels);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	protected static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	protected static List<String> texts(View root, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids)
			texts.add(text(root, id));
		return texts;
	}

	/** The given text of each row between the list's header and footer rows, as its adapter makes them. */
	protected static List<String> names(AbsListView list, int id) {
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		List<String> names = new ArrayList<>();
		for (int i = headers; i < list.getAdapter().getCount() - footers; i++)
			names.add(text(list.getAdapter().getView(i, null, list), id));
		return names;
	}

	/** Row `position` of the list (header rows count), scrolled into view. */
	protected static View row(AbsListView list, int position) {
		list.setSelection(position);
		settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The innermost list row under root that shows exactly this text, or null. */
	protected static View row(ViewGroup root, String text) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				View found = row((ViewGroup) child, text);
				if (found != null) {
					return found;
				}
			}
			if (root instanceof ListView && shows(child, text)) {
				return child;
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Drags the list down from its top (reload) or up from its end (next page) with the finger and lets go: it refreshes. */
	protected static void pull(PullToRefreshListView ptr, boolean down) {
		ListView rows = ptr.getRefreshableView();
		row(rows, down ? 1 : rows.getCount() - 2);
		drag(ptr, down ? 400 : -400);
		assertTrue("not pulled", ptr.isRefreshing());
	}

	/** Pulls the list while the device is offline and waits until the pull has ended; back online after. */
	protected static void pullOffline(PullToRefreshListView ptr, boolean down) {
		online(false);
		pull(ptr, down);
		waitFor(() -> !ptr.isRefreshing());
		online(true);
	}

	/** Drags the finger from the view's middle by dy and lets go. */
	protected static void drag(View view, float dy) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
