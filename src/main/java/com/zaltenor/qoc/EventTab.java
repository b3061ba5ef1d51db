/*
 * Shows one event as two embedded tabs, details and map, inside an ActivityGroup whose local
 * activity manager runs each tab's activity. onCreate reads the saved language and the event
 * fields from the launching intent's extras, then builds the tab host and its tabs, with setupTab
 * forwarding those fields to EventDetails and EventMap. onContentChanged runs when setContentView
 * installs the layout, so the grid, drawer and language buttons are already looked up when
 * onCreate uses them. A grid menu opens other screens, and btn_lang_click saves a language,
 * switches the locale and relaunches screens.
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
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Locale;

public class EventTab extends ActivityGroup{

    /**
     * Set by setupTabHost; setupTab and createTabView read it, so setupTabHost must run before any
     * tab is added.
     */
    private TabHost mTabHost;
	SharedPreferences myPrefs;
	Resources res; 
    String lang;
    Button btn_ar,btn_en;
    GridView gridView ;
    Intent intent;
    /**
     * Event values copied from the intent extras; a missing key leaves the field null, and that
     * null is passed on unchanged to the tab intents.
     */
    String title,content,sharedURL,image,startDate,starttime,endDate,endtime,Location,EventType,Host,latitude,longitude;
    MultiDirectionSlidingDrawer mDrawer;
	
    /**
     * Passing the local activity manager is required for tabs whose content is an Intent, as both
     * tabs built by setupTab are.
     */
    private void setupTabHost() {  
    	mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(getLocalActivityManager());  
    }  
   
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
    	
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.event_tab);

        myPrefs = this.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
        res = getResources(); 
        // Falls back to "en" when no language has been saved; lang decides the button highlight
        // and is handed to ImageAdapter.
        if(myPrefs.contains("Language")){
			lang = myPrefs.getString("Language", "en");
		}
	    else{
	    	lang = "en"; 
	    }
        
		Bundle extras = getIntent().getExtras();
        // All wiring sits inside this check, so a launch without extras shows the layout with no
        // tabs, no back handling and no grid clicks.
        if (extras != null) {
        	title = extras.getString("title"); 
        	content = extras.getString("content"); 
        	sharedURL = extras.getString("sharedURL"); 
        	image = extras.getString("image");
	       
	    	Host = extras.getString("Host"); 
	    	Location = extras.getString("Location"); 
	    	startDate = extras.getString("startDate"); 
	    	starttime = extras.getString("starttime"); 
	    	endDate = extras.getString("endDate");
	    	endtime = extras.getString("endtime"); 
	    	latitude = extras.getString("latitude"); 
	    	longitude = extras.getString("longitude"); 
	    	EventType = extras.getString("EventType"); 
	    	
		    // The back image and the title text both close this screen, returning to whatever
		    // launched it.
		    ImageButton img_back = (ImageButton) findViewById(R.id.img_back);
		    img_back.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View arg0) {
					finish();
				
				}
			});
		    
		    TextView txt_title = (TextView)findViewById(R.id.txt_title);
		    txt_title.setOnClickListener(new View.OnClickListener() {
		
			
				public void onClick(View arg0) {
					finish();
				
				}
			});

	        // Tag 1 builds the details tab and tag 2 falls to setupTab's default branch, the map;
	        // tabs appear in the order added, so details comes first.
	        setupTabHost();  
	        setupTab(new TextView(this), 1); 
	        setupTab(new TextView(this), 2);
	        
	        // Only Arabic changes the backgrounds here; for any other value the buttons keep the
	        // backgrounds the layout gives them.
	        if( lang.equals("ar"))
	    	{
	    		btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
	    		btn_en.setBackgroundResource(R.drawable.language_eng_normal);
	    	}
	    	
		
	    
		    gridView.setAdapter(new ImageAdapter(this,lang));
		    // Grid position picks the screen: 0 About, 1 Events, 2 NewsTab, 3 ProductTab, 4
		    // Programs, 5 Sports, 6 Suggesion, 7 Survey, 8 Malfunction, 9 Settings; any other
		    // position does nothing. All ten intents are built on each click, but only the chosen
		    // one is started.
		    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        		Intent About_intent    = new Intent(EventTab.this, About.class);
	    			Intent Events_intent    = new Intent(EventTab.this, Events.class);
	    			Intent NewsTab_intent    = new Intent(EventTab.this, NewsTab.class);
	    			Intent ProductTab_intent    = new Intent(EventTab.this, ProductTab.class);
	    			Intent Programs_intent    = new Intent(EventTab.this, Programs.class);
	    			Intent Sports_intent    = new Intent(EventTab.this, Sports.class);
	    			Intent Suggesion_intent    = new Intent(EventTab.this, Suggesion.class);
	    			Intent Survey_intent = new Intent(EventTab.this, Survey.class);
	    			Intent Malfunction_intent    = new Intent(EventTab.this, Malfunction.class);
	    			Intent Settings_intent    = new Intent(EventTab.this, Settings.class);
	    	    	switch (position)
	    	        {
	    	        case 0:	    		        
		    	      	// With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the
		    	      	// activities above it are finished instead of stacking a new copy.
		    	      	About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	      	startActivity(About_intent);
	    	            break;
	    	        case 1:	    		        
		      	      	Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      	      	startActivity(Events_intent);
	    	            
	    	            break;
	    	        case 2:	    		        
		      	      	NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      	      	startActivity(NewsTab_intent);
	    	            break;
	    	        case 3:	    		        
		      	      	ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      	      	startActivity(ProductTab_intent);
	    	            break;
	    	        case 4:	    		        
		      	      	Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     	      	startActivity(Programs_intent);
	    	            break;
	    	        case 5:	    		        
		      	      	Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      	      	startActivity(Sports_intent);
	    	            break;
	    	        case 6:	    		        
		      	      	Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	      	startActivity(Suggesion_intent);
	    	            break;
	    	        case 7:	    		        
	    	      	      Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	      	      startActivity(Survey_intent);
	    	            break;
	    	        case 8:	    		        
		      	      	Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      	      	startActivity(Malfunction_intent);
	    	            break;
	    	        case 9:	    		        
		    	      	Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	      	startActivity(Settings_intent);
	    	            break;
	    	           
	    	        }
	            }
	        });
        }
    }  
    
    
    

    /**
     * Compares the language of the current resource locale with the one the pressed button stands
     * for. Example: locale "en" and the Arabic button gives lang_code "ar", which differs, so the
     * locale is switched and screens relaunch. If the locale is already "ar", the preference and
     * backgrounds still update but nothing restarts; a view that is neither button leaves
     * lang_code equal, so nothing happens.
     */
    public void btn_lang_click(View v)
  	{ 
  		String lang_code = "",temp_lang_code = "";
  		Button but = (Button)v;
    	temp_lang_code = res.getConfiguration().locale.getLanguage().toLowerCase();
    	lang_code = temp_lang_code;
  		
  		if(but.equals(btn_ar))
  		{
  			
    		lang_code = "ar";
    		btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
    		btn_en.setBackgroundResource(R.drawable.language_eng_normal);
    		// commit writes the preference synchronously, so the value is stored before the
    		// relaunch below reads it in onCreate.
    		SharedPreferences.Editor prefsEditor = myPrefs.edit();
    		prefsEditor.putString("Language", "ar");
   		     prefsEditor.commit();
   		    
    	}
  		else if(but.equals(btn_en))
  		{
  			lang_code = "en";
  			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
    		btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
    		SharedPreferences.Editor prefsEditor = myPrefs.edit();
    		prefsEditor.putString("Language", "en");
   		     prefsEditor.commit();
    	
  		}
  		
    	// Apply the new locale and restart so the screens pick it up
    	if (!temp_lang_code.equalsIgnoreCase(lang_code) && lang_code.length() > 0)
  		{
  			DisplayMetrics dm = res.getDisplayMetrics();
  			Configuration conf = res.getConfiguration();
  			conf.locale = new Locale(lang_code.toLowerCase());
  			// Changes the process's resource configuration in place, so strings loaded afterwards,
  			// such as the tab titles, come from the new locale.
  			res.updateConfiguration(conf, dm);
  			
  			// Relaunching with getIntent() keeps the same extras, so the event data survives;
  			// Events is then started last.
  			startActivity(getIntent());
  			Intent i = new Intent(EventTab.this,Events.class);
		 	startActivity(i);
  		}
  		
  	} 

    /**
     * Tag 1 sends all thirteen event fields to EventDetails; every other tag sends only latitude,
     * longitude and Location to EventMap. The shared intent field is overwritten on each call, so
     * it ends up holding the intent of the most recently added tab.
     */
    private void setupTab(final View view, final int tag) {  
    	String tab_title ;
        View tabview;
    	switch(tag)
    	{
    	case 1:
    		intent  = new Intent().setClass(this, EventDetails.class);
    		intent.putExtra("title", title);  
            intent.putExtra("content", content); 
            intent.putExtra("sharedURL", sharedURL);  
            intent.putExtra("image", image);  
            intent.putExtra("startDate", startDate);  
            intent.putExtra("starttime", starttime); 
            intent.putExtra("endDate", endDate);  
            intent.putExtra("endtime", endtime);
            intent.putExtra("Location", Location);
            intent.putExtra("EventType", EventType);
            intent.putExtra("Host", Host);	 
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
	    		tab_title = getString(R.string.tab_details);
	    		
			 tabview = createTabView(mTabHost.getContext(), tab_title);
	        
	    		break;
    	default: 	
    		intent  = new Intent().setClass(this, EventMap.class);
    		intent.putExtra("latitude", latitude);  
            intent.putExtra("longitude", longitude);
            intent.putExtra("Location", Location);
	    	
    	tab_title = getString(R.string.tab_map); 
		 tabview = createTabView(mTabHost.getContext(), tab_title);
	    		break;
    	}
			
       
      
        // The tab's tag is its localized title, so the two tags differ only as long as the two
        // title strings differ.
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tab_title).setIndicator(tabview)
        						.setContent(intent);
        mTabHost.addTab(setContent);  
    }  
    
    
    /**
     * Inflating with a null parent means the layout's root is created without a container; its
     * text view is filled with the given title and used as the tab indicator.
     */
    private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context)
        				.inflate(R.layout.tab_event_bg, null);
	
		TextView tv = (TextView) view.findViewById(R.id.tabsText);

		tv.setText(text);
	
		return view;
	}
    
    /**
     * Looked up here rather than in onCreate because setContentView triggers this callback, making
     * these fields ready before onCreate reaches the grid and language buttons.
     */
    @Override  
    public void onContentChanged() {  
        super.onContentChanged();  
        gridView = (GridView) findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
		btn_ar = (Button)findViewById(R.id.btn_ar);
    	btn_en = (Button)findViewById(R.id.btn_en);
    }  

}
