/*
 * Loads the store list as JSON on a background task, but only when a connected network is found.
 * Each store becomes a map of strings, using the Arabic or plain field names as the saved language
 * requires. The list is shown through ImagAdaptor, and tapping a row opens StoreDetails with that
 * store's fields as extras. myList is filled on the worker thread and then read on the UI thread
 * by the adapter and the click handler. A non-cancelable progress dialog covers the load; it is
 * closed in onPostExecute, or in onDestroy.
 */
package com.zaltenor.qoc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreList extends Activity {

	ArrayList<HashMap<String, String>> myList;
	ListView list;
	SharedPreferences myPrefs;
	String lang;
	ImagAdaptor adapter;
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list);
		
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
        lang =  myPrefs.getString("Language", "en");
        
        // getActiveNetworkInfo returns null when there is no active network. That case and a
        // network that is not connected both show the same toast and skip loading, so the list
        // stays empty.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			if (!info.isConnected()) {
				Toast.makeText(this,this.getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
			} else {
				new fetchContent().execute("");
			}
		} else {
			Toast.makeText(this,this.getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Parses the feed in doInBackground and posts the adapter setup to the UI thread itself,
	 * because views may only be touched there. onPostExecute only closes the dialog.
	 */
	class fetchContent extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(StoreList.this);
	        progressDialog.setMessage("Loading ...");
	        progressDialog.setIndeterminate(false);
	        progressDialog.setCancelable(false);
	        progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... args){
			// Arabic fields use the same key with an "Ar" suffix; for example, "StoreName" becomes
			// "StoreNameAr". English uses the bare keys, and latitude, longitude and Image have no
			// language variant.
			String content_lang = "";
			
			if(lang.equals("ar")){
	    		content_lang = "Ar";
	    	}
			
			myList = new ArrayList<HashMap<String, String>>();
			
			JSONParser jParser = new JSONParser();			
			String readFeed = jParser.readJSON("http://iphone.stores.example//Requests/GetStoresList.ashx");	
			
			try {
				// The expected shape is {"Store":{"StoreItem":[...]}}. A JSONException, including
				// one for a missing key, ends the loop, but stores parsed before it stay in myList
				// and are still shown.
				JSONObject json = new JSONObject(readFeed);
				JSONObject MianObj = json.getJSONObject("Store");
				JSONArray itemObj_arr = MianObj.getJSONArray("StoreItem");
				for (int i = 0; i < itemObj_arr.length(); i++) {
					JSONObject c = itemObj_arr.getJSONObject(i);
					String title = c.getString("StoreName"+ content_lang);
					String Address = c.getString("Address"+ content_lang);
					String Content = c.getString("Description"+ content_lang);
					String OpeningHours = c.getString("OpeningHours"+ content_lang);
					
					String latitude = c.getString("latitude");
					String longitude = c.getString("longitude");
					JSONArray image_arr = c.getJSONArray("Image");
		    		String Images = "";
		    		// Strips bracket, quote and backslash characters from each entry; for example,
		    		// ["a\/b.jpg"] becomes a/b.jpg. Images is empty on the first pass, so the loop
		    		// always stops after entry 0. An empty array leaves Images as "".
		    		for (int j = 0; j < image_arr.length(); j++) {
		    			String imag_str = image_arr.getString(j);
		    			imag_str = imag_str.replace("[\"", "");
		    			imag_str = imag_str.replace("\"", "");
		    			imag_str = imag_str.replace("]", "");
		    			imag_str = imag_str.replace("\\", "");
		    			if(Images.equals("")){
		    				Images = imag_str;
		    				break;
		    			}
		    		}
		    		
		    		// The map keys differ from the extra keys StoreDetails reads, so the click
		    		// handler renames "title" to "name" and "Content" to "Description".
		    		HashMap<String, String> map = new HashMap<String, String>();
		    		map.put("title", title);
					map.put("Address", Address);
					map.put("Image", Images);
					map.put("Content", Content);
					map.put("OpeningHours", OpeningHours);
					
					map.put("latitude", latitude);
					map.put("longitude", longitude);
					
					myList.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			runOnUiThread(new Runnable() {
				public void run() {
					list =(ListView)findViewById(R.id.list);
					adapter = new ImagAdaptor(StoreList.this, myList, R.layout.list_item_stores);			
				    list.setAdapter(adapter);
				    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							Intent in = new Intent(getApplicationContext(), StoreDetails.class);               		
	                   		// The position indexes myList directly, which holds because the
	                   		// adapter was built from this same list in the same order.
	                   		HashMap<String,String> ar =  myList.get(position); 
	                   		in.putExtra("name", ar.get("title"));
	                   		in.putExtra("Description", ar.get("Content"));
	                   		in.putExtra("Address", ar.get("Address"));
	                   		in.putExtra("OpeningHours", ar.get("OpeningHours"));
	                   		
	                   		in.putExtra("latitude", ar.get("latitude"));
	                   		in.putExtra("longitude", ar.get("longitude"));
	                   		
	                   		in.putExtra("Image", ar.get("Image"));
	                		startActivity(in);
			            }
				    });
				}
			});
			
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground returns, including after a caught
		 * JSONException.
		 */
		protected void onPostExecute(String args) {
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
