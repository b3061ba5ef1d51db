/*
 * Shows one event's details from the extras that EventDayView.eventIntent sets: title, HTML
 * description in a WebView, image, start and end times, host, type and, when coordinates are
 * present, a marker on a map. The screen also carries the same section grid and English/Arabic
 * buttons as the other screens. onContentChanged finds the grid and buttons during setContentView,
 * so onCreate can use them afterward. The Language preference decides the button highlight and the
 * alignment of the start time.
 */
package com.zaltenor.qoc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;
import java.util.Locale;

public class EventDetails extends BaseMapActivity{
	Button btn_ar,btn_en;
	 Resources res;
	 String lang;
	 SharedPreferences myPrefs;
	/**
	 * Static, so one inflater is shared by every instance of this screen; each onCreate replaces
	 * it.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	GridView gridView;
	MultiDirectionSlidingDrawer mDrawer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details);

        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        res = getResources();
        lang = myPrefs.getString("Language", "en");
		
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(getApplicationContext());
		//get extras from events
		
		Bundle extras = getIntent().getExtras();
        // All content setup, including the listeners and the grid adapter, happens only when the
        // intent carries extras.
        if (extras != null) {
                String title = extras.getString("title");
                String content = extras.getString("content");
                // sharedURL goes into a field rather than a local, so the value outlives onCreate.
                sharedURL = extras.getString("sharedURL");
                String image = extras.getString("image");

                String startDate = extras.getString("startDate");
                String starttime = extras.getString("starttime");

                String endDate = extras.getString("endDate");
                String endtime = extras.getString("endtime");

                String location = extras.getString("Location");
                String Host = extras.getString("Host");
                String EventType = extras.getString("EventType");

                String latitude = extras.getString("latitude");
                String longitude = extras.getString("longitude");

            // The map is set up only when both coordinates are non-empty strings. Otherwise the
            // map view is left without a marker or center.
            if (!latitude.equals("") && !longitude.equals("")) {
                //Show event location on the mapview
                MapView mapView = (MapView) findViewById(R.id.mapview);
                mapView.setBuiltInZoomControls(true);
                MapController mapController = mapView.getController();
                mapController.setZoom(14); // Zoom 1 is world view
                List<Overlay> mapOverlays = mapView.getOverlays();
                Drawable drawable = this.getResources().getDrawable(R.drawable.androidmarker);
                HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable, this);

                double Lat_double = Double.valueOf(latitude);
                double long_double = Double.valueOf(longitude);

                // GeoPoint takes whole microdegrees, so degrees are multiplied by one million and
                // the fraction is dropped: 25.5 becomes 25500000.
                int Lat = (int) (Lat_double * 1000000);
                int lon = (int) (long_double * 1000000);
                GeoPoint point = new GeoPoint(Lat, lon);
                // The marker carries an empty title and the location text as its snippet. The map
                // is centered on it at zoom 14.
                OverlayItem overlayitem = new OverlayItem(point, "", location);
                mapController.setCenter(point);
                itemizedoverlay.addOverlay(overlayitem);
                mapOverlays.add(itemizedoverlay);
            }
			if (title != null) {
                TextView txt_sub_title = (TextView) findViewById(R.id.txt_sub_title);
                // Html.fromHtml renders markup and entities in the title as styled text instead of
                // showing them raw.
                txt_sub_title.setText(Html.fromHtml(title));
			}
			

            if (content != null) {
                //Adding Events Content by Content of the Web page
                WebView wv_details = (WebView) findViewById(R.id.wv_details);

                // Each literal percent sign becomes its HTML entity so that the WebView cannot
                // read it as the start of a percent-escape when loading the data.
                content = content.replace("%", "&#37;");

                wv_details.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }

			if (image != null) {
				//Adding Events Image

				ImageView img = (ImageView) findViewById(R.id.img_event);

				// The image path and the target view are handed to imageLoader, which fills the
				// view.
				imageLoader.DisplayImage(image, img);
				
				

			}
			// A time line is shown only when both its date and time are present, joined as date,
			// two spaces, a dash, two spaces, then time. For Arabic only the start line is
			// right-aligned.
			if (startDate != null && starttime != null) {
                TextView tv_start = (TextView) findViewById(R.id.txt_event_start_time);
                tv_start.setText(startDate + "  -  " + starttime);

                if (lang.equals("ar"))
                    tv_start.setGravity(Gravity.RIGHT);

            }
			if (endDate != null && endtime != null) {
                TextView tv_end = (TextView) findViewById(R.id.txt_event_end_time);
                tv_end.setText(endDate + "  -  " + endtime);
            }

			if (Host != null) {
                TextView txt_host = (TextView) findViewById(R.id.txt_event_host);
			txt_host.setText(Host);
			}
			if (EventType != null) {
                TextView txt_type = (TextView) findViewById(R.id.txt_event_type);
			txt_type.setText(EventType);
            }



			// Both the back image and the title close this screen, returning to whichever screen
			// launched it.
			ImageButton img_back = (ImageButton) super.findViewById(R.id.img_back);
			img_back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					EventDetails.this.finish();
					
				}
			});


            TextView txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					EventDetails.this.finish();
					
				}
			});
			// Only the Arabic case changes the button backgrounds here.
			if(lang.equals("ar")){
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			} 

			gridView.setAdapter(new ImageAdapter(this,lang));


			// Uses the same mapping as the calendar screen: positions 0 to 9 open a section with
			// CLEAR_TOP, and any other position is ignored.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					switch (position) {

						case 0:
							Intent About_intent = new Intent(EventDetails.this, About.class);
							About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(About_intent);
							break;

						case 1:
							Intent Events_intent = new Intent(EventDetails.this, Events.class);
							Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(Events_intent);
							break;
						case 2:
							Intent NewsTab_intent = new Intent(EventDetails.this, NewsTab.class);
							NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(NewsTab_intent);
							break;

						case 3:
							Intent ProductTab_intent = new Intent(EventDetails.this, ProductTab.class);
							ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(ProductTab_intent);
							break;
						case 4:
							Intent Programs_intent = new Intent(EventDetails.this, Programs.class);
							Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(Programs_intent);
							break;
						case 5:
							Intent Sports_intent = new Intent(EventDetails.this, Sports.class);
							Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(Sports_intent);
							break;
						case 6:
							Intent Suggesion_intent = new Intent(EventDetails.this, Suggesion.class);
							Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(Suggesion_intent);
							break;
						case 7:
							Intent Survey_intent = new Intent(EventDetails.this, Survey.class);
							Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(Survey_intent);
							break;
						case 8:
							Intent Malfunction_intent = new Intent(EventDetails.this, Malfunction.class);
							Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(Malfunction_intent);
							break;
						case 9:
							Intent Settings_intent = new Intent(EventDetails.this, Settings.class);
							Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(Settings_intent);
							break;

					}


				}
			});
		}
	  }

	
	// Implementation for language change "English and Arabic"
	public void btn_lang_click(View v){
   	 // Saves the chosen language to preferences every time. When the choice differs from the
   	 // resource locale, it reconfigures resources, relaunches this screen with its own intent and
   	 // then opens About on top. This screen is not finished first, so it stays in the back stack.
   	 Button but = (Button)v;
   	 // current is the resource locale's language, not the stored preference, so the comparison
   	 // below detects a real switch of displayed language.
   	 String current = res.getConfiguration().locale.getLanguage().toLowerCase();
   	 String localeString = current;
   	 if(but.equals(btn_ar)){
		 localeString = "ar";

		 btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
		btn_en.setBackgroundResource(R.drawable.language_eng_normal);

		//set the Language keyword and its value
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("Language", "ar");
		prefsEditor.commit();
   	 }
   	 else if(but.equals(btn_en)){
		 localeString = "en";

		 btn_en.setBackgroundResource(R.drawable.language_eng_selected);
		btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
		//set the Language keyword and its value
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("Language", "en");
		prefsEditor.commit();
   	 }


    	if(!current.equalsIgnoreCase(localeString) && (localeString.length()>0))
    	{
    		DisplayMetrics dm = res.getDisplayMetrics();
    		Configuration conf = res.getConfiguration();
    		// Setting conf.locale and calling updateConfiguration makes later string and layout
    		// lookups use the new language. Views already shown keep their text until they are
    		// rebuilt.
    		conf.locale = new Locale(localeString.toLowerCase());
    		res.updateConfiguration(conf, dm);
    		 //refresh current activity


    		 startActivity(this.getIntent());
    		 Intent i = new Intent(this, About.class);
			 startActivity(i);

    	 }
	}


    /**
     * Called from setContentView once the layout is set. The grid, drawer and language buttons
     * found here must exist before onCreate sets the adapter and backgrounds.
     */
    public void onContentChanged() {
	    super.onContentChanged();

		gridView = (GridView)findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
	 	 btn_ar = (Button)findViewById(R.id.btn_ar);
	 	 btn_en = (Button)findViewById(R.id.btn_en);
    }
  
}
