// Stand-in for the Facebook Android SDK (a sign-in service, not served and not rebuilt): authorize
// makes the session valid; dialog logs the action with its parameters and hands them back.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
	private boolean sessionValid;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	/**
	 * Completes at once with an empty Bundle, unlike the SDK, which shows its login first.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		sessionValid = true;
		listener.onComplete(new Bundle());
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Log.i("Facebook", action + " " + parameters);
		listener.onComplete(parameters);
	}
}
