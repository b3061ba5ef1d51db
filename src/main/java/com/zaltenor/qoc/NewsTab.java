/*
 * Hosts four tabbed content lists (news, interviews, reports, magazine) inside one screen, plus a
 * grid menu that opens the app's other sections and two buttons that switch between English and
 * Arabic. onCreate reads the saved language, builds the tab host, adds the four tabs and wires the
 * grid. The views it uses are looked up in onContentChanged, which setContentView triggers, so
 * setContentView must run before any of them is touched. The language choice is kept under the
 * "Language" key of the "myPrefs" preferences, which both the grid adapter and the button styling
 * read.
 */
package com.zaltenor.qoc;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Locale;

/**
 * Extends ActivityGroup so its local activity manager can run each tab's activity embedded inside
 * this screen.
 */
public class NewsTab extends ActivityGroup {
	private TabHost mTabHost;
	MultiDirectionSlidingDrawer mDrawer;
	GridView gridView;
	Button btn_ar;
	Button btn_en;
	SharedPreferences myPrefs;
	Resources res;
	/**
	 * Read once in onCreate, "en" when nothing was saved; btn_lang_click does not update it and
	 * restarts the screen instead.
	 */
	String lang;
	/**
	 * Shared by every setupTab call; each call replaces it before attaching it to that tab's spec.
	 */
	Intent intent;

	private void setupTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Passing the local activity manager is required for tabs whose content is an Intent;
		// addTab of an intent-backed spec fails without it.
		mTabHost.setup(this.getLocalActivityManager());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_tab);

		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		res = getResources();
		lang = myPrefs.getString("Language", "en");

		setupTabHost();

		// Tags 1 to 3 pick news, interviews and reports; tag 4 falls to the default branch and
		// gives the magazine tab.
		setupTab(new TextView(this), 1);
		setupTab(new TextView(this), 2);
		setupTab(new TextView(this), 3);
		setupTab(new TextView(this), 4);

		
		// Only Arabic restyles the buttons here; for any other saved value the layout's own button
		// backgrounds stay.
		if (lang.equals("ar")) {
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
		}
		
		// Each click position from 0 to 9 maps to one section below; any other position starts
		// nothing.
		gridView.setAdapter(new ImageAdapter(this,lang));
		/** On Click event for Single Gridview Item*/
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				switch (position) {
				case 0: {
					// About
					Intent About_intent = new Intent(NewsTab.this,About.class);
					// CLEAR_TOP reuses an existing instance of the target by closing the
					// activities above it, instead of stacking another copy.
					About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(About_intent);
					break;
				}
				case 1: {
					// Events
					Intent Events_intent = new Intent(NewsTab.this, Events.class);
					Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Events_intent);
					break;
				}
				case 2: {
					// News
					Intent NewsTab_intent = new Intent(NewsTab.this, NewsTab.class);
					NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(NewsTab_intent);
					break;
				}
				case 3: {
					// Products
					Intent ProductTab_intent = new Intent(NewsTab.this, ProductTab.class);
					ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ProductTab_intent);
					break;
				}
				case 4: {
					// Programs
					Intent Programs_intent = new Intent(NewsTab.this, Programs.class);
					Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Programs_intent);
					break;
				}
				case 5: {
					// Sports
					Intent Sports_intent = new Intent(NewsTab.this,Sports.class);
					Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Sports_intent);
					break;
				}
				case 6: {
					// Suggestion
					Intent Suggesion_intent = new Intent(NewsTab.this,Suggesion.class);
					Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Suggesion_intent);
					break;
				}
				case 7: {
					// Survey
					Intent Survey_intent = new Intent(NewsTab.this, Survey.class);
					Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Survey_intent);
					break;
				}
				case 8: {
					// Malfunction
					Intent Malfunction_intent = new Intent(NewsTab.this, Malfunction.class);
					Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Malfunction_intent);
					break;
				}
				case 9: {
					// Settings
					Intent Settings_intent = new Intent(NewsTab.this,Settings.class);
					Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Settings_intent);
					break;
				}
				}

			}
		});
		
	}

	/**
	 * Picks the activity and title for a tab from its tag, then adds a tab whose indicator is the
	 * inflated tab_bg view and whose content is that activity; the title doubles as the tab spec's
	 * tag.
	 */
	private void setupTab(final View view, final int tag) {
		String tab_title;
		switch (tag) {
		case 1:
	         intent = new Intent().setClass(this, NewsList.class);
			tab_title = getString(R.string.tab_news);
			break;
		case 2:
			
	          intent = new Intent().setClass(this, InterviewsList.class);
			tab_title = getString(R.string.tab_interviews);
			break;
		case 3:
			 intent = new Intent().setClass(this, ReportsList.class);
			tab_title = getString(R.string.tab_reports);
			break;
			
		default:
			 intent = new Intent().setClass(this, MagazineList.class);
			tab_title = getString(R.string.tab_magazine);
			break;
		}

		View tabview = createTabView(mTabHost.getContext(), tab_title);
		TabHost.TabSpec spec = mTabHost.newTabSpec(tab_title).setIndicator(tabview);
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

	private static View createTabView(final Context context, final String text) {
		// Inflated with no parent; the view is attached only when the tab host adds the spec.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
	

	/**
	 * Marks the pressed button selected and saves its language; when that differs from the current
	 * locale's language, it updates the resource configuration and restarts the screen. Example:
	 * locale "en", Arabic pressed gives localeString "ar", the two differ and the screen reloads
	 * in Arabic; pressing English while in English saves again but reloads nothing.
	 */
	public void btn_lang_click(View v) {
		Button but = (Button) v;

		// Holds the language of the locale, lowercased. localeString starts equal to it, so a
		// view that is neither button leaves the two equal and nothing reloads.
		String current = res.getConfiguration().locale.getLanguage().toLowerCase();
		String localeString = current;
		if (but.equals(btn_ar)) {
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);

			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "ar");
			// commit writes synchronously, so the value is stored before the restarted screen
			// reads it in onCreate.
			prefsEditor.commit();
		} else if (but.equals(btn_en)) {
			localeString = "en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);

			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "en");
			prefsEditor.commit();
		}

		if (!current.equalsIgnoreCase(localeString)) {
			if (localeString.length() > 0) {
				DisplayMetrics dm = res.getDisplayMetrics();
				Configuration conf = res.getConfiguration();
				conf.locale = new Locale(localeString.toLowerCase());
				// updateConfiguration changes the shared Resources in place, so strings loaded
				// after this use the new locale.
				res.updateConfiguration(conf, dm);

				// Finishing and restarting with the same intent rebuilds the views so they inflate
				// with the new language.
				finish();
				startActivity(getIntent());
			}
		}
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs whenever setContentView sets the layout, so these fields are filled before onCreate
		// reaches the code that uses them.
		gridView = (GridView) findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		btn_ar = (Button) findViewById(R.id.btn_ar);
		btn_en = (Button) findViewById(R.id.btn_en);
	}
}
