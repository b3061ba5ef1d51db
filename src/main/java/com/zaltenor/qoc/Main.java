/*
 * Home screen showing a grid of ten sections, an Arabic/English toggle and a background
 * push-registration step. onCreate reads any notification text passed in the "not_content" extra
 * and starts fetchContent when connected. It then applies the stored language to the resource
 * locale and binds the grid. fetchContent registers with GCM, reports the registration ID and a
 * phone-or-tablet code to the server, and on completion shows the pending notification in an alert
 * before dismissing its progress dialog. btn_lang_click stores a new language, switches the locale
 * and rebuilds the grid adapter.
 */
package com.zaltenor.qoc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Main extends Activity {
	
	 private ProgressDialog progressDialog;
	 GridView gridView; 
	 Button btn_ar;
	 Button btn_en;
	 String lang;
	 SharedPreferences myPrefs;
	 Resources res; 
	 StringBuilder builder;
	 String responseString;
	 /**
	  * An empty string means there is no pending notification, and onPostExecute shows its alert
	  * only when this is non-empty.
	  */
	 String not_content="";
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main);
	        
	        res = getResources();
	        
	        Bundle extras = getIntent().getExtras(); 
	        // When the extra is absent, the default "" keeps the alert from appearing.
	        if(extras !=null && extras.getString("not_content") != null)
	        {
	            not_content = extras.getString("not_content");
	        }
	        
	        // If there is no internet connection;
	        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
		    NetworkInfo info = cm.getActiveNetworkInfo();
		    // Registration runs only with a connected network; otherwise only a toast appears and
		    // no dialogs are shown.
		    if(info != null){
			   if(info.isConnected() == false){
				   Toast.makeText(this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
			   }
			   else{
				   new fetchContent().execute("");
			   }
		    }
		    else{
		    	Toast.makeText(this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
		    }
		    
		    myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		    // Read after the task starts, which is harmless because doInBackground does not use
		    // lang.
		    lang = myPrefs.getString("Language", "en");
		    
		    btn_ar = (Button)findViewById(R.id.btn_ar);
	        btn_en = (Button)findViewById(R.id.btn_en);
	        
	        // Only "ar" needs work here; for "en" the buttons keep their layout backgrounds and
	        // the locale is left as it is.
	        if(lang.equals("ar"))
	        {
	        	String current = res.getConfiguration().locale.getLanguage();
			    // For example, with the device locale at "en" and the stored value "ar", the
			    // locale is switched to Locale("ar"); in this branch lang is always "ar", so the
			    // length test always passes.
			    if(!current.equalsIgnoreCase(lang) && lang.length()>0){

						DisplayMetrics dm = res.getDisplayMetrics();
						Configuration conf = res.getConfiguration();
						conf.locale = new Locale(lang.toLowerCase());
						// Done before the grid adapter is created, so resources fetched afterwards
						// use the new locale.
						res.updateConfiguration(conf, dm);
				}
	        	btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
		        btn_en.setBackgroundResource(R.drawable.language_eng_normal);
	        }
		    
		    gridView = (GridView) findViewById(R.id.grid_view);
		    // Rebuilt with the new lang in btn_lang_click when the language changes.
		    gridView.setAdapter(new ImageAdapter(this,lang)); 
		    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {                	
                    // Positions 0 to 9 map to a fixed order of screens, which must match the order
                    // of grid items; any other position does nothing.
                    switch (position) {
					case 0:
						Intent About_intent = new Intent(Main.this,About.class);
						// CLEAR_TOP brings an existing instance of the target forward and closes
						// the activities above it, instead of stacking a second copy.
						About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(About_intent);
						break;
					case 1:
						Intent Events_intent = new Intent(Main.this,Events.class);
						Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Events_intent);
						break;
					case 2:
						Intent NewsTab_intent = new Intent(Main.this,NewsTab.class);
						NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(NewsTab_intent);
						break;
					case 3:
						Intent ProductTab_intent = new Intent(Main.this,ProductTab.class);
						ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(ProductTab_intent);
						break;
					case 4:
						Intent Programs_intent = new Intent(Main.this,Programs.class);
						Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Programs_intent);
						break;
					case 5:
						Intent Sports_intent = new Intent(Main.this,Sports.class);
						Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Sports_intent);
						break;
					case 6:
						Intent Suggesion_intent = new Intent(Main.this,Suggesion.class);
						Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Suggesion_intent);
						break;
					case 7:
						Intent Survey_intent = new Intent(Main.this,Survey.class);
						Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Survey_intent);
						break;
					case 8:
						Intent Malfunction_intent = new Intent(Main.this,Malfunction.class);
						Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Malfunction_intent);
						break;
					case 9:
						Intent Settings_intent = new Intent(Main.this,Settings.class);
						Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Settings_intent);
						break;	
					default:
							break;
					}
                	
                }
            });
		    
	        	    
	 }
	 
	 /**
	  * Masks the size bits of screenLayout, so only large or xlarge screens count as tablets and
	  * small or normal ones return false.
	  */
	 public boolean isTablet(Context context) {
		    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		    return (xlarge || large);
		}
	 
	 /**
	  * Click handler taking the tapped View; a view that is neither button leaves localeString
	  * equal to current, so the locale stays unchanged but the grid is still rebuilt.
	  */
	 public void btn_lang_click(View v)
	 {
		 Button but = (Button)v;
		 String current = res.getConfiguration().locale.getLanguage();
		 String localeString = current;
		 if(but.equals(btn_ar))
		 {
			 localeString = "ar";
			 btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			 btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			 
			 SharedPreferences.Editor prefsEditor = myPrefs.edit();
			 prefsEditor.putString("Language", "ar");
			 // commit writes synchronously, so screens opened next read the new Language value.
			 prefsEditor.commit();
			 lang = "ar";
		 }
		 else if(but.equals(btn_en))
		 {
			 localeString = "en";
			 btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			 btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
			 
			 SharedPreferences.Editor prefsEditor = myPrefs.edit();
			 prefsEditor.putString("Language", "en");
			 prefsEditor.commit();
			 lang = "en";
		 }
		 // For example, with current "en", tapping Arabic gives "ar" and switches the locale;
		 // tapping English again while in "en" skips the update.
		 if(!current.equalsIgnoreCase(localeString) && localeString.length()>0){
				DisplayMetrics dm = res.getDisplayMetrics();
				Configuration conf = res.getConfiguration();
				conf.locale = new Locale(localeString.toLowerCase());
				res.updateConfiguration(conf, dm);
		  }
		 
		 // A fresh adapter makes the grid reload its items for the new lang.
		 gridView.setAdapter(new ImageAdapter(this,lang));
	 }
	 
	 class fetchContent extends AsyncTask<String, String, String> {
	    	
	        /**
	         * Before starting background thread Show Progress Dialog
	         * */
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            progressDialog = new ProgressDialog(Main.this);
				progressDialog.setMessage("Loading ...");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
	        }
	       
	        @Override
	        protected String doInBackground(String... args) {
	        	
	        	
	            // GCMRegistrar.checkDevice and checkManifest throw if the device or manifest
	            // cannot use GCM.
	            GCMRegistrar.checkDevice(Main.this);
				GCMRegistrar.checkManifest(Main.this);
				final String regId = GCMRegistrar.getRegistrationId(Main.this);
				// getRegistrationId returns "" when not yet registered; register only starts an
				// asynchronous request, so on a first run the DID sent below is that empty regId.
				if (regId.equals("")) {
				GCMRegistrar.register(Main.this,"YOUR_GCM_SENDER_ID");
					} else {
				Log.v(Main.class.getName(), "Already registered");
				}
				// "3" when isTablet is false and "4" when it is true.
				String DeviceType ="3";
				if(isTablet(Main.this))
				{
					DeviceType ="4";
				}
				
				// Kept in a field so the UI-thread runnable below can read the response.
				builder = new StringBuilder();
				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet("http://app.example/Requests/RegisterDevice.ashx?DID="+regId+"&TID="+DeviceType);
				try{
				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Only a 200 response body is read; any other status leaves builder empty. Lines
				// are joined without separators.
				if(statusCode == 200){
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while((line = reader.readLine()) != null){
				builder.append(line);
				}
				Log.d("Response***",builder.toString());
				}
				} catch (ClientProtocolException e) {
				e.printStackTrace();
				} catch (IOException e) {
				e.printStackTrace();
				}
				// Placed after the try so connections are released whether or not the request
				// succeeded.
				client.getConnectionManager().shutdown();
	        	
	        			
	        	runOnUiThread( new Runnable() {
						
					@Override
					public void run() {
						
						// the registration response is checked but not acted on
						if(builder.toString().equals("True"))
						{
						}
						
					}
				});

	        	return null;
	        }
	        
	        /**
	         * After completing background task Dismiss the progress dialog
	         * **/
	        protected void onPostExecute(String args) {
	            // show a pending notification message, then dismiss the dialog
	        	if(!not_content.equals(""))
				{
	        		// Runs after registration finishes; the alert cannot be cancelled by tapping
	        		// outside it, so only the Ok button closes it.
	        		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main.this);
	        		// set dialog message
	        		alertDialogBuilder.setTitle("Club Notifications");
	        		alertDialogBuilder.setMessage(not_content).setCancelable(false).setPositiveButton("Ok",
	        			new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog,int id) {
	        				// if this button is clicked, just close
	        				// the dialog box and do nothing
	        				dialog.cancel();
	        			}
	        		});
	        		// create alert dialog
	        		AlertDialog alertDialog = alertDialogBuilder.create();
	        		// show it
	        		alertDialog.show();
				}
	            // The progress dialog is dismissed here whether or not an alert was shown.
	            progressDialog.dismiss();
	        }
	 
	    }

	@Override
	protected void onDestroy() {
		// a dialog left showing would leak this screen's window
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}
}
