/*
 * Helpers for Robolectric tests that drive screens as the app does. start brings an activity
 * through setup, and next starts the intent the last action recorded. waitFor idles the main
 * looper until background results have arrived, and texts collects the text on screen. offline
 * clears the active network so that screens take their no-connection path.
 */
package com.zaltenor.qoc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts screens as the app does, and waits for those whose content loads off the UI thread. */
public abstract class AppTestBase {

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs anything background threads posted to the main looper, so the
			// condition sees their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The condition is checked once more before the deadline fails the test.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// The short sleep gives background threads time to work between checks.
			Thread.sleep(20);
		}
	}

	static void offline() {
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** The activity that the app started last, brought up as the app would. */
	static Activity next() {
		// Each call consumes one of the intents Robolectric recorded. The intent needs an explicit
		// component, because the class to start is read from it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return start(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Every text shown below the view, in order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// isShown is false when the view or any of its ancestors is hidden. Buttons are TextViews,
		// so their labels count too.
		if (view instanceof TextView && view.isShown()) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
