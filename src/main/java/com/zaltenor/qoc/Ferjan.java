/*
 * Shows a screen with an HTML intro block and a list of entries fetched from a web service, plus a
 * slide-out grid menu and Arabic/English buttons. onCreate reads the stored language and the
 * launch extras "id" and "title". When a network is connected it starts fetchContent, whose
 * background step runs getIntro then getItems to fill myHtmlContent and myList, then posts UI work
 * that renders both. The grid, drawer and language buttons are found in onContentChanged, which
 * setContentView triggers, so they exist before onCreate uses them.
 */
package com.zaltenor.qoc;

import android.app.Activity;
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ferjan extends Activity {

	/**
	 * Created in fetchContent.onPreExecute and dismissed in onPostExecute or onDestroy; it stays
	 * null when no fetch started, hence the null check in onDestroy.
	 */
	private ProgressDialog progressDialog;

	String lang;
	Resources res;
	ListView lv;
	WebView wv_details; 
	SharedPreferences myPrefs;
	/**
	 * Sent as the IID query value by getIntro; if the extras lack "id" it becomes null and
	 * encodeQueryValue sends the text "null".
	 */
	String id_str ="";
	String title = "";
	/**
	 * Written by getIntro on the background thread and read later on the UI thread; left "" when
	 * the request or parse fails, which skips loading the WebView.
	 */
	String myHtmlContent = "";

	GridView gridView;
	MultiDirectionSlidingDrawer mDrawer;
	Button btn_ar, btn_en;
	/**
	 * Rows built by getItems; both the list adapter and the row click handler index it by
	 * position.
	 */
	ArrayList<HashMap<String, String>> myList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ferjan);
		// The language choice is shared with other screens through this preferences file; "en" is
		// assumed when nothing is stored.
		myPrefs = getSharedPreferences("myPrefs",Context.MODE_PRIVATE);

		res = getResources();
		lang = myPrefs.getString("Language", "en");

		Bundle extras = getIntent().getExtras();
		// The views, the fetch and the menu grid are set up only when the screen was launched with
		// extras.
		if(extras != null){
			id_str = extras.getString("id");
			title = extras.getString("title");

			if (title != null){
				TextView txt_sub_title = (TextView) findViewById(R.id.txt_sub_title);
				txt_sub_title.setText(Html.fromHtml(title));
			}

			wv_details = (WebView) findViewById(R.id.wv_details);
			lv = (ListView) findViewById(R.id.list_view);
			
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			// A null NetworkInfo means no active network; that case and a disconnected network
			// both only show a toast, leaving the intro and list empty.
			if (info != null) {
				if (!info.isConnected()){
					Toast.makeText(Ferjan.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
				}else{
					new fetchContent().execute("");
				}
			} else {
				Toast.makeText(Ferjan.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
			}
			
			ImageButton img_back = (ImageButton) findViewById(R.id.img_back);
			img_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			TextView txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			// language buttons
			if (lang.equals("ar")){
				// Only the Arabic state is set in code; for English the buttons keep their layout
				// backgrounds. btn_ar and btn_en are already set because setContentView invoked
				// onContentChanged.
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			}

			gridView.setAdapter(new ImageAdapter(this,lang));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,
						View v, int position, long id) {
					Intent intent;
					// Positions 0 to 9 follow the icon order in ImageAdapter. CLEAR_TOP removes
					// any activities stacked above an existing instance of the target.
					switch (position) {
					case 0:
						intent = new Intent(Ferjan.this, About.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(Ferjan.this, Events.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(Ferjan.this, NewsTab.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(Ferjan.this, ProductTab.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case 4:
						intent = new Intent(Ferjan.this, Programs.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case 5:
						intent = new Intent(Ferjan.this, Sports.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case 6:
						intent = new Intent(Ferjan.this, Suggesion.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case 7:
						intent = new Intent(Ferjan.this, Survey.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case 8:
						intent = new Intent(Ferjan.this, Malfunction.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case 9:
						intent = new Intent(Ferjan.this, Settings.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					}
				}
			});
		}

	}
	/**
	 * Handler for both language buttons. Example: resources are in "en" and the Arabic button is
	 * tapped, so localeString becomes "ar". The two differ, so an Arabic Locale is applied and the
	 * screen restarts; tapping Arabic again while already "ar" only rewrites the preference and
	 * backgrounds.
	 */
	public void btn_lang_click(View v) {

		Button but = (Button) v;		
		String current = res.getConfiguration().locale.getLanguage().toLowerCase();
		// Starting from the current language means a view that is neither button leaves the two
		// equal and causes no restart.
		String localeString = current;

		if (but.equals(btn_ar)) {
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);

			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language",	 "ar");
			prefsEditor.commit();
		} else if (but.equals(btn_en)) {
			localeString = "en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);

			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language",	 "en");
			prefsEditor.commit();
		} 

		// finish then startActivity(getIntent()) recreates this screen with the same id and title
		// extras, so its layout and strings reload under the new locale.
		if (!(current.equalsIgnoreCase(localeString)) && (localeString.length() > 0)) {
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(localeString.toLowerCase());
			res.updateConfiguration(conf, dm);
			finish();
			startActivity(getIntent());
		}
	}
	
	/**
	 * Runs on the background thread. Key names get the suffix "Ar" for Arabic, so "FarejName"
	 * becomes "FarejNameAr"; email, number and coordinates have no language variant. On a parse
	 * error the trace is printed and rows added before the error remain.
	 */
	private void getItems() {  
		String content_lang = "";
		if(lang.equals("ar"))
		{
			content_lang = "Ar";
		}
		myList = new ArrayList<HashMap<String, String>>();  


		JSONParser jParser = new JSONParser();  
		// getting JSON string from URL  
		String readFeed = jParser.readJSON("http://iphone.sportsapp.example//Requests/GetFerjanList.ashx");  

		try {  
			JSONObject json = new JSONObject(readFeed);  

			JSONObject MianObj = json.getJSONObject("Ferjan");

			JSONArray itemObj_arr = MianObj.getJSONArray("FerjanItem");  
			for (int i = 0; i < itemObj_arr.length(); i++) {  
				JSONObject c = itemObj_arr.getJSONObject(i);  

				// Storing each json item in variable  

				String name = c.getString("FarejName"+content_lang);  
				String ContactEmail = c.getString("ContactEmail");
				String ContactPerson = c.getString("ContactPerson"+content_lang);
				String ContactNumber = c.getString("ContactNumber");
				String latitude = c.getString("latitude");				
				String longitude = c.getString("longitude");
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				map.put("ContactEmail", ContactEmail);
				map.put("ContactPerson", ContactPerson);
				map.put("ContactNumber", ContactNumber);
				map.put("latitude", latitude);
				map.put("longitude", longitude);

				// adding HashList to ArrayList  
				
				myList.add(map); 

			}  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  

	}
/**
 * Also runs on the background thread. Keeps only the first ContentItem's HtmlContent field,
 * suffixed "Ar" for Arabic; an empty array or a missing key throws, is printed, and leaves
 * myHtmlContent unchanged.
 */
private void getIntro()
{

	String content_lang = "";
	if(lang.equals("ar"))
	{
		content_lang = "Ar";
	}

	JSONParser jParser = new JSONParser();  
	// getting JSON string from URL  
	String readFeed = jParser.readJSON("http://iphone.sportsapp.example//Requests/GetIntro.ashx?IID="+encodeQueryValue(id_str));  


	try {  

		JSONObject json = new JSONObject(readFeed);  

		JSONObject MianObj = json.getJSONObject("Content");
		JSONArray itemObj_arr = MianObj.getJSONArray("ContentItem");  
		JSONObject c = itemObj_arr.getJSONObject(0);  
		
		myHtmlContent = c.getString("HtmlContent"+content_lang);  
		
	} catch (Exception e) {  
		e.printStackTrace();  
	}  

}

/**
 * String.valueOf turns null into the text "null", so null input does not fail. Every Java platform
 * must support UTF-8, so the catch only wraps a checked exception.
 */
private static String encodeQueryValue(String value)
{
	try {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	} catch (UnsupportedEncodingException e) {
		throw new IllegalStateException(e);
	}
}

/**
 * The framework calls this while setContentView installs the layout, before onCreate continues, so
 * these fields are ready for the grid and language setup there.
 */
@Override
public void onContentChanged() {
	super.onContentChanged();

	gridView =  (GridView) findViewById(R.id.grid_view);
	mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
	btn_ar = (Button) findViewById(R.id.btn_ar);
	btn_en = (Button) findViewById(R.id.btn_en);

}


/**
 * onPreExecute shows a non-cancelable dialog on the UI thread. doInBackground performs both
 * network reads in order and posts the view binding, and onPostExecute dismisses the dialog.
 */
class fetchContent extends AsyncTask<String, String, String> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();


		progressDialog = new ProgressDialog(Ferjan.this);
		progressDialog.setMessage("Loading ...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	@Override
	protected String doInBackground(String... args) {



		getIntro();
		getItems();
		
		// Views may only be touched on the UI thread, so binding is posted there after
		// myHtmlContent and myList have been fully written above.
		runOnUiThread(new Runnable() {
			public void run() {
				if (!myHtmlContent.equals("")){
					// Each percent sign becomes its HTML character reference, which shows as the
					// same symbol, so the data handed to the WebView holds no bare percent.
					myHtmlContent = myHtmlContent.replace("%", "&#37;");
					wv_details.loadDataWithBaseURL(null, myHtmlContent, "text/html", "utf-8", null);
				}
				

				lv = (ListView) findViewById(R.id.list_view);

				SimpleAdapter adapter = new SimpleAdapter(Ferjan.this, myList, 
						R.layout.list_item, 
						new String[] { "name"}, 
						new int[] { R.id.txt_title});
				lv.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(lv);
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {


						Intent in = new Intent(getApplicationContext(), FederationDetails.class);
						// Looks up the tapped row by position in myList, the same list backing the
						// adapter.
						HashMap<String, String> ar = myList.get(position);
						
						in.putExtra("name", ar.get("name"));
						in.putExtra("Content", ar.get("Content"));
						in.putExtra("Email", ar.get("ContactEmail"));
						in.putExtra("ContactPerson", ar.get("ContactPerson"));
						in.putExtra("ContactNumber", ar.get("ContactNumber"));
						in.putExtra("pobox", ar.get("pobox"));
						in.putExtra("latitude", ar.get("latitude"));
						in.putExtra("longitude", ar.get("longitude"));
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
