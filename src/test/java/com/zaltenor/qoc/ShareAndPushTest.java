/*
 * Checks sharing from a news item and the push path: the email menu sends the item's link, the
 * Facebook menu posts it, and a GCM message becomes a notification whose intent opens Main with
 * the message in a dialog.
 */
package com.zaltenor.qoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class ShareAndPushTest extends AppTestBase {

	/**
	 * The news item's link that both shares must carry.
	 */
	static final String LINK = "http://www.sportscommittee.example/news/1";

	@Test
	public void newsDetailsSharesItsLinkByEmailAndOnFacebook() throws Exception {
		Activity details = ContentTest.tap(ContentTest.tab(start(NewsTab.class, new Intent()), 0), R.id.list, 0);
		assertTrue(shadowOf(details).clickMenuItem(R.id.op_menu_email));
		Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(LINK, email.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(details).clickMenuItem(R.id.op_menu_facebook);
		boolean posted = false;
		// The Facebook stub logs each dialog call as its action followed by its parameters under
		// the tag Facebook, so the post is found in the log; |= keeps any match.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
			posted |= item.msg.startsWith("stream.publish") && item.msg.contains("link=" + LINK);
		}
		assertTrue(posted);
	}

	@Test
	public void pushMessageBecomesANotificationThatOpensMainWithTheMessage() throws Exception {
		// handleIntent calls onHandleIntent, which the GCM stub passes to onMessage with the
		// message extra.
		Robolectric.buildIntentService(GCMIntentService.class, new Intent().putExtra("message", "Training moved to 6 pm"))
				.create().handleIntent();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification is taken to be the push's.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), open.getComponent().getClassName());
		start(Main.class, open);
		// Waits for Main to show the message from the intent it was started with.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Training moved to 6 pm", shadowOf(dialog).getMessage().toString());
		assertEquals("Club Notifications", shadowOf(dialog).getTitle().toString());
	}
}
