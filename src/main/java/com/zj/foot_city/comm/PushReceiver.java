/*
 * Handles each broadcast that carries payload bytes: decodes them as UTF-8 JSON, stamps the
 * current time, stores a PromotionNotice through DBManager, then posts a notification that opens
 * PromotionActivity. Any failure while parsing, storing or notifying is caught and logged, so the
 * broadcast ends without a crash.
 */
package com.zj.foot_city.comm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zj.foot_city.R;
import com.zj.foot_city.activity.PromotionActivity;
import com.zj.foot_city.db.DBManager;
import com.zj.foot_city.obj.PromotionNotice;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个推的透传消息：内容是{"title":…,"content":…}，按收到的时间存进通知表，
 * 并在通知栏提示，点开是促销通知列表
 */
public class PushReceiver extends BroadcastReceiver {
	/**
	 * Notification channel id, used only on API 26 and above.
	 */
	private static final String CHANNEL = "promotion";

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] payload = intent.getByteArrayExtra("payload");
		if (payload == null) {
			// Without a payload nothing is stored or shown.
			return;
		}
		try {
			JSONObject json = new JSONObject(new String(payload, "UTF-8"));
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// optString gives "" for a missing key, so a notice with no title or content is still
			// stored; the id passed is 0.
			PromotionNotice notic = new PromotionNotice(0, json.optString("title"),
					json.optString("content"), time);
			new DBManager(context).insertNoticToDB(notic);
			// Runs after the insert, so if storing throws, no notification appears.
			showNotification(context, notic);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 通知栏提示，点开促销通知列表
	private void showNotification(Context context, PromotionNotice notic) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pending = PendingIntent.getActivity(context, 0,
				new Intent(context, PromotionActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(notic.getTitle())
				.setContentText(notic.getContent())
				.setContentIntent(pending)
				.setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= 26) {
			// Runs on every push; a channel that already exists keeps the settings the user gave
			// it.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.promotion_notic), NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL);
		}
		// The fixed notification id 0 means each new push replaces the previous notification.
		manager.notify(0, builder.build());
	}
}
