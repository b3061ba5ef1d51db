/*
 * Shows the current month as a grid of days, each marked with how many events fall on it, and
 * opens an event's tabs when its day is tapped. onCreate fills the inherited fields and month
 * buttons, then starts the inherited background fetch when a network is up. getDateEvents builds a
 * month's grid from StartDateList and myList, which must stay index-aligned. The list icon hands
 * the feed to EventDayView, and the section grid jumps to the app's other screens.
 */
package com.zaltenor.qoc;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The events calendar: a month grid whose days show their number of events. It reads the events
 * feed and moves between months as EventDayView does, which shows the same month as a list.
 */
public class Events extends EventDayView {
	GridView calendarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// started without extras, EventDayView only sets its own layout
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events);

		// lang decides which language button is highlighted below; it is English when never set.
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		res = getResources();
		lang = myPrefs.getString("Language", "en");
		calendarView = (GridView) findViewById(R.id.calendar);

		_calendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH counts from 0, so month holds 1 to 12, as getDateEvents expects.
		month = _calendar.get(Calendar.MONTH) + 1;
		year = _calendar.get(Calendar.YEAR);
		prevMonth = (ImageView) findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);
		currentMonth = (Button) findViewById(R.id.currentMonth);
		currentMonth.setText(android.text.format.DateFormat.format(dateTemplate, _calendar.getTime()));
		nextMonth = (ImageView) findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Without an active, connected network no fetch starts and the grid stays empty; only a
		// toast tells the user.
		if (info != null && info.isConnected()) {
			new fetchContent().execute("");
		} else {
			Toast.makeText(this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
		}

		// the list view of the same events
		ImageView day_view = (ImageView) findViewById(R.id.day_view);
		// feed is passed as it stands at the tap, so a tap before the fetch ends hands over
		// whatever has been read so far.
		day_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Events.this, EventDayView.class);
				intent.putExtra("feed", feed);
				startActivity(intent);
			}
		});

		if (lang.equals("ar")) {
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
		}
		gridView.setAdapter(new ImageAdapter(this, lang));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes this array, so its order has to match the order of the images
				// that ImageAdapter shows.
				Class<?>[] sections = { About.class, Events.class, NewsTab.class, ProductTab.class, Programs.class,
						Sports.class, Suggesion.class, Survey.class, Malfunction.class, Settings.class };
				Intent intent = new Intent(Events.this, sections[position]);
				// CLEAR_TOP closes the screens above an instance of the target already in the
				// task, so repeated jumps don't pile up copies.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/** Reads the events feed, then parses it as EventDayView parses the feed it is given. */
	@Override
	void readEvents() {
		// This blocks on the network, so it has to run off the UI thread; when the request fails,
		// feed is an empty string.
		feed = new JSONParser().readJSON("http://iphone.sportsapp.example//Requests/GetEvents.ashx");
		super.readEvents();
	}

	/** Fills the month grid: blank cells up to the first weekday, then each day with its events. */
	@Override
	void getDateEvents(String Month, String Year) {
		Calendar first = Calendar.getInstance(Locale.getDefault());
		// Calendar months count from 0, so month 5 becomes 4; day 1 anchors the weekday count.
		first.set(Integer.parseInt(Year), Integer.parseInt(Month) - 1, 1);
		final List<Integer> days = new ArrayList<Integer>();
		// Adds one blank for each weekday between the locale's first day of the week and the 1st.
		// With Sunday (1) first and the 1st on a Wednesday (4), i runs 1, 2, 3 and adds three
		// zeros. i % 7 + 1 wraps 7 back to 1 for weeks that start on other days.
		for (int i = first.getFirstDayOfWeek(); i != first.get(Calendar.DAY_OF_WEEK); i = i % 7 + 1) {
			days.add(0);
		}
		// dayEvents gets one list for each entry of days, in the same order, so one position
		// indexes both in the adapter.
		final List<List<HashMap<String, String>>> dayEvents = new ArrayList<List<HashMap<String, String>>>();
		for (int day = 1; day <= first.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			days.add(day);
		}
		for (int day : days) {
			List<HashMap<String, String>> events = new ArrayList<HashMap<String, String>>();
			// Blank cells skip the search and keep an empty list. Each StartDateList entry splits
			// on / into day, month and year. Day and month are parsed, so 05 matches 5, but the
			// year is compared as text against Year.
			for (int i = 0; day > 0 && i < StartDateList.size(); i++) {
				String[] date = StartDateList.get(i).split("/");
				if (Integer.parseInt(date[0]) == day && Integer.parseInt(date[1]) == Integer.parseInt(Month)
						&& date[2].equals(Year)) {
					// The same index i picks the event from myList, so the two lists must stay
					// aligned.
					events.add(myList.get(i));
				}
			}
			dayEvents.add(events);
		}
		calendarView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return days.size();
			}

			public Object getItem(int position) {
				return days.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				View cell = LayoutInflater.from(Events.this).inflate(R.layout.calendar_day_gridcell, parent, false);
				Button day = (Button) cell.findViewById(R.id.calendar_day_gridcell);
				TextView count = (TextView) cell.findViewById(R.id.num_events_per_day);
				// Blank cells are kept but made invisible, so they still push the 1st under its
				// weekday column.
				if (days.get(position) == 0) {
					cell.setVisibility(View.INVISIBLE);
					return cell;
				}
				day.setText(String.valueOf(days.get(position)));
				final List<HashMap<String, String>> events = dayEvents.get(position);
				// A day without events keeps the count text the layout gives it and gets no click
				// action. A tap on a day with events opens EventTab for the first event in its
				// list only.
				if (!events.isEmpty()) {
					count.setText(String.valueOf(events.size()));
					day.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							startActivity(eventIntent(EventTab.class, events.get(0)));
						}
					});
				}
				return cell;
			}
		});
	}
}
