/*
 * Shows a list of magazines fetched as JSON for the stored language, and opens a tapped magazine's
 * PDF link through an ACTION_VIEW intent. onCreate reads the language, checks connectivity and
 * starts fetchContent only when a network is connected. The task shows a modal dialog, builds
 * myList off the UI thread, then posts a runnable that binds the adapter and click listener, and
 * onPostExecute dismisses the dialog. myList is written by the worker thread and read by the click
 * handler, which relies on row positions matching list indexes.
 */
package com.zaltenor.qoc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

public class MagazineList extends Activity {
	
	/**
	 * Language code that must be set in onCreate before fetchContent starts, because
	 * doInBackground reads it.
	 */
	String lang;
    // Progress Dialog
	private ProgressDialog progressDialog;
	
	ListView list;
    ImagAdaptor adapter; 
    
    /**
     * One map per magazine with the keys title, ShareURL, Image and PDF, rebuilt on every fetch.
     */
    ArrayList<HashMap<String, String>> myList;
    
    SharedPreferences myPrefs;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_list);
		setContentView(R.layout.news_list);
		
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// Falls back to "en" when no Language value has been stored.
		lang = myPrefs.getString("Language", "en");
		
		// If there is no internet connection;
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, so both the null case and
		// the disconnected case show the same toast and never fetch, leaving the list without an
		// adapter.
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
		
	}
       
    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    class fetchContent extends AsyncTask<String, String, String> {
    	
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MagazineList.this);
    		progressDialog.setMessage("Loading ...");
    		progressDialog.setIndeterminate(false);
    		// Not cancelable, so the user cannot dismiss it before onPostExecute does.
    		progressDialog.setCancelable(false);
    		progressDialog.show();
        }
       
        @Override
        protected String doInBackground(String... args) {
        	
			// Any language other than "ar" requests English content, so a stored "fr" becomes
			// "en".
			String content_lang = "en";
			if(lang.equals("ar")){
				content_lang = "ar";
			}
			
			myList = new ArrayList<HashMap<String, String>>();
			
			// Creating JSON Parser object
		    JSONParser jParser = new JSONParser();
			// getting JSON string from URL
		    String readFeed = jParser.readJSON("http://app.example//Requests/GetMagazines.ashx?lng="+content_lang);
		    			
			JSONArray itemObj_arr = null;
			// A JSONException stops the loop at the bad entry but keeps earlier ones, so if the
			// third item lacks "PDF", the first two are still shown.
			try {
				JSONObject jObj = new JSONObject(readFeed);
				
				// Expects {"Magazines":{"MagazinesItem":[{title, link, Image, PDF}, ...]}}.
				itemObj_arr = jObj.getJSONObject("Magazines").getJSONArray("MagazinesItem");
				
				for (int i = 0; i < itemObj_arr.length(); i++) {
					JSONObject c = itemObj_arr.getJSONObject(i);
					String title = c.getString("title");
					String ShareURL = c.getString("link");
					String image = c.getString("Image");
					String PDF = c.getString("PDF");
					
					HashMap<String, String> map = new HashMap<String, String>();
					
					map.put("title", title);
					map.put("ShareURL", ShareURL);
					map.put("Image", image);
					map.put("PDF", PDF);
					
					myList.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Views may only be touched on the UI thread, so binding is posted from here after
			// myList is complete.
			runOnUiThread(new Runnable() {
				public void run() {
					
					list=(ListView)findViewById(R.id.list);
                    adapter = new ImagAdaptor(MagazineList.this, myList,R.layout.list_item_news);
                    list.setAdapter(adapter);
                    
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                            	
                            		// The adapter was built from myList, so the clicked position
                            		// indexes the same entry.
                            		HashMap<String, String> ar = myList.get(position);
                                          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ar.get("PDF")));
  
                                          startActivity(browserIntent);
                            };
                    });

					
				}
			});
			
			return null;
        }
        
        protected void onPostExecute(String args) {
            // dismiss the dialog once the data is loaded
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
