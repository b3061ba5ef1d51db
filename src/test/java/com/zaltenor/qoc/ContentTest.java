/*
 * Drives each content screen against the server that AppTestRunner starts. The tests open lists,
 * grids, tabs and maps, tap items, and check the texts, HTML and markers that the detail screens
 * show. The helpers chain together: tap waits for a list to fill, clicks an item and starts the
 * launched screen through next. tab switches a TabHost screen and returns its child activity, and
 * shown, html and assertMarker read what that child displays.
 */
package com.zaltenor.qoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ContentTest extends AppTestBase {

	/** Waits for the list or grid to fill from its feed, then taps the item and opens what it starts. */
	static Activity tap(Activity screen, int viewId, int position) throws Exception {
		final AdapterView<?> list = (AdapterView<?>) screen.findViewById(viewId);
		// Feeds load off the UI thread, so the click waits for at least one item; position must
		// still be below the final count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The click runs the item listener as a touch would, but the activity it starts is only
		// recorded until next brings it up.
		list.performItemClick(null, position, 0);
		return next();
	}

	static Activity tab(Activity tabs, int index) throws Exception {
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// The tab's activity exists once its tab is selected, so it is read only after
		// setCurrentTab.
		return ((ActivityGroup) tabs).getLocalActivityManager().getCurrentActivity();
	}

	static String shown(Activity screen, int id) {
		return shown(screen.getWindow().getDecorView(), id);
	}

	static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String html(Activity screen) {
		// This reads the HTML of the last loadDataWithBaseURL call on wv_details, so it needs that
		// call to have happened; the women-and-sports check waits for it first.
		return shadowOf((WebView) screen.findViewById(R.id.wv_details)).getLastLoadDataWithBaseURL().data;
	}

	static void assertMarker(Activity screen, int latitudeE6, int longitudeE6) {
		HelloItemizedOverlay overlay = (HelloItemizedOverlay) ((MapView) screen.findViewById(R.id.mapview)).getOverlays().get(0);
		GeoPoint point = overlay.getItem(0).getPoint();
		// The delta of 1 allows for the int cast when a screen scales degrees to microdegrees,
		// which can land one below.
		assertEquals(latitudeE6, point.getLatitudeE6(), 1);
		assertEquals(longitudeE6, point.getLongitudeE6(), 1);
	}

	@Test
	public void aboutListOpensItsDetails() throws Exception {
		// Position 1 is the second item of the About list.
		Activity details = tap(start(About.class, new Intent()), android.R.id.list, 1);
		assertEquals("<p>Founded to promote community sport.</p>", html(details));
	}

	@Test
	public void newsCentreTabsOpenTheirItems() throws Exception {
		Activity tabs = start(NewsTab.class, new Intent());
		Activity news = tap(tab(tabs, 0), R.id.list, 0);
		assertEquals("Marathon registration opens", shown(news, R.id.txt_sub_title));
		assertEquals("<p>Runners can sign up now.</p>", html(news));
		assertEquals("Meet the champion", shown(tap(tab(tabs, 1), R.id.list, 1), R.id.txt_sub_title));
		assertEquals("Season report", shown(tap(tab(tabs, 2), R.id.list, 0), R.id.txt_sub_title));
		// The magazines tab only waits for an adapter before its click. A magazine opens as a VIEW
		// intent on its PDF address, not as a screen in the app. The intent is therefore read
		// directly, since next needs an explicit component.
		final ListView magazines = (ListView) tab(tabs, 3).findViewById(R.id.list);
		waitFor(() -> magazines.getAdapter() != null);
		magazines.performItemClick(null, 1, 0);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.sportscommittee.example/magazine/issue2.pdf", view.getDataString());
	}

	@Test
	public void productsAndStoresOpenTheirDetails() throws Exception {
		Activity tabs = start(ProductTab.class, new Intent());
		Activity product = tap(tab(tabs, 0), R.id.grid_view, 0);
		assertEquals("Team Jersey", shown(product, R.id.txt_product_name));
		assertEquals("Stores: City Sports,Doha Mall Shop", shown(product, R.id.txt_stores));
		assertEquals("25 QR", shown(product, R.id.txt_price));
		Activity stores = tab(tabs, 1);
		final ListView list = (ListView) stores.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// A store row already shows its opening time in the list, so the row is built straight
		// from the adapter and checked.
		assertEquals("9:00 - 22:00", shown(list.getAdapter().getView(0, null, list), R.id.txt_details));
		Activity store = tap(stores, R.id.list, 0);
		assertEquals("City Sports", shown(store, R.id.txt_product_name));
		assertEquals("9:00 - 22:00", shown(store, R.id.txt_opening_time));
		assertMarker(store, 25320100, 51527100);
	}

	@Test
	public void programsOpenTheirDetails() throws Exception {
		Activity details = tap(start(Programs.class, new Intent()), android.R.id.list, 0);
		assertEquals("<p>Weekly walks in the parks.</p>", html(details));
	}

	@Test
	public void programsTurnedWhileLoadingCloseTheOldScreensDialog() throws Exception {
		final List<Runnable> held = new ArrayList<Runnable>();
		// Background tasks are collected instead of run, so the loading dialog is still up when
		// the activity is recreated.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<Programs> controller = Robolectric.buildActivity(Programs.class, new Intent()).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// recreate destroys the first instance and builds a new one; destroying the old instance
		// must dismiss the dialog it showed.
		controller.recreate();
		assertFalse(loading.isShowing());
		// Only now do the held fetches run, on plain threads, and controller.get returns the new
		// instance, which has to fill its list from them.
		for (Runnable task : held) {
			new Thread(task).start();
		}
		assertEquals("<p>Weekly walks in the parks.</p>", html(tap(controller.get(), android.R.id.list, 0)));
	}

	/** A list sized to its rows inside a scrolling screen shows its last item whole, its name wrapped. */
	static void assertLastItemWhole(AdapterView<?> list) {
		// One second of idling lets layout and any delayed posts finish before sizes are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View last = list.getChildAt(list.getChildCount() - 1);
		// The row's last child must be a TextView, and its name has to wrap, so the height check
		// covers rows of more than one line.
		assertTrue("a name wraps", ((TextView) ((ViewGroup) last).getChildAt(((ViewGroup) last).getChildCount() - 1)).getLineCount() > 1);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// Utility sizes the list to its rows, so the last row must end within the list's own
		// height.
		assertTrue("the last item shows whole", last.getBottom() <= list.getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sportsRowsOpenFederationsClubsPlaygroundsAndWomenAndSports() throws Exception {
		Activity sports = start(Sports.class, new Intent());
		// The Sports rows are 0 federations, 1 clubs, 2 playgrounds and 3 women and sports; the
		// same ListView is clicked again for each.
		ListView rows = ((android.app.ListActivity) sports).getListView();

		rows.performItemClick(null, 0, 0);
		Activity federations = next();
		Activity federation = tap(federations, R.id.my_grid_view, 0);
		assertLastItemWhole((AdapterView<?>) federations.findViewById(R.id.my_grid_view));
		assertEquals("Football Federation", shown(federation, R.id.txt_sub_title));
		assertEquals("Phone: +974 4400 1111", shown(federation, R.id.txt_phone));
		assertEquals("Website: http://www.football.example", shown(federation, R.id.txt_website));
		assertMarker(federation, 25263700, 51448200);

		rows.performItemClick(null, 1, 0);
		Activity clubs = next();
		Activity club = tap(clubs, R.id.my_grid_view, 1);
		// The clubs screen shows its intro as HTML above the grid.
		assertEquals("<p>The sports clubs of the country.</p>", html(clubs));
		assertEquals("Al Rayyan Club", shown(club, R.id.txt_sub_title));
		assertEquals("Fax: +974 4400 0001", shown(club, R.id.txt_fax));

		rows.performItemClick(null, 2, 0);
		Activity ferjan = next();
		Activity playground = tap(ferjan, R.id.list_view, 0);
		assertLastItemWhole((AdapterView<?>) ferjan.findViewById(R.id.list_view));
		assertEquals("Name: Ahmed Ali", shown(playground, R.id.txt_contactPerson));
		assertEquals("Phone: +974 5500 1111", shown(playground, R.id.txt_contactNumber));

		rows.performItemClick(null, 3, 0);
		final Activity women = next();
		waitFor(() -> shadowOf((WebView) women.findViewById(R.id.wv_details)).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>Sport for women, at every age.</p>", html(women));
		// The women-and-sports screen has the grid in its layout but keeps it hidden, showing only
		// the HTML.
		assertEquals(View.GONE, women.findViewById(R.id.my_grid_view).getVisibility());
	}

	/** The calendar's cell of the given day of the month. */
	static View day(GridView calendar, String day) {
		// Scans cells from position 0 until the day's text matches. Blank leading cells never
		// match, and a day the month lacks ends in an exception from the adapter.
		for (int i = 0;; i++) {
			View cell = calendar.getAdapter().getView(i, null, calendar);
			if (day.equals(shown(cell, R.id.calendar_day_gridcell))) {
				return cell;
			}
		}
	}

	@Test
	public void eventsCalendarCountsDaysMovesMonthsAndOpensEvents() throws Exception {
		Events events = start(Events.class, new Intent());
		final GridView calendar = (GridView) events.findViewById(R.id.calendar);
		// The grid's adapter is set by getDateEvents, so the test waits for it before reading any
		// cell.
		waitFor(() -> calendar.getAdapter() != null);
		assertEquals("2", shown(day(calendar, "12"), R.id.num_events_per_day));
		// A day without events keeps the layout's count text, which here is empty.
		assertEquals("", shown(day(calendar, "13"), R.id.num_events_per_day));

		events.findViewById(R.id.day_view).performClick();
		// The list screen opens with the same feed and shows this month's events; nextMonth then
		// moves it one month at a time, first to one event and then to none.
		Activity list = next();
		ListView monthEvents = (ListView) list.findViewById(R.id.list);
		waitFor(() -> monthEvents.getAdapter() != null);
		assertEquals(2, monthEvents.getAdapter().getCount());
		assertTrue(tap(list, R.id.list, 0) instanceof EventDetails);
		list.findViewById(R.id.nextMonth).performClick();
		assertEquals(1, monthEvents.getAdapter().getCount());
		list.findViewById(R.id.nextMonth).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_events).getVisibility());

		// Each move rebuilds the grid, so the day-12 cell is looked up again after moving back
		// before it is clicked.
		events.findViewById(R.id.nextMonth).performClick();
		assertEquals("1", shown(day(calendar, "8"), R.id.num_events_per_day));
		events.findViewById(R.id.prevMonth).performClick();
		// Clicking day 12 opens the event tabs for its first event, with the details in tab 0 and
		// the map in tab 1.
		day(calendar, "12").findViewById(R.id.calendar_day_gridcell).performClick();
		Activity tabs = next();
		Activity first = tab(tabs, 0);
		assertEquals("Family Fun Run", shown(first, R.id.txt_sub_title));
		assertEquals("Running", shown(first, R.id.txt_event_type));
		assertMarker(tab(tabs, 1), 25262000, 51443000);
	}

	@Test
	public void arabicListsShowTheArabicFields() throws Exception {
		// The language is stored before the screens start, so each screen finds it when it starts
		// and picks the Arabic fields.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("Language", "ar").commit();
		Activity details = tap(start(About.class, new Intent()), android.R.id.list, 0);
		assertEquals("<p>الرياضة للجميع في كل حي.</p>", html(details));
		Activity news = tap(tab(start(NewsTab.class, new Intent()), 0), R.id.list, 0);
		assertEquals("فتح باب التسجيل في الماراثون", shown(news, R.id.txt_sub_title));
	}

	@Test
	public void offlineListShowsCheckConnectionAndFetchesNothing() {
		// With no active network the screen should only show a toast; a null adapter shows that no
		// fetch filled the list.
		offline();
		Programs programs = start(Programs.class, new Intent());
		assertEquals(programs.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
		assertNull(programs.getListView().getAdapter());
	}
}
