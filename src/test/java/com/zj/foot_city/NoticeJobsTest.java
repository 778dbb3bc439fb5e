/*
 * Checks the promotion-notice push switch and what a push message leads to: a stored notice, a
 * notification, and a list in PromotionActivity with details and long-press delete. push() sends a
 * broadcast shaped like the push service's and idles the main looper, so the receiver has finished
 * before openFromNotification reads the first recorded notification's saved intent and builds the
 * list screen from it. State carries across steps through the PushManager switch, the "push"
 * shared preferences and the notice database.
 */
package com.zj.foot_city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.zj.foot_city.activity.MainActivity;
import com.zj.foot_city.activity.PromotionActivity;
import com.zj.foot_city.activity.PromotionNoticDetailsActivity;
import com.zj.foot_city.activity.PromotionNoticeSettingActivity;
import com.zj.foot_city.activity.SettingActivity;
import com.zj.foot_city.db.DBManager;
import com.zj.foot_city.obj.PromotionNotice;

/** The push switch and the promotion notices that push messages bring. */
public class NoticeJobsTest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static boolean pushOn() {
		return PushManager.getInstance().isPushTurnedOn(app());
	}

	/**
	 * Turns push on from the mine tab and shows that the choice survives a restart: push is forced
	 * off, and a new MainActivity turns it back on. The setting screen then shows it checked and
	 * can reverse it, which writes isPush=false.
	 */
	@Test
	public void pushSwitchIsRememberedToldToPushAndAppliedAtStart() {
		MainActivity main = mineTab().get();
		main.findViewById(R.id.mini_rl_notice).performClick();
		CheckBox open = (CheckBox) next(main, PromotionNoticeSettingActivity.class).findViewById(R.id.promition_cb_open);
		// The checkbox starts unchecked, so push is off until the user turns it on.
		assertFalse(open.isChecked());
		open.performClick();
		assertTrue(pushOn());

		PushManager.getInstance().turnOffPush(app()); // a new process starts with push off
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(pushOn());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_rl_notice).performClick();
		open = (CheckBox) next(setting, PromotionNoticeSettingActivity.class).findViewById(R.id.promition_cb_open);
		assertTrue(open.isChecked());
		open.performClick();
		assertFalse(pushOn());
		// The default passed is true, so the assertion fails unless false was actually written.
		assertFalse(app().getSharedPreferences("push", 0).getBoolean("isPush", true));
	}

	/** Sends the broadcast the push service sends for a message. */
	private static void push(String payload) throws Exception {
		// The intent is limited to the app's own package, and the payload is the JSON text as
		// UTF-8 bytes.
		Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(app().getPackageName());
		intent.putExtra("payload", payload.getBytes("UTF-8"));
		app().sendBroadcast(intent);
		// Idling runs the receiver now, so the notice is stored and the notification posted before
		// the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the notice list from the notification the receiver posted last. */
	private static PromotionActivity openFromNotification() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The intent saved in the notification's PendingIntent must target PromotionActivity. It
		// is then used to build that screen, as tapping the notification would.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PromotionActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
	}

	@Test
	public void pushedNoticeIsStoredNotifiedListedNewestFirstAndOpens() throws Exception {
		// An older notice is stored first, so the pushed notice must sort above it.
		new DBManager(app()).insertNoticToDB(new PromotionNotice(0, "旧通知", "上周的", "2015-01-01 08:00:00"));
		push("{\"title\":\"周末特价\",\"content\":\"全场八折\"}");

		PromotionActivity list = openFromNotification();
		ListView lv = (ListView) list.findViewById(R.id.lv_data);
		assertEquals(Arrays.asList("周末特价", "旧通知"), names(lv, R.id.promotion_notice_title)); // after the header row

		// Position 1 is the newest notice because position 0 is the header row.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		PromotionNoticDetailsActivity details = next(list, PromotionNoticDetailsActivity.class);
		assertEquals("周末特价", text(details, R.id.promotion_notice_details_title));
		assertEquals("全场八折", text(details, R.id.promotion_notice_details_content));
		assertTrue(text(details, R.id.promotion_notice_details_time).length() > 0);
	}

	@Test
	public void titleOnlyNoticeShowsItsTitle() throws Exception {
		push("{\"title\":\"只有标题\"}");
		PromotionActivity list = openFromNotification();
		ListView lv = (ListView) list.findViewById(R.id.lv_data);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		View title = next(list, PromotionNoticDetailsActivity.class).findViewById(R.id.promotion_notice_details_title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("只有标题", text(title));
	}

	@Test
	public void longPressAsksThenDeletesWithoutOpeningTheNotice() throws Exception {
		push("{\"title\":\"一\",\"content\":\"甲\"}");
		PromotionActivity list = openFromNotification();
		ListView lv = (ListView) list.findViewById(R.id.lv_data);
		View row = lv.getChildAt(1);
		// The touch point is the middle of the row in the list's coordinates.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the looper past the long-press timeout, plus 200 ms, lets the long press fire
		// before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		lv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// No activity was started, so the long press did not also count as a click.
		assertNull(shadowOf(list).getNextStartedActivity());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.myorder_alert_btnQueue).performClick();
		// With the database empty, the single remaining adapter entry is the header row.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(0, new DBManager(app()).selNoticFromDB().size());
	}
}
