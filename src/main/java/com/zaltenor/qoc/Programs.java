/*
 * Lists the available programs, downloaded as JSON, and opens ProgramDetails for the tapped row.
 * onCreate checks the network first and starts the background fetchContent task only when a
 * connection is up; otherwise it shows a toast and the list stays empty. The task shows a blocking
 * progress dialog, parses the items into myList in the saved language and sets the list adapter on
 * the UI thread. It also sets a click handler that passes the matching row's content and link to
 * the details screen. It has the same grid menu, language buttons, binding in onContentChanged and
 * restart-on-language-change behaviour as the other screens.
 */
package com.zaltenor.qoc;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Programs extends ListActivity {

	MultiDirectionSlidingDrawer mDrawer;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, or in onDestroy if the screen closes
	 * first.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt by each fetch; the row click handler reads it by position, so its order must match
	 * the adapter's rows.
	 */
	ArrayList<HashMap<String, String>> myList;
	String lang;
	SharedPreferences myPrefs;
	Resources res;
	Button btn_ar, btn_en;
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.programs);

		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		res = getResources();
		lang = myPrefs.getString("Language","en");

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = cm.getActiveNetworkInfo();
    	// A null NetworkInfo means there is no active network; either that or a network that is
    	// not connected shows the same toast and skips the download.
    	if(info==null)
    	{
    		Toast.makeText(this,getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    	}
    	else if(!info.isConnected())
    	{
    		Toast.makeText(this,getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    	}else{
		
		// The string argument is passed to doInBackground, which does not read it.
		new fetchContent().execute("");
    	}
    	
    	// Only the Arabic case repaints the buttons; otherwise the layout's own backgrounds stay.
    	if(lang.equals("ar"))
		{
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
		}
    	
    	gridView.setAdapter(new ImageAdapter(this,lang));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View v,
		                int position, long id) {
		        	// Positions 0 to 9 open the same screens as on the other screens; position 4
		        	// reopens this list, and CLEAR_TOP removes any screens above an instance
		        	// already in the task.
		        	switch(position)
		        	{
		        		case 0:
		        		{
		        			Intent About_intent = new Intent(Programs.this, About.class);
		    				About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(About_intent);
		        			break;
		        		}
		        		case 1:
		        		{
		        			Intent Events_intent = new Intent(Programs.this, Events.class);
		    				Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Events_intent);
		        			break;
		        		}
		        		case 2:
		        		{
		        			Intent NewsTab_intent = new Intent(Programs.this, NewsTab.class);
		    				NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(NewsTab_intent);
		        			break;
		        		}
		        		case 3:
		        		{
		        			Intent ProductTab_intent = new Intent(Programs.this, ProductTab.class);
		    				ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(ProductTab_intent);
		        			break;
		        		}
		        		case 4:
		        		{
		        			Intent Programs_intent = new Intent(Programs.this, Programs.class);
		    				Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Programs_intent);
		        			break;
		        		}
		        		case 5:
		        		{
		        			Intent Sports_intent = new Intent(Programs.this, Sports.class);
		    				Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Sports_intent);
		        			break;
		        		}
		        		case 6:
		        		{
		        			Intent Suggesion_intent = new Intent(Programs.this, Suggesion.class);
		    				Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Suggesion_intent);
		        			break;
		        		}
		        		case 7:
		        		{
		        			Intent Survey_intent = new Intent(Programs.this, Survey.class);
		    				Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Survey_intent);
		        			break;
		        		}
		        		case 8:
		        		{
		        			Intent Malfunction_intent = new Intent(Programs.this, Malfunction.class);
		    				Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Malfunction_intent);
		        			break;
		        		}
		        		case 9:
		        		{
		        			Intent Settings_intent = new Intent(Programs.this, Settings.class);
		    				Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				startActivity(Settings_intent);
		        			break;
		        		}
		        		}
		        	}
		    	});

	}

	/**
	 * The download and parsing run on a worker thread; the dialog and the list adapter are handled
	 * on the UI thread.
	 */
	class fetchContent extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Programs.this);
			progressDialog.setMessage("Loading ...");
			progressDialog.setIndeterminate(false);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... args) {
			// A suffix for the JSON field names: with lang "ar", the keys read are "TitleAr",
			// "ShareURLAr" and "ContentAr"; any other language reads "Title", "ShareURL" and
			// "Content".
			String content_lang="";
			if(lang.equals("ar"))
			{
				content_lang="Ar";
			}
			myList = new ArrayList<HashMap<String, String>>();
			
			JSONParser jParser = new JSONParser();
			String jsonurl = "http://api.client.example//Requests/GetPrograms.ashx";
			// The whole response text is returned and parsed as a single JSON object below.
			String readFeed = jParser.readJSON(jsonurl);
			try {
				JSONObject jsonObject = new JSONObject(readFeed);
				// The expected shape is an object whose "Program" object holds a "ProgramItem"
				// array, with one element per list row.
				JSONObject object = jsonObject.getJSONObject("Program");
				JSONArray object_arr = object.getJSONArray("ProgramItem");

				for (int i = 0; i < object_arr.length(); i++) {
					JSONObject c = object_arr.getJSONObject(i);
					// getString throws JSONException when a key is missing, which ends the loop
					// and leaves only the items read before it.
					String title = c.getString("Title"+content_lang);
					String ShareURL = c.getString("ShareURL"+content_lang);
					String Content = c.getString("Content"+content_lang);

					// Neutral keys are used whatever the language: "title" is shown in the row,
					// and "ShareURL" and "Content" are passed on when the row is tapped.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", title);
					map.put("ShareURL", ShareURL);
					map.put("Content", Content);

					myList.add(map);
				}

			} catch (JSONException e) {
				// On a parse error the stack trace is printed, and the list is still shown with
				// whatever items were added before the failure.
				e.printStackTrace();
			}

			// Adapters and listeners must be set on the UI thread, so this work is posted there
			// from the worker thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// Only the "title" value of each map is shown, in the row's txt_title view.
					SimpleAdapter adapter = new SimpleAdapter(Programs.this,
							myList, R.layout.list_item, new String[] { "title" },
							new int[] { R.id.txt_title });

					setListAdapter(adapter);

					ListView lv = getListView();
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent in = new Intent(getApplicationContext(),
									ProgramDetails.class);
							// The position indexes myList directly because the adapter was built
							// over this same list.
							HashMap<String, String> ar = myList.get(position);
							in.putExtra("title", ar.get("title"));

							// These keys match what ProgramDetails reads: "content" is loaded into
							// its WebView and "sharedURL" into its sharedURL field.
							in.putExtra("content", ar.get("Content"));
							in.putExtra("sharedURL", ar.get("ShareURL"));
							startActivity(in);
						}
					});
				}
			});

			// The result is ignored; onPostExecute only dismisses the dialog.
			return null;
		}

		@Override
		protected void onPostExecute(String args) {
			progressDialog.dismiss();
		}
	}
	
	public void btn_lang_click(View v)
    {
    	Button but = (Button) v;
    	// The active configuration's language, lowercased, which is compared with the chosen one
    	// below.
    	String current = res.getConfiguration().locale.getLanguage().toLowerCase();
		String localeString = current;
		if(but.equals(btn_ar))
		{
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "ar");
			// commit writes synchronously, so the restarted screen reads the new language.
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

	    // Example: the current language is "en" and Arabic is pressed, so the locale becomes "ar"
	    // and the screen restarts, which fetches the list again with the "Ar" field names.
	    if(!current.equalsIgnoreCase(localeString))
	    {
	        if(localeString.length() > 0)
	        {
	            DisplayMetrics dm = res.getDisplayMetrics();
	            Configuration conf = res.getConfiguration();
	            conf.locale = new Locale(localeString.toLowerCase());  // Lowercase only
	            res.updateConfiguration(conf, dm);
	            finish();
	            startActivity(getIntent());
	        }
	    }
    }

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// setContentView triggers this, so these fields are set before onCreate uses them.
		gridView = (GridView) findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		
		btn_ar = (Button)findViewById(R.id.btn_ar);
		btn_en = (Button)findViewById(R.id.btn_en);
		
	}
	@Override
	protected void onDestroy() {
		// a dialog left showing would leak this screen's window
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}
}
