/*
 * Shows one entry's details from intent extras: its name, image, HTML description and contact
 * fields, plus a map centred on its coordinates with one marker. Text fields that are absent are
 * hidden, not left blank. It also carries the same drawer navigation grid and language buttons as
 * the list screen. It extends MapActivity so that the MapView in its layout can work.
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
import android.view.LayoutInflater;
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

public class FederationDetails extends MapActivity{
	Button btn_ar,btn_en;
	SharedPreferences myPrefs;
	MultiDirectionSlidingDrawer mDrawer;
	Resources res;
	String lang;
	
	GridView gridView;

	private static LayoutInflater inflater = null;
 	/**
 	 * Created with the application context; it loads the Image extra into the image view.
 	 */
 	public ImageLoader imageLoader;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.federation_details);
	  
	  myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);
	  res = getResources();
	  lang=myPrefs.getString("Language", "en");
	  
	  inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  imageLoader = new ImageLoader(getApplicationContext());
	  
	  Bundle extras = getIntent().getExtras();
	  // Every view is filled only when extras exist; without them the bare layout shows and no
	  // listeners are attached.
	  if (extras != null) {	  
			   String name = extras.getString("name");			   	  
			   String content = extras.getString("Content");
			   String Tel = extras.getString("Tel");
			   String image = extras.getString("Image");			  
			   String Fax = extras.getString("Fax");
			   String Email = extras.getString("Email");
			   String website = extras.getString("website");
			   String pobox = extras.getString("pobox");
			   String latitude = extras.getString("latitude");
			   String longitude = extras.getString("longitude");
			   
			   
			   // The list screen's click handler sends no ContactPerson or ContactNumber extras,
			   // so when opened from there both are null and their rows are hidden.
			   String ContactPerson = extras.getString("ContactPerson");
			   String ContactNumber = extras.getString("ContactNumber");
			   
				MapView mapView = (MapView) findViewById(R.id.mapview);

				mapView.setBuiltInZoomControls(true);
				MapController mapController = mapView.getController();
				// The map is zoomed to level 17 before it is centred on the entry.
				mapController.setZoom(17);
				
				List<Overlay> mapOverlays = mapView.getOverlays();
				Drawable drawable = this.getResources().getDrawable(R.drawable.androidmarker);
				HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable,this);
				
				
							// Both coordinates must be numeric strings; Double.valueOf throws
							// otherwise, and it does so before any text view below is filled.
							double Lat_double=Double.valueOf(latitude);
							double long_double=Double.valueOf(longitude);
							
							// GeoPoint takes microdegrees
							int Lat = (int) (Lat_double*1000000);
							// For example, a latitude of 1.5 becomes 1500000. The cast drops any
							// fraction of a microdegree.
							int lon = (int)(long_double*1000000);
							GeoPoint point = new GeoPoint(Lat,lon);
							// The marker's title is empty and its snippet is the entry name.
							OverlayItem overlayitem = new OverlayItem(point, "", name);
 
							// The map is centred on the same point the single marker marks.
							mapController.setCenter(point);
							itemizedoverlay.addOverlay(overlayitem);
							mapOverlays.add(itemizedoverlay);
					
					
			   if(name!=null){
				 TextView txt_sub_title=(TextView)findViewById(R.id.txt_sub_title);
				 txt_sub_title.setText(Html.fromHtml(name));	
					   }	
			   
				ImageView img=(ImageView)findViewById(R.id.img_view);
				if(image!=null){
					 imageLoader.DisplayImage(image, img);
				}
				if(content!=null){
						 TextView txt_contents=(TextView)findViewById(R.id.txt_contents);
						 txt_contents.setText(Html.fromHtml(content));								 
				}
					 
				// append keeps any text the view already holds ahead of the value; a null value
				// hides the whole row.
				TextView txt_phone=(TextView)findViewById(R.id.txt_phone);
				if(Tel!=null)
					txt_phone.append(Html.fromHtml(Tel));
				else
					txt_phone.setVisibility(View.GONE);
			
				TextView txt_fax=(TextView)findViewById(R.id.txt_fax);
				if(Fax!=null)
					txt_fax.append(Html.fromHtml(Fax));
				else
					txt_fax.setVisibility(View.GONE);
			
				TextView txt_email=(TextView)findViewById(R.id.txt_email);
				if(Email!=null)
					txt_email.append(Html.fromHtml(Email));
				else
					txt_email.setVisibility(View.GONE);
			
				TextView txt_website=(TextView)findViewById(R.id.txt_website);
				if(website!=null)
					txt_website.append(Html.fromHtml(website));
				else
					txt_website.setVisibility(View.GONE);
				
				TextView txt_pobox=(TextView)findViewById(R.id.txt_pobox);
				if(pobox!=null)
					txt_pobox.append(Html.fromHtml(pobox));
				else
					txt_pobox.setVisibility(View.GONE);
				TextView txt_contactPerson=(TextView)findViewById(R.id.txt_contactPerson);
				// A contact person also hides the image view, so these entries show no picture.
				if(ContactPerson!=null){
					txt_contactPerson.append(Html.fromHtml(ContactPerson));
					img.setVisibility(View.GONE);
					}
				else
					txt_contactPerson.setVisibility(View.GONE);
			
				TextView txt_contactNumber=(TextView)findViewById(R.id.txt_contactNumber);
				if(ContactNumber!=null)
					txt_contactNumber.append(Html.fromHtml(ContactNumber));
				else
					txt_contactNumber.setVisibility(View.GONE);
			
		 ImageButton img_back=(ImageButton)findViewById(R.id.img_back);
		 img_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					FederationDetails.this.finish();
				}
			});
		 TextView txt_title=(TextView)findViewById(R.id.txt_title);
		 txt_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					FederationDetails.this.finish();
				}
			});
			if(lang.equals("ar")){
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			}
	  // This builds the same drawer grid as the list screen, and positions 0 to 9 open the same
	  // screens with FLAG_ACTIVITY_CLEAR_TOP.
	  gridView.setAdapter(new ImageAdapter(this,lang));

	  gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			switch (position) {
			case 0:
				
				Intent About_intent= new Intent(FederationDetails.this,About.class);
				About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(About_intent);
				
				break;
			case 1:	
				Intent Events_intent= new Intent(FederationDetails.this,Events.class);
				Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Events_intent);
				
				break;
				
			case 2:
				Intent NewsTab_intent= new Intent(FederationDetails.this,NewsTab.class);
				NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(NewsTab_intent);
				break;
			case 3:
				Intent ProductTab_intent= new Intent(FederationDetails.this,ProductTab.class);
				ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(ProductTab_intent);
				
				break;
			case 4:
				Intent Programs_intent= new Intent(FederationDetails.this,Programs.class);
				Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Programs_intent);
				
				break;
			case 5:
				Intent Sports_intent= new Intent(FederationDetails.this,Sports.class);
				Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Sports_intent);
				
				break;
			case 6:
				Intent Suggesion_intent= new Intent(FederationDetails.this,Suggesion.class);
				Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Suggesion_intent);
				
				break;
			case 7:
				Intent Survey_intent= new Intent(FederationDetails.this,Survey.class);
				Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Survey_intent);
										
				break;
			case 8:
				Intent Malfunction_intent= new Intent(FederationDetails.this,Malfunction.class);
				Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Malfunction_intent);
										
				break;
			case 9:
				Intent Settings_intent= new Intent(FederationDetails.this,Settings.class);
				Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Settings_intent);
				
				break;
				
			
		    }
		}
	});   
	  }
	 }
		/**
		 * This works the same way as the list screen's language switch. The restart reuses
		 * getIntent(), so the same extras redraw the same entry.
		 */
		public void btn_lang_click(View v){
			Button but = (Button)v;
			String current = res.getConfiguration().locale.getLanguage().toLowerCase();
	        String localeString = current;
			if(but.equals(btn_ar)){
				localeString ="ar";
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				btn_en.setBackgroundResource(R.drawable.language_eng_normal);
					
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putString("Language", "ar");
					prefsEditor.commit();	
					
			}else if (but.equals(btn_en)) {
				localeString ="en";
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
			    res.updateConfiguration(conf, dm);
				    finish();
					startActivity(getIntent());
				}
			}
	}

		/**
		 * Binds the drawer grid and language buttons as soon as setContentView runs, before
		 * onCreate uses them.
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
		 * MapActivity requires this answer; no route is drawn on this map.
		 */
		@Override
		protected boolean isRouteDisplayed() {
			return false;
		}
		
}
