/*
 * Checks the launcher screen Main and the section drawer: the grid of ten sections, the
 * RegisterDevice request the server keeps once loading ends, the offline toast, the switch to
 * Arabic, and a drawer icon that starts its section.
 */
package com.zaltenor.qoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import committee.CommitteeServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MainTest extends AppTestBase {

	@Test
	public void startShowsTenSectionsAndRegistersTheDevice() throws Exception {
		// Earlier tests may have left entries in the shared received list, so the registration is
		// looked up at the index right after them.
		final int before = CommitteeServer.received.size();
		Main main = start(Main.class, new Intent().putExtra("source", "shortcut"));
		GridView grid = (GridView) main.findViewById(R.id.grid_view);
		assertEquals(10, grid.getAdapter().getCount());
		// The loading dialog closing is taken as the sign that the registration request was kept.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Map<String, String> registration = CommitteeServer.received.get(before);
		assertEquals("RegisterDevice", registration.get("endpoint"));
		assertEquals("3", registration.get("TID"));
	}

	@Test
	public void offlineStartShowsCheckConnection() {
		offline();
		Main main = start(Main.class, new Intent());
		assertEquals(main.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void arabicButtonSavesTheLanguageAndShowsArabicIconsAndStrings() {
		Main main = start(Main.class, new Intent());
		main.findViewById(R.id.btn_ar).performClick();
		// The choice is kept under Language in myPrefs.
		assertEquals("ar", main.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("Language", ""));
		GridView grid = (GridView) main.findViewById(R.id.grid_view);
		ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid);
		// After the switch the first icon is expected to come from its _ar drawable.
		assertEquals(R.drawable.icon_about_ar, shadowOf(first.getDrawable()).getCreatedFromResId());
		// Resources resolve to Arabic strings after the click.
		assertEquals("الرجاء التحقق من الاتصال بالإنترنت", main.getString(R.string.check_connection));
	}

	@Test
	public void drawerHandleOpensTheSectionsAndAnIconStartsItsSection() {
		About about = start(About.class, new Intent());
		View content = about.findViewById(R.id.content);
		// The drawer content is hidden until the handle is clicked.
		assertEquals(View.GONE, content.getVisibility());
		about.findViewById(R.id.handle).performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		GridView grid = (GridView) about.findViewById(R.id.grid_view);
		// Position 4 with no view is expected to start Programs; only the end of the class name is
		// compared.
		grid.performItemClick(null, 4, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(started.getComponent().getClassName().endsWith(".Programs"));
	}
}
