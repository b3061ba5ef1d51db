/*
 * Lists interviews from a web service and opens NewsDetails for the tapped one. onCreate reads the
 * stored language and, when a network is connected, runs fetchContent. That task shows a dialog,
 * parses the feed into myList on a background thread, then posts the ImagAdaptor and click handler
 * to the UI thread. The dialog closes in onPostExecute or in onDestroy.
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

public class InterviewsList extends Activity {

	/**
	 * Each map holds title, ShareURL, Image and Content; ImagAdaptor reads title and Image, and
	 * the click handler reads the rest.
	 */
	ArrayList<HashMap<String, String>> myList;
	private ProgressDialog progressDialog;
	ListView list; 
	ImagAdaptor adapter;
	String lang;
	SharedPreferences myPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		myPrefs = getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		lang = myPrefs.getString("Language", "en");
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// A null NetworkInfo means no active network; both failure paths only show a toast and the
		// list stays empty.
		if (info != null) {
			if (!info.isConnected()){
				Toast.makeText(InterviewsList.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
			}else{
				new fetchContent().execute("");
			}
		} else {
			Toast.makeText(InterviewsList.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
		}
	}
	class fetchContent extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();


			progressDialog = new ProgressDialog(InterviewsList.this);
			progressDialog.setMessage("Loading ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... args) {

			// Sent as the lng query value: "ar" for Arabic and "en" for any other stored value, so
			// the server returns text in that language and the keys need no suffix.
			String content_lang = "en";
			if(lang.equals("ar"))
			{
				content_lang = "ar";
			}


			// Recreated on each fetch; if parsing fails partway, the rows added before the error
			// stay and are still shown.
			myList = new ArrayList<HashMap<String, String>>();  

			JSONParser jParser = new JSONParser();  

			String readFeed = jParser.readJSON("http://iphone.sportsapp.example//Requests/GetInterviews.ashx?lng="+content_lang);  

			try {  

				JSONObject json = new JSONObject(readFeed);  

				JSONObject MianObj = json.getJSONObject("Interviews");
				JSONArray itemObj_arr = MianObj.getJSONArray("InterviewsItem");  
				for (int i = 0; i < itemObj_arr.length(); i++) {  
					JSONObject c = itemObj_arr.getJSONObject(i);  

					// Feed keys are renamed: "link" is stored as ShareURL and "Description" as
					// Content, the names the click handler reads.
					String title = c.getString("title");
					String ShareURL = c.getString("link");
					String image = c.getString("Image");
					String Content = c.getString("Description");

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("title", title);
					map.put("ShareURL", ShareURL);
					map.put("Image", image);
					map.put("Content", Content);


					// adding HashList to ArrayList  
					myList.add(map); 
				}  
			} catch (JSONException e) {  
				e.printStackTrace();  
			}  
			



			// Views may only be touched on the UI thread, so the adapter and listener are set
			// there, after myList is complete.
			runOnUiThread(new Runnable() {
				public void run() {



					list=(ListView)findViewById(R.id.list); 


					adapter = new ImagAdaptor(InterviewsList.this, myList,R.layout.list_item_news);
					list.setAdapter(adapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							Intent in = new Intent(getApplicationContext(), NewsDetails.class);
							HashMap<String, String> ar = myList.get(position);
							// Extras use the names NewsDetails reads: content and sharedURL differ
							// from the map keys Content and ShareURL.
							in.putExtra("title", ar.get("title"));
							in.putExtra("content", ar.get("Content"));
							in.putExtra("sharedURL", ar.get("ShareURL"));

							startActivity(in);

						}
					});

				}
			});




			return null;
		}
		@Override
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
