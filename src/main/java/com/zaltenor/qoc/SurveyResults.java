/*
 * Shows the four answer percentages passed by Survey as progress bars with text labels, plus an OK
 * button that closes the screen. onCreate reads Percentage1 to Percentage4 from the intent extras,
 * and each must be numeric text, since Double.valueOf throws on null or other text. All setup,
 * including the OK button, the language highlight and the navigation grid listener, happens only
 * when the intent carries extras. The language buttons and grid work as in Survey:
 * onContentChanged looks up the views during setContentView, and btn_lang_click saves the language
 * and restarts the screen when the locale changes.
 */
package com.zaltenor.qoc;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

public class SurveyResults extends Activity{
	
	String lang;
	SharedPreferences myPrefs;
	Resources res;
	Button btn_ar;
	Button btn_en;
	
	MultiDirectionSlidingDrawer mDrawer;
	GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView triggers onContentChanged, which sets gridView, btn_ar and btn_en before
		// they are used below.
		setContentView(R.layout.survey_results);
		
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE); 
		res = getResources();
		lang = myPrefs.getString("Language", "en");
		
		Bundle extras = getIntent().getExtras();
        // Without extras nothing below runs, so the layout shows with no percentages and no button
        // or grid handlers.
        if(extras !=null){
        	String per1 = extras.getString("Percentage1");
        	String per2 = extras.getString("Percentage2");
        	String per3 = extras.getString("Percentage3");
        	String per4 = extras.getString("Percentage4");
        	
        	// Each extra is text such as "37.5", produced by Survey's roundTwoDecimals, and parses
        	// to 37.5.
        	double per1_double = Double.valueOf(per1);
        	double per2_double = Double.valueOf(per2);
        	double per3_double = Double.valueOf(per3);
        	double per4_double = Double.valueOf(per4);
        	
        	ProgressBar bar1 = (ProgressBar) findViewById(R.id.progress_bar);
        	// setProgress takes an int, so the absolute value is truncated: 37.5 gives 37 while
        	// the label keeps "37.5%".
        	bar1.setProgress((int)Math.abs(per1_double));
        	
        	TextView txt_per1 = (TextView) findViewById(R.id.txt_per1);
        	txt_per1.setText(per1+"%");
        	
        	ProgressBar bar2 = (ProgressBar) findViewById(R.id.progress_bar2);
        	bar2.setProgress((int)Math.abs(per2_double));
        	
        	TextView txt_per2 = (TextView) findViewById(R.id.txt_per2);
        	txt_per2.setText(per2+"%");

        	ProgressBar bar3 = (ProgressBar) findViewById(R.id.progress_bar3);
        	bar3.setProgress((int)Math.abs(per3_double));
        	
        	TextView txt_per3 = (TextView) findViewById(R.id.txt_per3);
        	txt_per3.setText(per3+"%");
        	
        	ProgressBar bar4 = (ProgressBar) findViewById(R.id.progress_bar4);
        	bar4.setProgress((int)Math.abs(per4_double));
        	
        	TextView txt_per4 = (TextView) findViewById(R.id.txt_per4);
        	txt_per4.setText(per4+"%");
        	
        	// OK only finishes this activity.
        	Button btn_ok = (Button) findViewById(R.id.btn_ok);
        	btn_ok.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					SurveyResults.this.finish();
				}
        	});
		
			// Only the Arabic case sets backgrounds here; otherwise the buttons keep whatever
			// background they already have.
			if (lang.equals("ar")){
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			}
			
			gridView.setAdapter(new ImageAdapter(this, lang));
			
			// Same mapping as Survey: positions 0 to 9 each open one screen with CLEAR_TOP, and
			// position 7 opens Survey; other positions do nothing.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        	switch (position){
		        	case 0:
		        		Intent About_intent = new Intent(SurveyResults.this, About.class);
						About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(About_intent);
						break;
		        	case 1:
		        		Intent Events_intent = new Intent(SurveyResults.this, Events.class);
		        		Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Events_intent);
		        		break;
		        	case 2:
		        		Intent NewsTab_intent = new Intent(SurveyResults.this, NewsTab.class);
		        		NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(NewsTab_intent);
		        		break;
		        	case 3:
		        		Intent ProductTab_intent = new Intent(SurveyResults.this, ProductTab.class);
		        		ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(ProductTab_intent);
		        		break;
		        	case 4:
		        		Intent Programs_intent = new Intent(SurveyResults.this, Programs.class);
		        		Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Programs_intent);
		        		break;
		        	case 5:
		        		Intent Sports_intent = new Intent(SurveyResults.this, Sports.class);
		        		Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Sports_intent);
		        		break;
		        	case 6:
		        		Intent Suggesion_intent = new Intent(SurveyResults.this, Suggesion.class);
		        		Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Suggesion_intent);
		        		break;
		        	case 7:
		        		Intent Survey_intent = new Intent(SurveyResults.this, Survey.class);
		        		Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Survey_intent);
		        		break;
		        	case 8:
		        		Intent Malfunction_intent = new Intent(SurveyResults.this, Malfunction.class);
		        		Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Malfunction_intent);
		        		break;
		        	case 9:
		        		Intent Settings_intent = new Intent(SurveyResults.this, Settings.class);
		        		Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Settings_intent);
		        		break;
		        	}
		        }
		    });
		}
	}
	
	/**
	 * Runs during setContentView, so these fields are set before onCreate reads them.
	 */
	@Override
	public void onContentChanged() {
	    super.onContentChanged();
	    
	    // gridview
	    this.gridView = (GridView)findViewById(R.id.grid_view);
	    
	    // drawer
	    this.mDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
	    
	    btn_ar = (Button)findViewById(R.id.btn_ar);
	    btn_en = (Button)findViewById(R.id.btn_en);
	}
	
	/**
	 * Restarting with getIntent() passes the same extras again, so the relaunched screen shows the
	 * same four percentages in the new language.
	 */
	public void btn_lang_click(View v){
		Button but = (Button) v;

		// The locale's language, as in Survey: a press restarts the screen only when it changes it.
		String current = (res.getConfiguration().locale.getLanguage()).toLowerCase();

		String localeString = current;
		
		if( but == btn_ar ){
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "ar");
			prefsEditor.commit();
		}else if ( but == btn_en ){
			localeString = "en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "en");
			prefsEditor.commit();
		}

		// Skipped when the pressed button matches the current locale language, or when the view is
		// neither language button.
		if (!current.equalsIgnoreCase(localeString) && localeString.length()>0){
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(localeString.toLowerCase());
			res.updateConfiguration(conf, dm);
			finish();
			startActivity(getIntent());
        }
	}
	
}
