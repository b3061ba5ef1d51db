/*
 * Collects a malfunction report (name, email, optional phone, comment, photo and the device's
 * location) and submits it to a SOAP web service. onCreate wires the form, the map, location
 * updates, the photo menu and a navigation grid. The photo arrives through the context menu and
 * onActivityResult as JPEG bytes in byteArray, while MyLocationListener keeps
 * Lat_double/long_double and the map marker current. On submit the form and the network are
 * checked, then sendContent sends everything from a background thread and reports the outcome in a
 * toast. The chosen language is stored in shared preferences and applied by restarting the
 * activity.
 */
package com.zaltenor.qoc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Malfunction extends MapActivity {
	
	MapView mapView;
	MapController mapController;
	/**
	 * Latest fix in degrees. Both stay 0 until the first location update, so a report sent before
	 * any fix carries 0.0 for both.
	 */
	double Lat_double=0,long_double=0;
	LocationManager locationManager;
	Location location;
	LocationListener locationListener;
	GridView gridView;
	MultiDirectionSlidingDrawer mDrawer;
	/**
	 * Request codes that let onActivityResult tell a gallery pick (1) from a camera capture (2).
	 */
	private static int RESULT_LOAD_IMAGE = 1; 
	private static int CAMERA_PIC_REQUEST = 2;
	Button btn_ar, btn_en;
	Resources res;
	SharedPreferences myPrefs;
    String lang;
    EditText txt_name, txt_email, txt_phone, txt_comment;
    String Name, Email, Phone, Comment;
    Activity activity = null;
    /**
     * JPEG bytes of the chosen photo. The submit button requires this to be non-null, and
     * sendContent Base64-encodes it.
     */
    byte[] byteArray;
    boolean ValidEmail;
    /**
     * Written by the background send and read on the UI thread. A null value means the call
     * failed.
     */
    String responseString;
    String DeviceID;
    private ProgressDialog progressDialog;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize the layout
        setContentView(R.layout.malfunction);
        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        res = getResources();
        
        // Defaults to English when no language was ever chosen.
        lang = myPrefs.getString("Language", "en");
        txt_name   			= (EditText) findViewById(R.id.txt_name);
        txt_email  			= (EditText) findViewById(R.id.txt_email);
        txt_phone  			= (EditText) findViewById(R.id.txt_phone);
        txt_comment   		= (EditText) findViewById(R.id.txt_comment);
        
        Button btn =  (Button) findViewById(R.id.btn_mal_submit);

        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Name  			= txt_name.getText().toString();
				Email 			= txt_email.getText().toString();
				Phone 			= txt_phone.getText().toString();
				Comment 		= txt_comment.getText().toString();
				ValidEmail = isEmailValid(Email);
				
				// Phone is the only optional field. Everything else must be non-empty, the email
				// must match isEmailValid, and a photo must have been picked.
				if(!Name.equals("") && !Email.equals("") && !Comment.equals("") && ValidEmail==true && byteArray!=null)
				{
					Log.d("in else**********", "all thing have values");
				
					DeviceID = android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
					
					ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

			            NetworkInfo info = conMgr.getActiveNetworkInfo();
						// A null NetworkInfo means no active network, which gets the same toast as
						// a network that exists but is not connected.
						if (info != null) {
							if (!info.isConnected()) {
								Toast.makeText(Malfunction.this,getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
								return;
							}
							else
							{
								// The string argument is ignored by doInBackground, which reads
								// the text fields and byteArray directly.
								new sendContent().execute("");
							}
						}else{
							
							Toast.makeText(Malfunction.this,getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
						}	
			        
				}
				else
				{
					// Checks run in the same order as the success condition, so only the first
					// missing item is reported per click.
					if(Name.equals(""))
					{
						Toast.makeText(Malfunction.this, getString(R.string.please_name) , Toast.LENGTH_SHORT).show();
					}
					else if(Email.equals(""))
					{
						Toast.makeText(Malfunction.this, getString(R.string.please_email), Toast.LENGTH_SHORT).show();
					}
					else if(ValidEmail==false)
					{
						Toast.makeText(Malfunction.this, getString(R.string.please_valid_email), Toast.LENGTH_SHORT).show();
					}
					else if(Comment.equals(""))
					{
						Toast.makeText(Malfunction.this, getString(R.string.please_comment), Toast.LENGTH_SHORT).show();
					}
					else if(byteArray==null)
					{
						Toast.makeText(Malfunction.this, getString(R.string.please_photo), Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
        
        // Configure the Map
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);

        mapController = mapView.getController();
        // Zoom is fixed here; the map is recentred on each location update.
        mapController.setZoom(14);

    
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();
		// Zero minimum time and distance deliver every network-provider update. The listener is
		// removed again in onDestroy.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		
		activity = this;
		
		Button btn_talkPhoto = (Button) findViewById(R.id.btn_photo);
		// Registering the button lets the click handler below open the photo menu with a normal
		// tap instead of only a long press.
		registerForContextMenu(btn_talkPhoto);
		 btn_talkPhoto.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v){
             	activity.openContextMenu(v);
             }
		 });
		 
		 // Only the Arabic case sets backgrounds here, so an "en" preference keeps the layout's
		 // own button backgrounds.
		 if(lang.equals("ar")){
	        	btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
	        	btn_en.setBackgroundResource(R.drawable.language_eng_normal);
	        }
		 gridView.setAdapter(new ImageAdapter(this, lang));

	        /**
	         * On Click event for Single Gridview Item
	         * */
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	            switch(position) 
	          {
	          case 0:
	        	  Intent About_intent = new Intent(Malfunction.this, About.class);
	        	  // CLEAR_TOP reuses an existing instance of the target activity if it is already
	        	  // in the back stack, closing the activities above it.
	        	  About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(About_intent);
      		      break;
	          case 1:
	        	  Intent Events_intent = new Intent(Malfunction.this, Events.class);
	        	  Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(Events_intent);
	        	  break;
	          case 2:
	        	  Intent NewsTab_intent = new Intent(Malfunction.this, NewsTab.class);
	        	  NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(NewsTab_intent);
	        	  break;
	          case 3:
	        	  Intent ProductTab_intent = new Intent(Malfunction.this, ProductTab.class);
	        	  ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(ProductTab_intent);
	        	  break;
	          case 4:
	        	  Intent Programs_intent = new Intent(Malfunction.this, Programs.class);
	        	  Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(Programs_intent);
	        	  break;
	          case 5:
	        	  Intent Sports_intent = new Intent(Malfunction.this, Sports.class);
	        	  Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(Sports_intent);
	        	  break;
	          case 6:
	        	  Intent Suggesion_intent = new Intent(Malfunction.this, Suggesion.class);
	        	  Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(Suggesion_intent);
	        	  break;
	          case 7:
	        	  Intent Survey_intent = new Intent(Malfunction.this, Survey.class);
	        	  Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(Survey_intent);
	        	  break;
	          case 8:
	        	  // Item 8 targets this same screen, so with CLEAR_TOP it returns to the existing
	        	  // instance.
	        	  Intent Malfunction_intent = new Intent(Malfunction.this, Malfunction.class);
	        	  Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(Malfunction_intent);
	        	  break;
	          case 9:
	        	  Intent Settings_intent = new Intent(Malfunction.this, Settings.class);
	        	  Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  startActivity(Settings_intent);
	        	  break;
	            }

	            }
	        });
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater mi = getMenuInflater();
		// The menu holds the camera and gallery entries handled in onContextItemSelected.
		mi.inflate(R.layout.mal_photo_menu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each choice starts a different activity with its own request code, so the result can be
		// routed in onActivityResult.
		if(item.getItemId()==R.id.menu_camera)
		{
			Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        startActivityForResult(camera_intent, CAMERA_PIC_REQUEST);
		}
		else if(item.getItemId()==R.id.menu_gallery)
		{
		    Intent i = new Intent(
		              Intent.ACTION_PICK,
		              MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		      startActivityForResult(i, RESULT_LOAD_IMAGE); 
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    final ImageView imageView = (ImageView) findViewById(R.id.img_photo);
	    // Results with any other request code, a cancelled result, or no data are ignored, which
	    // leaves any earlier photo and byteArray in place.
	    if(requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK && null != data)
	    {
            // Without an output URI, the image-capture intent returns only a small bitmap in the
            // "data" extra, and that bitmap is what gets sent.
            Bitmap photo = (Bitmap) data.getExtras().get("data"); 
            imageView.setImageBitmap(photo);
            
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail and gives the largest byte array, which then grows
            // by about a third once Base64-encoded.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
	    }
	    else if(requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)
	    {
	    	  Uri selectedImage = data.getData();
		        String[] filePathColumn = { MediaStore.Images.Media.DATA };

		        // The picked content URI is resolved to a file path through the media store's DATA
		        // column, which is then decoded from disk.
		        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
		        cursor.moveToFirst();

		        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		        String picturePath = cursor.getString(columnIndex);
		        cursor.close();
		 
		        Bitmap yourSelectedImage = BitmapFactory.decodeFile(picturePath);
		        // a picture with no file path, or one that doesn't decode, keeps the photo chosen before
		        if (yourSelectedImage != null) {
		        imageView.setImageBitmap(yourSelectedImage);
		        
		        ByteArrayOutputStream stream = new ByteArrayOutputStream();
		        yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		        byteArray = stream.toByteArray();
		        }
	    }
	}
	
	public static boolean isEmailValid(String email) {
	    boolean isValid = false;

	    String expression = "[a-zA-Z0-9._-]+@([a-z0-9-]+\\.)+[a-z]+";
	    CharSequence inputStr = email;

	    // CASE_INSENSITIVE lets upper-case domains pass even though the domain classes list only
	    // lower-case letters.
	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(inputStr);
	    if (matcher.matches()) {
	        isValid = true;
	    }
	    return isValid;
	}


	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; the map never shows a route.
		return false;
	}
	
	/**
	 * Language button clicked: stores the chosen language and restarts the activity.
	 * 
	 * @param v
	 */
	public void btn_lang_click( View v ){
		Button but = (Button)v;
		// The language in effect before the click, compared with the choice below to decide
		// whether a restart is needed.
		String current = res.getConfiguration().locale.getLanguage().toLowerCase();
		Log.d("Current", current);
		String localeString = current;
		
		// The preference is written before the restart check, so choosing the language already in
		// use saves it but does not restart.
		if(but.equals(btn_ar)){
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "ar");
			prefsEditor.commit();
		}
		else if(but.equals(btn_en)){
			localeString = "en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
			
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "en");
			prefsEditor.commit();
		}
		Log.i("Clicked", localeString);
		
		// For example, current "en" with a tap on Arabic gives "ar", which differs, so the
		// configuration is updated and the screen reopens. A view that is neither button leaves
		// localeString equal to current, so nothing happens.
		if(!current.equalsIgnoreCase(localeString) && localeString.length() > 0){
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			
			conf.locale = new Locale(localeString.toLowerCase());
			// The updated configuration is applied to the app's resources, so the restarted
			// activity loads strings for the new locale.
			res.updateConfiguration(conf, dm);
			// Restart the activity
			finish();
			// Finishing and relaunching with the same intent rebuilds the layout in the new
			// locale. The language buttons' state then comes from the saved preference in
			// onCreate.
			startActivity(getIntent());
		}
		
	}
	
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {

			if (loc != null) {
				location = loc;
				
				List<Overlay> mapOverlays = mapView.getOverlays();

				Drawable drawable = Malfunction.this.getResources().getDrawable(R.drawable.androidmarker);
				HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable, Malfunction.this);

				Lat_double = location.getLatitude();
				long_double = location.getLongitude();

				// GeoPoint takes microdegrees as ints: 25.2048 becomes 25204800. The cast
				// truncates toward zero.
				int Lat_int = (int) (Lat_double * 1e6);
				int long_int = (int) (long_double * 1e6);

				GeoPoint point = new GeoPoint(Lat_int, long_int);
				OverlayItem overlayitem = new OverlayItem(point, "", "My location");

				mapController.setCenter(point);
				itemizedoverlay.addOverlay(overlayitem);
				// Clearing before adding keeps exactly one marker on the map, the newest fix.
				mapOverlays.clear();
				mapOverlays.add(itemizedoverlay);
			}

		}
		

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}
	
	
	@Override
    public void onContentChanged(){
            // Called from setContentView, so these lookups are the first assignments of the grid,
            // drawer and language buttons.
            super.onContentChanged();
           
            gridView = (GridView) findViewById(R.id.grid_view);
            mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
    		
    		btn_ar = (Button)findViewById(R.id.btn_ar);
    		btn_en = (Button)findViewById(R.id.btn_en);
    }
	
	class sendContent extends AsyncTask<String, String,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it stays until onPostExecute or onDestroy
			// dismisses it.
			progressDialog = new ProgressDialog(Malfunction.this);
			progressDialog.setMessage("Loading ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

		}
		
		@Override
		protected String doInBackground(String... args) {
			
			// Base64.DEFAULT inserts line breaks into long output.
			String image_byte_string = Base64.encodeToString(byteArray, Base64.DEFAULT);
			
			
			// The device's Android ID is sent as the client identifier.
			String DeviceID = android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			
			String NAMESPACE = "http://tempuri.org/";
			String URL = "https://api.example/Services/mainservice.asmx";
			String SOAP_ACTION = "http://tempuri.org/SubmitMalfunction";
			String METHOD_NAME = "SubmitMalfunction";
					
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			// Text is read again from the fields at send time, not taken from the values captured
			// on click, and the coordinates are sent as decimal strings.
			request.addProperty("ClientID", DeviceID);
			request.addProperty("ClientName", txt_name.getText().toString());
			request.addProperty("ClientMail", txt_email.getText().toString());
			request.addProperty("ClientPhoneNumber", txt_phone.getText().toString());
			request.addProperty("MalfunctionComment", txt_comment.getText().toString());
			request.addProperty("MalfunctionImage", image_byte_string);
			request.addProperty("latitude", String.valueOf(Lat_double));
			request.addProperty("longitude", String.valueOf(long_double));
			
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// Puts ksoap2 in its .NET mode, matching the .asmx endpoint.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;


				// Reset before each call so a result left from an earlier submission cannot be
				// taken as success.
				responseString = null;
				try {
					androidHttpTransport.call(SOAP_ACTION, envelope);
					// Any exception, including a response that is not a primitive, is caught and
					// leaves responseString null.
					SoapPrimitive resultSoapPrimitive = (SoapPrimitive) envelope.getResponse();
					if(resultSoapPrimitive!=null)
					{
						responseString = resultSoapPrimitive.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			
					
			// doInBackground runs off the UI thread, so the toast and the field clearing are
			// posted back to it. A call that failed keeps the fields.
			runOnUiThread(new Runnable() {
				public void run() {
					// Only a failed call skips clearing, so the user can retry without retyping.
					// Any non-null reply counts as success, whatever its content.
					if (responseString == null) {
						Toast.makeText(Malfunction.this, getString(R.string.check_connection), Toast.LENGTH_LONG).show();
						return;
					}
					Toast.makeText(Malfunction.this, getString(R.string.malfunction_sent_successfully), Toast.LENGTH_LONG).show();
					txt_name.setText("");
					txt_email.setText("");
					txt_comment.setText("");
					txt_phone.setText("");
				}
			});
			// The result is delivered through the toast above, so onPostExecute receives null.
			return null;
				
		}


		@Override
		protected void onPostExecute(final String args) {
			// Runs on the UI thread after doInBackground returns, whether the call succeeded or
			// failed.
			progressDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		// a dialog left showing would leak this screen's window
		if (progressDialog != null) progressDialog.dismiss();
		// Stops location updates so the listener no longer touches the map after the screen is
		// gone.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}
}
