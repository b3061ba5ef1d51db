// Stand-in for the GCM client library (a push service, not served and not rebuilt): the service
// that a delivered message reaches; each intent it is handed goes to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Every intent reaches onMessage here; the library first sorts intents by action.
		onMessage(this, intent);
	}

	protected abstract void onMessage(Context context, Intent intent);
}
