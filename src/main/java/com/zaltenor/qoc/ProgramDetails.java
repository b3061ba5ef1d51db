/*
 * Displays one program's HTML content in a WebView, using the "content" and "sharedURL" extras
 * that the caller passes. It has the same grid menu and language buttons as the other screens, and
 * onContentChanged binds them during setContentView. The back image and the title both close the
 * screen. btn_lang_click saves the chosen language, switches the locale and restarts with the same
 * intent, so the same content is shown again in the new language.
 */
package com.zaltenor.qoc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

public class ProgramDetails extends BaseActivity {
	
	MultiDirectionSlidingDrawer mDrawer;
	String lang;
	SharedPreferences myPrefs;
	Resources res;
	Button btn_ar, btn_en;
	GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_details);
		
		// Uses the same preference file and "Language" key as the other screens, so the language
		// chosen on any screen applies here.
		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		res = getResources();
		lang = myPrefs.getString("Language","en");
		
		// All wiring below sits inside the null check: with no extras there is no content, no back
		// handling, no grid adapter and no button repaint.
		Bundle extras = getIntent().getExtras();
		
		if(extras !=null)
		{
			String content = extras.getString("content");
			// sharedURL is not declared in this class; it receives the link passed under
			// "sharedURL", which may be null.
			sharedURL = extras.getString("sharedURL");
			
			// When no content is passed, the WebView stays empty but the rest of the screen is
			// still wired.
			if(content!=null){
				WebView wv_details = (WebView)findViewById(R.id.wv_details);
				// Replaces each percent sign with its HTML entity so the WebView does not read it
				// as the start of a URL escape; for example "50%" becomes "50&#37;".
				content = content.replace("%", "&#37;");
				// A null base URL and no history URL; the text is treated as UTF-8 HTML.
				wv_details.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			}
		
			ImageButton img_back = (ImageButton)findViewById(R.id.img_back);
			img_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Closes the screen and returns to the one that opened it, usually the program
					// list.
					finish();
				}
			});
			
			TextView txt_title = (TextView)findViewById(R.id.txt_title);
			txt_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The title does the same as the back image.
					finish();
				}
			});
	    	
					
			if(lang.equals("ar"))
			{
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			}
			
			// The adapter is given the saved language so the menu matches the current language.
			gridView.setAdapter(new ImageAdapter(this,lang));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        public void onItemClick(AdapterView<?> parent, View v,
			                int position, long id) {
			        	// Uses the same position-to-screen mapping as the other screens; position
			        	// 4 returns to the program list, and CLEAR_TOP removes this details screen
			        	// above it.
			        	switch(position)
			        	{
			        		case 0:
			        		{
			        			Intent About_intent = new Intent(ProgramDetails.this, About.class);
			    				About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(About_intent);
			        			break;
			        		}
			        		case 1:
			        		{
			        			Intent Events_intent = new Intent(ProgramDetails.this, Events.class);
			    				Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(Events_intent);
			        			break;
			        		}
			        		case 2:
			        		{
			        			Intent NewsTab_intent = new Intent(ProgramDetails.this, NewsTab.class);
			    				NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(NewsTab_intent);
			        			break;
			        		}
			        		case 3:
			        		{
			        			Intent ProductTab_intent = new Intent(ProgramDetails.this, ProductTab.class);
			    				ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(ProductTab_intent);
			        			break;
			        		}
			        		case 4:
			        		{
			        			Intent Programs_intent = new Intent(ProgramDetails.this, Programs.class);
			    				Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(Programs_intent);
			        			break;
			        		}
			        		case 5:
			        		{
			        			Intent Sports_intent = new Intent(ProgramDetails.this, Sports.class);
			    				Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(Sports_intent);
			        			break;
			        		}
			        		case 6:
			        		{
			        			Intent Suggesion_intent = new Intent(ProgramDetails.this, Suggesion.class);
			    				Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(Suggesion_intent);
			        			break;
			        		}
			        		case 7:
			        		{
			        			Intent Survey_intent = new Intent(ProgramDetails.this, Survey.class);
			    				Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(Survey_intent);
			        			break;
			        		}
			        		case 8:
			        		{
			        			Intent Malfunction_intent = new Intent(ProgramDetails.this, Malfunction.class);
			    				Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(Malfunction_intent);
			        			break;
			        		}
			        		case 9:
			        		{
			        			Intent Settings_intent = new Intent(ProgramDetails.this, Settings.class);
			    				Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				startActivity(Settings_intent);
			        			break;
			        		}
			        		}
			        	}
			    	});
		}
	}
	
	public void btn_lang_click(View v)
    {
    	Button but = (Button) v;
    	// The language code of the active configuration, lowercased, for example "ar".
    	String current = res.getConfiguration().locale.getLanguage().toLowerCase();
		// If the view is neither button this value is never changed, so the check below skips the
		// reload.
		String localeString = current;
		if(but.equals(btn_ar))
		{
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "ar");
			// commit is synchronous, so the value is stored before the restart reads it.
			prefsEditor.commit();
		}
		else if(but.equals(btn_en))
		{
			localeString = "en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
			
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "en");
			prefsEditor.commit();
		}

	    // Example: the current language is "ar" and English is pressed, so "en" differs and the
	    // locale is switched; choosing the language already active only saves it.
	    if(!current.equalsIgnoreCase(localeString))
	    {
	        if(localeString.length() > 0)
	        {
	            DisplayMetrics dm = res.getDisplayMetrics();
	            Configuration conf = res.getConfiguration();
	            conf.locale = new Locale(localeString.toLowerCase());  // Lowercase only
	            res.updateConfiguration(conf, dm);
	            finish();
	            // getIntent keeps the original extras, so the restarted screen loads the same
	            // content and sharedURL.
	            startActivity(getIntent());
	        }
	    }
    }
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// Bound here because setContentView calls this method before onCreate goes on to use these
		// fields.
		gridView = (GridView) findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		
		btn_ar = (Button)findViewById(R.id.btn_ar);
		btn_en = (Button)findViewById(R.id.btn_en);
		
	}
}
