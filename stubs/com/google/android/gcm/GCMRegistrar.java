// Stand-in for the GCM client library (a push service, not served and not rebuilt): register keeps
// a registration id on the device, which getRegistrationId returns afterwards.
package com.google.android.gcm;

import android.content.Context;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFS = "com.google.android.gcm";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		// Stores a random id at once; the library asks the push service and gets the id later.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("regId", UUID.randomUUID().toString()).commit();
	}
}
