/*
 * Shows a two-tab screen, with a product list and a store list, below a shared grid menu and a
 * pair of language buttons. It extends ActivityGroup, so each tab runs its own activity inside
 * this screen through the local activity manager. onCreate loads the layout, and onContentChanged
 * binds the grid and buttons while that happens. onCreate then reads the saved language, builds
 * the tabs and wires the grid so that each cell opens one screen. btn_lang_click saves a new
 * language, switches the resources' locale and restarts this activity so the text reloads.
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

public class ProductTab extends ActivityGroup {

	MultiDirectionSlidingDrawer mDrawer;
	/**
	 * Holds the intent from the most recent setupTab call; each call replaces it before giving it
	 * to its own tab spec.
	 */
	Intent intent;
	String lang;
	SharedPreferences myPrefs;
	Resources res;
	Button btn_ar, btn_en;
	private TabHost mTabHost;
	GridView gridView;

	private void setupTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tabs whose content is an Intent need this manager, which runs each tab's activity inside
		// this group.
		mTabHost.setup(getLocalActivityManager());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView triggers onContentChanged, which fills gridView, btn_ar and btn_en, and
		// the code below depends on those fields.
		setContentView(R.layout.product_tab);

		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		res = getResources();
		// "en" is used whenever no language has been saved yet.
		lang = myPrefs.getString("Language", "en");

		// setupTabHost must run first because setupTab reads mTabHost; tab 1 (products) is added
		// before tab 2 (store).
		setupTabHost();
		setupTab(new TextView(this), 1);
		setupTab(new TextView(this), 2);
		
		// Only the Arabic case repaints the buttons; for any other value the backgrounds set in
		// the layout stay as they are.
		if(lang.equals("ar"))
		{
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
		}
		
		gridView.setAdapter(new ImageAdapter(this,lang));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View v,
		                int position, long id) {
		        	// Positions 0 to 9 each open one screen, and any other position does nothing;
		        	// CLEAR_TOP brings back an instance already in the task and removes the
		        	// activities above it instead of stacking a second copy.
		        	switch(position)
		        	{
		        		case 0:
		        		{
		        			Intent About_intent = new Intent(ProductTab.this, About.class);
		    				About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(About_intent);
		        			break;
		        		}
		        		case 1:
		        		{
		        			Intent Events_intent = new Intent(ProductTab.this, Events.class);
		    				Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Events_intent);
		        			break;
		        		}
		        		case 2:
		        		{
		        			Intent NewsTab_intent = new Intent(ProductTab.this, NewsTab.class);
		    				NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(NewsTab_intent);
		        			break;
		        		}
		        		case 3:
		        		{
		        			Intent ProductTab_intent = new Intent(ProductTab.this, ProductTab.class);
		    				ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(ProductTab_intent);
		        			break;
		        		}
		        		case 4:
		        		{
		        			Intent Programs_intent = new Intent(ProductTab.this, Programs.class);
		    				Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Programs_intent);
		        			break;
		        		}
		        		case 5:
		        		{
		        			Intent Sports_intent = new Intent(ProductTab.this, Sports.class);
		    				Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Sports_intent);
		        			break;
		        		}
		        		case 6:
		        		{
		        			Intent Suggesion_intent = new Intent(ProductTab.this, Suggesion.class);
		    				Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Suggesion_intent);
		        			break;
		        		}
		        		case 7:
		        		{
		        			Intent Survey_intent = new Intent(ProductTab.this, Survey.class);
		    				Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Survey_intent);
		        			break;
		        		}
		        		case 8:
		        		{
		        			Intent Malfunction_intent = new Intent(ProductTab.this, Malfunction.class);
		    				Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Malfunction_intent);
		        			break;
		        		}
		        		case 9:
		        		{
		        			Intent Settings_intent = new Intent(ProductTab.this, Settings.class);
		    				Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Settings_intent);
		        			break;
		        		}
		        		}
		        	}
		    	});
	}

	private void setupTab(final View view, final int tab) {
		String tab_title;
		// Tab 1 gets the product list, and every other number, including 2, gets the store list.
		switch (tab) {
		case 1:
			intent = new Intent().setClass(this, ProductList.class);
			tab_title = getString(R.string.tab_products);
			break;
		default:
			intent = new Intent().setClass(this, StoreList.class);
			tab_title = getString(R.string.tab_store);
			break;
		}

		View tabview = createTabView(mTabHost.getContext(),
				tab_title);
		// The title is both the tab's tag and its indicator text.
		TabHost.TabSpec spec = mTabHost.newTabSpec(tab_title).setIndicator(
				tabview);
		spec.setContent(intent);

		mTabHost.addTab(spec);

	}

	private static View createTabView(final Context context, final String text) {
		// With a null parent, the root layout parameters of tab_product_bg are not applied.
		View view = LayoutInflater.from(context).inflate(
				R.layout.tab_product_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	public void btn_lang_click(View v) {
		Button but = (Button) v;
		// The language the resources currently use, lowercased, for example "en".
		String current = res.getConfiguration().locale.getLanguage()
				.toLowerCase();
		// Starts at the current language, so a view that is neither button leaves it equal and
		// nothing reloads.
		String localeString = current;
		if (but.equals(btn_ar)) {
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);

			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "ar");
			// commit writes synchronously, so the restarted activity reads the new value in
			// onCreate.
			prefsEditor.commit();
		} else if (but.equals(btn_en)) {
			localeString = "en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);

			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "en");
			prefsEditor.commit();
		}

		// Example: the current language is "en" and Arabic is pressed, so "ar" differs and the
		// screen reloads; pressing English while already "en" only saves the preference and
		// repaints the buttons.
		if (!current.equalsIgnoreCase(localeString)) {
			if (localeString.length() > 0) {
				DisplayMetrics dm = res.getDisplayMetrics();
				Configuration conf = res.getConfiguration();
				conf.locale = new Locale(localeString.toLowerCase()); // Lowercase
																		// only
				res.updateConfiguration(conf, dm);
				// The activity is relaunched with its own intent so that its layout and strings
				// load again under the updated configuration.
				finish();
				startActivity(getIntent());
			}
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// This runs each time the content view is set, which keeps these fields pointing at the
		// views of the current layout.
		gridView = (GridView) findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);

		btn_ar = (Button) findViewById(R.id.btn_ar);
		btn_en = (Button) findViewById(R.id.btn_en);

	}

}
