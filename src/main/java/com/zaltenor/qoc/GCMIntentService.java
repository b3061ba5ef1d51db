/*
 * Turns each push message into a notification; tapping the notification opens Main with the
 * message text as not_content.
 */
package com.zaltenor.qoc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the push messages: each one becomes a notification that opens Main with the message.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		Intent main = new Intent(context, Main.class);
		main.putExtra("not_content", message);
		// NEW_TASK is needed to start an activity from a service's context; CLEAR_TOP brings back
		// an existing Main rather than stacking another one.
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 0 and UPDATE_CURRENT, the one pending intent is reused and its extras
		// are replaced by the newest message.
		PendingIntent pending = PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every message uses id 0, so a new one replaces the previous notification instead of
		// adding another.
		manager.notify(0, notification);
	}
}
