/*
 * Lists four sports categories, titled in English or Arabic according to the saved "Language"
 * preference, and opens a detail screen for the tapped row, passing an id and a title extra. A
 * grid menu handles positions 0 to 9 by opening the app's main sections. Two language buttons save
 * the choice, switch the resources' locale and restart this screen. setContentView triggers
 * onContentChanged, which binds the grid and buttons before onCreate uses them, so that call must
 * stay first. The language read at creation is kept in lang and read again by the click handlers.
 */
package com.zaltenor.qoc;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Sports extends ListActivity {
	
	MultiDirectionSlidingDrawer mDrawer;
	GridView gridView;
	SharedPreferences myPrefs;
	Resources res;
	Button btn_ar, btn_en;
	
	/**
	 * Parallel title arrays: entry i of each must describe the same category, and i must match the
	 * list position handled by the row click switch.
	 */
	String Sports_ITEM [];
	String Sports_ITEM_ar [];
	
	ArrayList<HashMap<String, String>> myList;
	Intent in;
	String lang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports);
		
		// The same "myPrefs" file and "Language" key are written by btn_lang_click; when nothing
		// is stored, English is assumed.
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
	      	res = getResources();
	      	lang =  myPrefs.getString("Language", "en");
        
        	Sports_ITEM = new String[] { "National Sports Federation", "Sports Clubs", "Ferjan Playgrounds", "Women and Sports"};
        	Sports_ITEM_ar = new String[] {"\u00c7\u00e1\u00c7\u00ca\u00cd\u00c7\u00cf \u00c7\u00e1\u00e6\u00d8\u00e4\u00ec \u00c7\u00e1\u00d1\u00ed\u00c7\u00d6\u00ec",
        			"\u00c7\u00e1\u00e4\u00e6\u00c7\u00cf\u00ec \u00c7\u00e1\u00d1\u00ed\u00c7\u00d6\u00ed\u00c9",
        			"\u00e3\u00e1\u00c7\u00da\u00c8 \u00dd\u00d1\u00cc\u00c7\u00e4",
        			"\u00c7\u00e1\u00e4\u00d3\u00c7\u00c1 \u00e6\u00c7\u00e1\u00d1\u00ed\u00c7\u00d6\u00c9"};
        
		myList = new ArrayList<HashMap<String, String>>();        
        	// The English array sets the row count, so the Arabic array must have at least as many
        	// entries.
        	for(int i=0; i < Sports_ITEM.length; i++){
        		HashMap<String,String> map= new HashMap<String, String>();
        		if(lang.equals("ar")){
        			map.put("title", Sports_ITEM_ar[i]);
        		}else{
        			map.put("title", Sports_ITEM[i]);
        		}                
                myList.add(map);
        	}
        	
        	// Each map's "title" value is shown in the txt_title view of every list_item row, in
        	// list order.
        	SimpleAdapter adapter= new SimpleAdapter(this, myList, R.layout.list_item,new String[]{"title"}, new int[]{R.id.txt_title});
        	setListAdapter(adapter);
        	ListView lv = getListView();
        	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			String id_str ="";
	                   	// The row position picks both the target screen and the id extra. Rows 0
	                   	// and 3 both open Federation and differ only by id, "1" versus "6".
	                   	switch (position) {
	                   		case 0:
	                   			id_str = "1";
					in = new Intent(getApplicationContext(), Federation.class);                 			
					break;
				case 1:
	                  		id_str = "2";
					in = new Intent(getApplicationContext(), Club.class);
					break;
	                  	 case 2:
	                   		id_str ="5";
					in = new Intent(getApplicationContext(), Ferjan.class);
					break;
	                  	 case 3:
	                   		id_str ="6";
					in = new Intent(getApplicationContext(), Federation.class);
					break;
	                   }
	        		// The title extra repeats the list's language check, so the next screen's
	        		// title matches the text of the tapped row.
	        		in.putExtra("id",id_str);
	        		if(lang.equals("ar")){
	        			in.putExtra("title", Sports_ITEM_ar[position]);
	            	}else{
	            		in.putExtra("title", Sports_ITEM[position]);
	            	}                		
	        		startActivity(in);	            		
	            }
		});
        
        // Only the Arabic case changes the button backgrounds; for English the buttons keep
        // whatever the layout gives them.
        if(lang.equals("ar")){
    		btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
    		btn_en.setBackgroundResource(R.drawable.language_eng_normal);
    	}
        
        gridView.setAdapter(new ImageAdapter(this,lang));
	      // FLAG_ACTIVITY_CLEAR_TOP makes an instance of the target that is already in the back
	      // stack come forward, and the activities above it are closed.
	      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            		switch (position) {
					case 0:
						Intent About_intent = new Intent(Sports.this,About.class);
						About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(About_intent);
					break;
				case 1:
					Intent Events_intent = new Intent(Sports.this,Events.class);
					Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Events_intent);
					break;
				case 2:
					Intent NewsTab_intent = new Intent(Sports.this,NewsTab.class);
					NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(NewsTab_intent);
					break;
				case 3:
					Intent ProductTab_intent = new Intent(Sports.this,ProductTab.class);
					ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ProductTab_intent);
					break;
				case 4:
					Intent Programs_intent = new Intent(Sports.this,Programs.class);
					Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Programs_intent);
					break;
				// Position 5 is this same screen. Without a single-top flag, CLEAR_TOP finishes
				// the existing instance and creates a new one.
				case 5:
					Intent Sports_intent = new Intent(Sports.this,Sports.class);
					Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Sports_intent);
					break;
				case 6:
					Intent Suggesion_intent = new Intent(Sports.this,Suggesion.class);
					Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Suggesion_intent);
					break;
				case 7:
					Intent Survey_intent = new Intent(Sports.this,Survey.class);
					Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Survey_intent);
					break;
				case 8:
					Intent Malfunction_intent = new Intent(Sports.this,Malfunction.class);
					Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Malfunction_intent);
					break;
				case 9:
					Intent Settings_intent = new Intent(Sports.this,Settings.class);
					Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Settings_intent);
					break;	
			
				}
			}
			
		});
	}

	/**
	 * Handles taps on both language buttons. It saves the chosen language and updates the button
	 * backgrounds, then restarts the screen only when that language differs from the current
	 * resource locale.
	 */
	public void btn_lang_click(View v) {
		Button but = (Button) v;
		// The locale's language: under en_US, current is "en", so pressing English restarts nothing.
		String current = res.getConfiguration().locale.getLanguage().toLowerCase();
		String localeString = current;
		// Button.equals is object identity, so only the two bound buttons match. Any other view
		// leaves localeString equal to current, and nothing is saved or restarted.
		if(but.equals(btn_ar)){
			localeString ="ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();				   
			prefsEditor.putString("Language","ar");
			// commit writes synchronously, so the new value is stored before the restarted
			// onCreate reads it back into lang.
			prefsEditor.commit();
		}else if (but.equals(btn_en)){
			localeString ="en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();				   
			prefsEditor.putString("Language","en");
			prefsEditor.commit();
		}
		
		// The length check prevents a restart when the locale has no language and neither button
		// matched.
		if (!current.equalsIgnoreCase(localeString) && (localeString.length() > 0)) {
  	      DisplayMetrics dm = res.getDisplayMetrics();
  	      Configuration conf = res.getConfiguration();
  	      // Updating the shared Resources configuration changes later resource lookups. Finishing
  	      // and relaunching with the same intent then rebuilds the list with the titles for the
  	      // new language.
  	      conf.locale = new Locale(localeString.toLowerCase());
  	      res.updateConfiguration(conf, dm);
  	      finish();
  	      startActivity(getIntent());
  	  }
	}

	/**
	 * Runs when setContentView installs the layout, so the fields below are set before the rest of
	 * onCreate reads them.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		gridView = (GridView) findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		btn_ar = (Button) findViewById(R.id.btn_ar);
		btn_en = (Button) findViewById(R.id.btn_en);
	}
}
