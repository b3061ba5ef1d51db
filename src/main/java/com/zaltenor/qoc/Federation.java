/*
 * Shows one section screen: an HTML intro fetched by id, a grid of entries from a JSON list feed,
 * and a sliding drawer of navigation cells plus language buttons. onCreate reads the id and title
 * extras and checks the network, then starts fetchContent. Its onPreExecute shows a progress
 * dialog. doInBackground fills myHtmlContent and myList, then queues the view updates on the main
 * thread, and onPostExecute dismisses the dialog. The layout, listName and listUrl fields decide
 * which feed and JSON keys are used. onContentChanged binds the drawer views as soon as the layout
 * is set.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Federation extends Activity{
	Button btn_ar,btn_en;
	SharedPreferences myPrefs;
	MultiDirectionSlidingDrawer mDrawer;
	Resources res;
	String lang;
	private ProgressDialog progressDialog;
	
	GridView  mygridView,gridView;
	WebView wv_details;
	
	 /**
	  * id_str is sent as IID to the intro request, and the value "6" suppresses the entry list;
	  * title is rendered as HTML into the sub-title.
	  */
	 String id_str="",title="";
	 // the screen's layout and list feed; Club shows its clubs through the same code
	 int layout = R.layout.federation;
	 /**
	  * listName builds every JSON key in getItems: with "Federation", the object "Federation"
	  * holds the array "FederationItem", whose names are read from "FederationName", or from
	  * "FederationNameAr" in Arabic.
	  */
	 String listName = "Federation";
	 String listUrl = "http://iphone.sportscommittee.example//Requests/GetFederationsList.ashx";
	 /**
	  * Filled on the background thread by getItems. The grid adapter and the item click handler
	  * both read it later, so list positions match grid positions.
	  */
	 ArrayList<HashMap<String, String>> myList;
	 
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // setContentView triggers onContentChanged, which binds gridView, btn_ar and btn_en before
	  // the lines below use them.
	  setContentView(layout);
	  Bundle extras = getIntent().getExtras();
	  // All setup below happens only when extras exist; without them the layout shows with no data
	  // and no listeners.
	  if (extras != null) {
	  id_str = extras.getString("id");
	  title = extras.getString("title");
	  if (title != null){
	    TextView txt_sub_title = (TextView) findViewById(R.id.txt_sub_title);
	    txt_sub_title.setText(Html.fromHtml(title));
	   }
	  mygridView = (GridView) findViewById(R.id.my_grid_view);
	  wv_details=(WebView) findViewById(R.id.wv_details);
	  
		  myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);
		  res = getResources();
		  
		  // Falls back to "en" when no language has been saved yet; getItems and getIntro pick
		  // their JSON keys from this value.
		  lang=myPrefs.getString("Language", "en");
		  
		  
		// check network connection
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network and a network that is not connected are handled the same way: a
			// toast, and no fetch.
			if (info == null) {
					Toast.makeText(this, getString(R.string.check_connection),
							Toast.LENGTH_SHORT).show();
			} else if (!info.isConnected()) {
				Toast.makeText(this, getString(R.string.check_connection),
						Toast.LENGTH_SHORT).show();
			} else {
				// The string argument is ignored by doInBackground.
				new fetchContent().execute("");
			}
		
		 // Hides the list for id "6", matching doInBackground, which skips getItems for that id.
		 if (id_str.equals("6"))
			  mygridView.setVisibility(View.GONE);
		 
		 ImageButton img_back=(ImageButton)findViewById(R.id.img_back);
		 img_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Federation.this.finish();
				}
			});
		 TextView txt_title=(TextView)findViewById(R.id.txt_title);
		 txt_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Federation.this.finish();
				}
			});
			// Only Arabic changes the button backgrounds here; for any other saved language, the
			// layout's own backgrounds stay.
			if(lang.equals("ar")){
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			}
			
			
			gridView.setAdapter(new ImageAdapter(this,lang));
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					// Each position 0 to 9 opens one screen with FLAG_ACTIVITY_CLEAR_TOP, so if
					// that screen is already in the task, the activities above it are closed
					// instead of a new copy being stacked. Any other position does nothing.
					switch (position) {
					case 0:
						
						Intent About_intent= new Intent(Federation.this,About.class);
						About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(About_intent);
						
						
						
						break;
					case 1:	
						Intent Events_intent= new Intent(Federation.this,Events.class);
						Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Events_intent);
						
						break;
						
					case 2:
						Intent NewsTab_intent= new Intent(Federation.this,NewsTab.class);
						NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(NewsTab_intent);
						
						
						break;
					case 3:
						Intent ProductTab_intent= new Intent(Federation.this,ProductTab.class);
						ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(ProductTab_intent);
						
						break;
					case 4:
						Intent Programs_intent= new Intent(Federation.this,Programs.class);
						Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Programs_intent);
						
						break;
					case 5:
						Intent Sports_intent= new Intent(Federation.this,Sports.class);
						Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Sports_intent);
						
						
						break;
					case 6:
						Intent Suggesion_intent= new Intent(Federation.this,Suggesion.class);
						Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Suggesion_intent);
						
						break;
					case 7:
						Intent Survey_intent= new Intent(Federation.this,Survey.class);
						Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Survey_intent);
												
						break;
					case 8:
						Intent Malfunction_intent= new Intent(Federation.this,Malfunction.class);
						Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Malfunction_intent);
												
						break;
					case 9:
						Intent Settings_intent= new Intent(Federation.this,Settings.class);
						Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Settings_intent);
						
						break;
						
					
				    }
				}
			}); 
			   
			
	  }
	 }
	 /**
	  * Saves the tapped language and restarts only when it differs from the current configuration
	  * language. Example: the locale is "en" and Arabic is tapped, so localeString becomes "ar",
	  * the configuration is updated and the screen restarts. Tapping English in that state saves
	  * "en" but restarts nothing.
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
			    // Restarting with getIntent() keeps the id and title extras, so onCreate fetches
			    // the same content again with the new language keys.
			    finish();
				startActivity(getIntent());
			    }
			}
	}
	
	 /**
	  * Rebuilds myList from the list feed, one map per JSON item. The map keys are the ones the
	  * click handler copies into the details intent.
	  */
	 private void getItems() {
			String content_lang="";	
			// Arabic selects the "Ar"-suffixed keys, for example "DescriptionAr"; every other
			// language reads the unsuffixed keys.
			if(lang.equals("ar"))	
				content_lang="Ar";
			
			myList = new ArrayList<HashMap<String,String>>();
			
			// Creating JSON Parser instance
    		JSONParser jParser = new JSONParser();
    		
    		// getting JSON string from URL
        	String readFeed = jParser.readJSON(listUrl);
        	
		    // Any parse failure or missing key ends the loop. Entries added before it stay in
		    // myList, and the exception is only printed.
		    try {
	
				JSONObject json = new JSONObject(readFeed);	
				JSONObject MianObj = json.getJSONObject(listName);		
				JSONArray itemObj_arr = MianObj.getJSONArray(listName + "Item");
				for (int i = 0; i < itemObj_arr.length(); i++) {
					JSONObject c = itemObj_arr.getJSONObject(i);					
					String name = c.getString(listName + "Name" + content_lang);
					String Image = c.getString("ImageUrl");
					String Content=c.getString("Description" + content_lang);
					String Tel=c.getString("Tel");
					String Fax=c.getString("Fax");
					String Email=c.getString("Email");
					String website=c.getString("website");
					String pobox=c.getString("pobox");
					String latitude=c.getString("latitude");
					String longitude=c.getString("longitude");
					// Add values in HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", name);
					map.put("Image", Image);
					map.put("Content", Content);
					map.put("Tel", Tel);
					map.put("Fax", Fax);
					map.put("Email", Email);		
					map.put("website", website);	
					map.put("pobox", pobox);	
					map.put("latitude", latitude);	
					map.put("longitude", longitude);	
				
					myList.add(map);

				}
				
			} catch (Exception e) {
				
			  e.printStackTrace();
			}	
			
    	
    }
		
     /**
      * An empty value means no intro to show. getIntro sets it on the background thread and the UI
      * runnable reads it.
      */
     private String myHtmlContent="";
     private void getIntro() {
    		String content_lang="";	
    		if(lang.equals("ar"))	
    			content_lang="Ar";
    		
    		// Creating JSON Parser instance
    		JSONParser jParser = new JSONParser();
    		
    		// getting JSON string from URL
    		String url="http://iphone.sportscommittee.example//Requests/GetIntro.ashx?IID="+id_str;
        	// The request differs per screen only by id_str, sent as the IID query value.
        	String readFeed = jParser.readJSON(url);
        	
        	
		    try {
	
				JSONObject json = new JSONObject(readFeed);		
				JSONObject MianObj = json.getJSONObject("Content");		
				JSONArray itemObj_arr = MianObj.getJSONArray("ContentItem");
				
					// Only the first ContentItem is used; any others in the array are ignored.
					JSONObject c = itemObj_arr.getJSONObject(0);					
					myHtmlContent = c.getString("HtmlContent" + content_lang);
							
			} catch (Exception e) {
			  e.printStackTrace();
			}	
	    	
	    }
    /**
     * Runs whenever setContentView installs the layout, so these views are bound before onCreate
     * continues past that call.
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
     * Loads the screen's data off the main thread between showing and dismissing a progress dialog
     * that cannot be cancelled.
     */
    class fetchContent extends AsyncTask<String, String, String> {
        
        @Override
       protected void onPreExecute() {
           super.onPreExecute();
           progressDialog = new ProgressDialog(Federation.this);
           progressDialog.setMessage("Loading ...");
           progressDialog.setIndeterminate(false);
           progressDialog.setCancelable(false);
           progressDialog.show();
       }
        
        /**
        * Loads the intro text and the federation list, then fills the views
        * */
       protected String doInBackground(String... args) {
    	   // Both network reads run here, on the background thread, one after the other.
    	   getIntro();
    	   if(!id_str.equals("6"))
    	   getItems();
           
           // updating UI from Background Thread
           runOnUiThread(new Runnable() {
        	   
               public void run() {  
            	   
            	   if(!myHtmlContent.equals("")){
            		   
                		   	   // Replaces each % with its HTML entity: "50%" becomes "50&#37;",
                		   	   // which still renders as 50%.
                		   	   myHtmlContent = myHtmlContent.replace("%", "&#37;");

            			   wv_details.loadDataWithBaseURL(null, 
            	                   myHtmlContent,
            		               "text/html", "utf-8", null);
                		
            		   
            	   }
            	   
            	   if(!id_str.equals("6")){
						mygridView.setAdapter(new GridViewAdapter
										(Federation.this, myList,R.layout.grid_item2));
						Utility.setListViewHeightBasedOnChildren(mygridView, 2);
						
						mygridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
					 
								Intent in = new Intent(
										getApplicationContext(),
											FederationDetails.class);
								
								// The position indexes myList directly, which works because the
								// adapter was built from that same list.
								HashMap<String, String> ar = myList.get(position);
								in.putExtra("name", ar.get("name"));		
								in.putExtra("Image", ar.get("Image"));  
								in.putExtra("Content", ar.get("Content"));	
								in.putExtra("Tel", ar.get("Tel"));	
								in.putExtra("Fax", ar.get("Fax"));	
								in.putExtra("Email", ar.get("Email"));	
								in.putExtra("website", ar.get("website"));	
								in.putExtra("pobox", ar.get("pobox"));	
								in.putExtra("latitude", ar.get("latitude"));	
								in.putExtra("longitude", ar.get("longitude"));	
								

								startActivity(in);
						

							}
						});	
            	   }
               }
          });
          // The result is unused; onPostExecute only dismisses the dialog.
          return null;
          }          
         
         /**
        * After completing background task Dismiss the progress dialog
        * **/
       protected void onPostExecute(String args) {
	    // dismiss the dialog after loading the content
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
