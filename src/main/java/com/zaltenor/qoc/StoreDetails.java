/*
 * Shows one store whose fields arrive as intent extras: name, image, opening hours, address,
 * description, and a map centred at zoom 17 on its coordinates with a single marker. All of this
 * setup, including the back controls, the language button state and the grid menu, runs only when
 * the intent carries extras. The grid opens the same sections as the other screens. The language
 * buttons save the choice and relaunch with the same intent, so the same store is shown again.
 * isRouteDisplayed is the method MapActivity requires its subclasses to implement.
 */
package com.zaltenor.qoc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;
import java.util.Locale;

public class StoreDetails extends MapActivity {
	
	MultiDirectionSlidingDrawer mDrawer;
	GridView gridView;
	SharedPreferences myPrefs;
	Resources res;
	Button btn_ar, btn_en;
	String lang;
	
	/**
	 * Created once in onCreate and used to put the store's image into the img_product view.
	 */
	public ImageLoader imageLoader;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_details);
		
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
	      res = getResources();
	    lang =  myPrefs.getString("Language", "en");
		
		  imageLoader = new ImageLoader(this); 
		
		// These keys must match the ones StoreList puts into the intent. "name" and "Description"
		// carry the list's "title" and "Content" values.
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	String title = extras.getString("name");
        	String Description = extras.getString("Description");
        	String image = extras.getString("Image");
        	String Address = extras.getString("Address");
        	String OpeningHours = extras.getString("OpeningHours");  
        	String latitude = extras.getString("latitude");
        	String longitude = extras.getString("longitude"); 
        	        	
    		// MapView needs its host to be a MapActivity, which is why this class extends it.
    		MapView mapView = (MapView) findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);
			MapController mapController = mapView.getController();
			mapController.setZoom(17); // Zoom 1 is world view
		
			List<Overlay> mapOverlays = mapView.getOverlays();

			Drawable drawable = this.getResources().getDrawable(R.drawable.androidmarker);
			HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable, this);
			
			// The coordinates arrive as decimal-degree strings. Double.valueOf throws on text that
			// is not a number, and on a missing extra.
			double Lat_double = Double.valueOf(latitude);
			double long_double = Double.valueOf(longitude);
			
			// GeoPoint takes integer microdegrees. For example, 12.345678 × 1E6 gives 12345678,
			// and the cast drops anything finer than one microdegree.
			int Lat = (int) (Lat_double * 1E6);
			int lon = (int) (long_double * 1E6);
			
			GeoPoint point = new GeoPoint(Lat,lon);
							
			// In OverlayItem the second argument is the item title and the third the snippet. Here
			// the title is empty and the store name is the snippet.
			OverlayItem overlayitem = new OverlayItem(point, "", title);
			mapController.setCenter(point);

			itemizedoverlay.addOverlay(overlayitem);
			
			mapOverlays.add(itemizedoverlay);
        	
        	// Each field is set only when its extra is present; otherwise the view keeps the
        	// layout's content.
        	if(title != null){ 
        		TextView txt_product_name = (TextView) findViewById(R.id.txt_product_name);
        		txt_product_name.setText(title);
        	}
        	
        	if(image != null){ 
        		ImageView iv = (ImageView ) findViewById(R.id.img_product);
        	    // The Image extra holds the single image string that StoreList kept for this
        	    // store.
        	    imageLoader.DisplayImage(image, iv);
        	}
        	
        	if(OpeningHours != null){ 
        		TextView txt_opening_time = (TextView) findViewById(R.id.txt_opening_time);
        		txt_opening_time.setText(OpeningHours);
        	}
        	
        	if(Address != null){ 
        		TextView txt_address = (TextView) findViewById(R.id.txt_address);
        		txt_address.setText(Address);
        	}
        	
        	if(Description != null){ 
        		TextView txt_content = (TextView) findViewById(R.id.txt_content);
        		txt_content.setText(Description);
        	}
        	
        	// The back image and the title text both just finish this screen, returning to
        	// whatever activity started it.
        	ImageButton img_back = (ImageButton) findViewById(R.id.img_back);
			img_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
			    	   StoreDetails.this.finish();
			       }
			});	
			
			TextView txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
			    	   StoreDetails.this.finish();
			       }
			});
        
        // As on the other screens, only the Arabic choice changes the button backgrounds here.
        if(lang.equals("ar")){
    		btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
    		btn_en.setBackgroundResource(R.drawable.language_eng_normal);
    	}
        
        gridView.setAdapter(new ImageAdapter(this,lang));
	      // Positions 0 to 9 open the same sections as the Sports grid, each with CLEAR_TOP, so a
	      // target already in the back stack comes forward.
	      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            		switch (position) {
					case 0:
						Intent About_intent = new Intent(StoreDetails.this,About.class);
						About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(About_intent);
					break;
				case 1:
					Intent Events_intent = new Intent(StoreDetails.this,Events.class);
					Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Events_intent);
					break;
				case 2:
					Intent NewsTab_intent = new Intent(StoreDetails.this,NewsTab.class);
					NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(NewsTab_intent);
					break;
				case 3:
					Intent ProductTab_intent = new Intent(StoreDetails.this,ProductTab.class);
					ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ProductTab_intent);
					break;
				case 4:
					Intent Programs_intent = new Intent(StoreDetails.this,Programs.class);
					Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Programs_intent);
					break;
				case 5:
					Intent Sports_intent = new Intent(StoreDetails.this,Sports.class);
					Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Sports_intent);
					break;
				case 6:
					Intent Suggesion_intent = new Intent(StoreDetails.this,Suggesion.class);
					Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Suggesion_intent);
					break;
				case 7:
					Intent Survey_intent = new Intent(StoreDetails.this,Survey.class);
					Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Survey_intent);
					break;
				case 8:
					Intent Malfunction_intent = new Intent(StoreDetails.this,Malfunction.class);
					Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Malfunction_intent);
					break;
				case 9:
					Intent Settings_intent = new Intent(StoreDetails.this,Settings.class);
					Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Settings_intent);
					break;	
			
				}
			}
			
		});
		}
	}
	
	/**
	 * Same language switch as the Sports screen. getIntent() still holds the store extras, so the
	 * relaunched screen shows the same store in the new locale.
	 */
	public void btn_lang_click(View v) {
		Button but = (Button) v;
		String current = res.getConfiguration().locale.getLanguage().toLowerCase();
		String localeString = current;
		// Only the two bound buttons match, because equality here is object identity. Any other
		// view changes nothing.
		if(but.equals(btn_ar)){
			localeString ="ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();				   
			prefsEditor.putString("Language","ar");
			// commit is synchronous, so the relaunched activity reads the new preference.
			prefsEditor.commit();
		}else if (but.equals(btn_en)){
			localeString ="en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();				   
			prefsEditor.putString("Language","en");
			prefsEditor.commit();
		}
		
		if (!current.equalsIgnoreCase(localeString) && (localeString.length() > 0)) {
  	      DisplayMetrics dm = res.getDisplayMetrics();
  	      Configuration conf = res.getConfiguration();
  	      conf.locale = new Locale(localeString.toLowerCase());
  	      res.updateConfiguration(conf, dm);
  	      finish();
  	      startActivity(getIntent());
  	  }
	}

	/**
	 * setContentView calls this, which binds the grid, drawer and buttons before onCreate's extras
	 * branch uses them.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		gridView = (GridView) findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		btn_ar = (Button) findViewById(R.id.btn_ar);
		btn_en = (Button) findViewById(R.id.btn_en);
	}

	/**
	 * No route is drawn, only a single marker, so this reports false.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
