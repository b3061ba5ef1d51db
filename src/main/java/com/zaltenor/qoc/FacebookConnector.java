/*
 * Shares a link on the user's Facebook wall through the Facebook Android SDK. postToWall checks
 * the held session: if it is valid, it opens the publish dialog at once; if not, it first runs
 * authorization, and that callback's onComplete opens the same dialog. The activity is used for
 * authorization, while the context shows the dialog and the status toasts.
 */
package com.zaltenor.qoc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookConnector {
	SharedPreferences sp;

	private Facebook facebook = null;

	private Context context;
	private Activity activity;

	public FacebookConnector(String appId, Activity activity, Context context) {
		
		facebook = new Facebook(appId);
 
		this.context = context;
		this.activity = activity;
	}

	/**
	 * The link is posted only on these two paths, so a cancelled or failed login never reaches the
	 * publish dialog.
	 */
	public void postToWall(String link) {
		if (!facebook.isSessionValid()) {
			LoginFacebook(link);

		} else {
			PostToFaceWall(link);

		}

	}

	/**
	 * The SDK's stream.publish dialog is given the link as its only parameter, so the wall post is
	 * built from that link alone.
	 */
	private void PostToFaceWall(String link) {
		Bundle parameters = new Bundle();
		parameters.putString("link", link);

		facebook.dialog(context, "stream.publish", parameters,
				new Facebook.DialogListener() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onComplete(Bundle values) {

					}

					@Override
					public void onError(DialogError e) {

					}

					@Override
					public void onFacebookError(FacebookError e) {

					}

				});

	}

	private void LoginFacebook(final String link) {
		Toast.makeText( context, "logged out", Toast.LENGTH_SHORT).show();

		// Asks for the publish_stream permission. The link is final so that this callback can
		// still pass it on once login has finished.
		facebook.authorize(activity, new String[] { "publish_stream" }, -1,
				new Facebook.DialogListener() {
					@Override
					public void onFacebookError(FacebookError e) {
						Toast.makeText( context, "fb error", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onError(DialogError e) {
						Toast.makeText( context, "on error", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onComplete(Bundle values) {
						Toast.makeText( context, "onComplete", Toast.LENGTH_SHORT).show();
					// Posting here, after the toast, chains login into publishing with the same
					// link the caller gave.
					PostToFaceWall(link);

					}

					@Override
					public void onCancel() {
						Toast.makeText( context, "onCancel", Toast.LENGTH_SHORT).show();

					}
				});

	}

	/**
	 * Returns the same instance that logs in and posts, so callers see the session state this
	 * connector uses.
	 */
	public Facebook getFacebook() {
		return facebook;
	}

}
