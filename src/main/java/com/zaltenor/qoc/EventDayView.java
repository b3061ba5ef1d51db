/*
 * Shows the events of one calendar month as a list, with arrows that move the month and a grid of
 * shortcuts to the app's other sections. The JSON feed arrives as an intent extra. fetchContent
 * parses it off the main thread through readEvents into myList and the parallel StartDateList.
 * getDateEvents then filters both by month and year and binds the matches to the list. onClick and
 * setListToDate rerun that filter whenever the month changes, and eventIntent packs a tapped event
 * into the extras EventDetails reads.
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
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDayView extends Activity implements View.OnClickListener {
    Resources res;
    /**
     * Pattern for the month title: the full month name followed by the four-digit year.
     */
    static final String dateTemplate = "MMMM yyyy";
    Button currentMonth;
    ImageView nextMonth;
    ImageView prevMonth;
    /**
     * myList holds every parsed event in feed order; eventList holds only the matches for the
     * shown month, and list row positions index eventList.
     */
    ArrayList<HashMap<String, String>> myList,eventList;
    ListView list,list_view;
    /**
     * Start date strings in feed order, where entry i belongs to myList entry i; getDateEvents
     * relies on this pairing when it copies matches by index.
     */
    List<String> StartDateList = new ArrayList<String>();
    Calendar _calendar;
    /**
     * month is 1-based (1 to 12), unlike Calendar.MONTH, so it can be compared directly with the
     * month text parsed from the feed dates.
     */
    int month, year;
    private final DateFormat dateFormatter = new DateFormat();
    String tag = "Day Calender";
    GridView gridView;
    String feed,lang;
    MultiDirectionSlidingDrawer mDrawer;
	Button btn_ar,btn_en;
	SharedPreferences myPrefs;
	private ProgressDialog progressDialog;
	TextView txt_no_events;
	/**
	 * All setup below runs only when the launching intent carries extras; without them the layout
	 * is shown with no data, no listeners and no grid adapter.
	 */
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_day);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	 feed = extras.getString("feed");
			 // The stored Language value defaults to "en"; it picks the JSON key suffix in
			 // readEvents and the highlighted language button.
			 myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
			 res = getResources();
			 lang = myPrefs.getString("Language", "en");

			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A missing NetworkInfo and a disconnected one both only show a toast, so the list
			// stays empty; only a connected network starts the background load.
			if (info != null) {
				if (!info.isConnected())
				{
					Toast.makeText(this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
				}else
				{
					new fetchContent().execute("");
				}
			}else
			{
				Toast.makeText(this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
			}

			_calendar = Calendar.getInstance(Locale.getDefault());
			// Calendar months are 0-based, so adding 1 turns Calendar.MONTH 0 into month 1, the
			// form used by the feed dates.
			month = _calendar.get(Calendar.MONTH) + 1;
			year = _calendar.get(Calendar.YEAR);
			// previous month button
			prevMonth = (ImageView) this.findViewById(R.id.prevMonth);
			prevMonth.setOnClickListener(this);

			currentMonth = (Button) this.findViewById(R.id.currentMonth);
          
			currentMonth.setText(dateFormatter.format(dateTemplate,
					_calendar.getTime()));

			nextMonth = (ImageView) this.findViewById(R.id.nextMonth);
			nextMonth.setOnClickListener(this);
      
			txt_no_events=(TextView)findViewById(R.id.txt_no_events);
			// list of the events in the selected month
			list_view=(ListView)findViewById(R.id.list);

			ImageView month_view=(ImageView)findViewById(R.id.month_view);
			month_view.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent(EventDayView.this,Events.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
				}
			});
			

			// gridView, btn_ar and btn_en are already set at this point because setContentView
			// triggered onContentChanged. Only the Arabic case changes the button backgrounds
			// here.
			if(lang.equals("ar")){
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				btn_en.setBackgroundResource(R.drawable.language_eng_normal);

			}
			
			
			gridView.setAdapter(new ImageAdapter(this,lang));
			
			// Positions 0 to 9 each open one section with FLAG_ACTIVITY_CLEAR_TOP, so an instance
			// already in the back stack is reused and the screens above it are closed. Any other
			// position does nothing.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		         
		           switch(position)
		           {
		             
			           	case 0:
					    	Intent About_intent = new Intent(EventDayView.this,About.class);
					    	About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    	startActivity(About_intent);
			           		break;
			           
			           	case 1:
			           		Intent Events_intent = new Intent(EventDayView.this,Events.class);
				    		Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(Events_intent);
			           		break;
			           	case 2:
			           		Intent NewsTab_intent = new Intent(EventDayView.this,NewsTab.class);
				    		NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(NewsTab_intent);
			           		break;
			           
			           	case 3:
			           		Intent ProductTab_intent = new Intent(EventDayView.this,ProductTab.class);
				    		ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(ProductTab_intent);
			           		break;
			           	case 4:
			           		Intent Programs_intent = new Intent(EventDayView.this,Programs.class);
				    		Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(Programs_intent);
			           		break;
			           	case 5:
			           		Intent Sports_intent = new Intent(EventDayView.this,Sports.class);
				    		Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(Sports_intent);
			           		break;
			           	case 6:
			           		Intent Suggesion_intent = new Intent(EventDayView.this,Suggesion.class);
				    		Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(Suggesion_intent);
			           		break;
			           	case 7:
			           		Intent Survey_intent = new Intent(EventDayView.this,Survey.class);
				    		Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(Survey_intent);
			           		break;
			           	case 8:
			           		Intent Malfunction_intent = new Intent(EventDayView.this,Malfunction.class);
				    		Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(Malfunction_intent);
			           		break;
			           	case 9:
			           		Intent Settings_intent = new Intent(EventDayView.this,Settings.class);
				    		Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(Settings_intent);
			           		break;
		           
		           }
			    	
		            
		        }
		    });
        }
        
        
		
    }

    
    /**
     * Handler for both language buttons. The chosen language is always written to preferences.
     * Resources are reconfigured and screens relaunched only when the choice differs from the
     * current resource locale, so pressing the active language only re-highlights its button.
     */
    public void btn_lang_click(View v){

   	 Button but = (Button)v;
   	 // current comes from the resource configuration, not from the stored preference, so the two
   	 // can disagree until a switch happens here.
   	 String current = res.getConfiguration().locale.getLanguage().toLowerCase();
   	 String localeString = current;

   	 if(but.equals(btn_ar)){
   		 localeString = "ar";
   		 
   		 //set the Language keyword and its value
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "ar");
			prefsEditor.commit();
   	 }else if(but.equals(btn_en)){
   		 localeString = "en";

   		//set the Language keyword and its value
   		 btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "en");
			prefsEditor.commit();
   	 }
    	Log.i("Clicked",localeString);


    	// The length check guards the case where neither button matched and the resource locale's
    	// language is empty.
    	if(!current.equalsIgnoreCase(localeString) && (localeString.length()>0)){
    		DisplayMetrics dm = res.getDisplayMetrics();
    		Configuration conf = res.getConfiguration();
    		// Setting conf.locale and calling updateConfiguration makes later string and layout
    		// lookups use the new language. Views already on screen keep their old text, which is
    		// why the screen is relaunched below.
    		conf.locale = new Locale(localeString.toLowerCase());
    		res.updateConfiguration(conf, dm);
    		 //refresh current activity


    		 finish();
    		 // The screen closes and is relaunched with its own intent, so it rebuilds with the
    		 // same feed extra in the new language before Events is brought forward.
    		 startActivity(this.getIntent());

    		    Intent i1 = new Intent(this,Events.class);
    		    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clears the screens above Events and reloads the calendar
    		    startActivity(i1);

    	 }

    }

    
   /**
    * Moves the shown month one step and rebuilds the list. Wrapping keeps month in 1 to 12:
    * previous from 1 gives 12 of the year before, and next from 12 gives 1 of the year after.
    */
   public void onClick(View v) {
                //check if the previous is clicked
                if (v == prevMonth) {
                        if (month <= 1) {
                                month = 12;
                                year--;
                        } else {
                                month--;
                        }
                        setListToDate(month, year);
                }
                // Listener for the next button
                if (v == nextMonth) {
                        if (month > 11) {
                                month = 1;
                                year++;
                        } else {
                                month++;
                        }
                        setListToDate(month, year);
                        
                }

        }

        // method to change the month title for every next Previous button click

    private void setListToDate(final int month, final int year) {
            // Calendar takes a 0-based month, hence this.month - 1. The day of month is carried
            // over from the calendar's current value so that only month and year change before the
            // title is reformatted.
            _calendar.set(this.year, this.month - 1,
                                _calendar.get(Calendar.DAY_OF_MONTH));
                currentMonth.setText(dateFormatter.format(dateTemplate,
                                _calendar.getTime()));
                getDateEvents(Integer.toString(month),Integer.toString(year));
                
        }
      
    /**
     * Builds eventList from the events whose start month and year equal the given text, then shows
     * the list or a no-events message. Each date is split on "/" as day, month, year. A day or
     * month starting with zero is cleaned so "04" becomes "4", which equals Integer.toString(4).
     * The year is compared as text unchanged.
     */
    void getDateEvents(String Month , String Yaer){
    	eventList = new ArrayList<HashMap<String, String>>();

    	// for loop to get the date from date list which is extracted from the feeds 
		   for (int i = 0; i < StartDateList.toArray().length; i++) {
			   
			String data[] = StartDateList.get(i).split("/");
			
			String m,d,y;
			
			if(data[0].startsWith("0"))
				 d = data[0].replace("0", "");
			else
				 d = data[0];
			
			if(data[1].startsWith("0"))
				 m = data[1].replace("0", "");
			else
				 m = data[1];
				
			 y = data[2];
			
			 // check whether the current month and year are similar to coming dates from list
					if (m.equals(Month) && y.equals(Yaer)) {
					// add the matching event
					eventList.add(myList.get(i));
		                    
				}
			}
			// With no matches the list view is hidden rather than given an empty adapter, so only
			// the message is visible.
			if (eventList == null || eventList.size() == 0) {
				// set no events view if there is not events 
				txt_no_events.setVisibility(View.VISIBLE);
				txt_no_events.setText(R.string.no_events);
				list_view.setVisibility(View.GONE);

			}else
			{
				txt_no_events.setVisibility(View.GONE);
				list_view.setVisibility(View.VISIBLE);
				// adding event items to list adapter
				final SimpleAdapter adapter = new SimpleAdapter(this, eventList,
						R.layout.list_item_event, new String[] { "title",
								"StartDate" }, new int[] { R.id.txt_title,
								R.id.txt_time });

				// The adapter maps each event's title and StartDate entries to the two text views
				// of a row.
				list_view.setAdapter(adapter);

				// The listener reads the eventList field at click time, so after a month change it
				// opens the event from the list currently shown.
				list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
											final int position, long id) {
						// Opening event details if item is clicked
						
						startActivity(eventIntent(EventDetails.class, eventList.get(position)));
						
					}

						});
			}
   }
 


    /** An intent to the given event screen, with the extras that EventDetails and EventTab read. */
    Intent eventIntent(Class<?> screen, HashMap<String, String> ar) {
		// Map keys are translated to the extra names, which differ in case or spelling: Content
		// becomes content, ShareURL becomes sharedURL, StartDate becomes startDate. A key absent
		// from the map gives a null extra.
		Intent in = new Intent(getApplicationContext(), screen);
		in.putExtra("title", ar.get("title"));
		in.putExtra("content", ar.get("Content"));
		in.putExtra("sharedURL", ar.get("ShareURL"));
		in.putExtra("image", ar.get("Image"));
		in.putExtra("Host", ar.get("Host"));
		in.putExtra("Location", ar.get("Location"));
		in.putExtra("startDate", ar.get("StartDate"));
		in.putExtra("starttime", ar.get("Starttime"));
		in.putExtra("endDate", ar.get("EndDate"));
		in.putExtra("endtime", ar.get("Endtime"));
		in.putExtra("latitude", ar.get("latitude"));
		in.putExtra("longitude", ar.get("longitude"));
		in.putExtra("EventType", ar.get("EventType"));
		return in;
    }

    /**
     * Fills myList and StartDateList from the EventItem array inside the Events object of the
     * feed. For Arabic the text fields are read from keys with an Ar suffix, such as EventTitleAr.
     * The image path, coordinates, dates and times use the same key in both languages.
     */
    void readEvents() {
		// get events names and description
		myList = new ArrayList<HashMap<String, String>>();

		String content_lang = "";
		if(lang.equals("ar"))
			content_lang = "Ar";
		else
			content_lang = "";

		try {
			// A missing key or malformed JSON throws and is caught below, which ends the loop.
			// Events parsed before that stay in both lists, and because both adds come after all
			// reads, the two lists keep equal length.
			JSONObject json = new JSONObject(feed);

			// Getting the Events object
			JSONObject MianObj = json.getJSONObject("Events");

			// Getting the items
			JSONArray itemObj_arr = MianObj.getJSONArray("EventItem");

			// looping through all Events
			for (int i = 0; i < itemObj_arr.length(); i++) {
				JSONObject c = itemObj_arr.getJSONObject(i);
				String title = c.getString("EventTitle" + content_lang);

				String ShareURL = c.getString("ShareURL" + content_lang);
				String image = c.getString("WideImagePath");
				String Content = c.getString("EventDescription" + content_lang);
				String Host = c.getString("Host" + content_lang);
				String Location = c.getString("Location" + content_lang);

				String latitude = c.getString("latitude");
				String longitude = c.getString("longitude");

				String StartDate = c.getString("StartDate");
				String Starttime = c.getString("Starttime");
				String EndDate = c.getString("EndDate");
				String Endtime = c.getString("Endtime");
				String EventType = c.getString("EventType" + content_lang);

				// Added in the same iteration as the map below, which keeps StartDateList index i
				// paired with myList index i.
				StartDateList.add(StartDate);

				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();

				// adding each child node to HashMap key => value
				map.put("title", title);
				map.put("ShareURL", ShareURL);
				map.put("Image", image);
				map.put("Content", Content);
				map.put("Host", Host);
				map.put("Location", Location);
				map.put("latitude", latitude);
				map.put("longitude", longitude);
				map.put("StartDate", StartDate);

				map.put("Starttime", Starttime);

				map.put("EndDate", EndDate);
				map.put("Endtime", Endtime);
				map.put("EventType", EventType);

				// adding HashList to ArrayList
				myList.add(map);
			}

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
    /**
     * setContentView calls this once the layout is in place, so these views are found before
     * onCreate goes on to use gridView and the language buttons.
     */
    public void onContentChanged() {
	    super.onContentChanged();
		gridView = (GridView)findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
	 	 btn_ar = (Button)findViewById(R.id.btn_ar);
	 	 btn_en = (Button)findViewById(R.id.btn_en);

    }
  
	/**
	 * Shows a progress dialog the user cannot cancel, parses the feed on a worker thread, then
	 * builds the list on the main thread, because views may only be changed there.
	 */
	class fetchContent extends AsyncTask<String, String, String> {
		/**
		 * Before start background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(EventDayView.this);
			progressDialog.setMessage("Loading ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected String doInBackground(String... args) {

			readEvents();
			// readEvents has finished filling myList and StartDateList before this posts, so the
			// filter sees the complete parsed data.
			EventDayView.this.runOnUiThread(new Runnable() {
				public void run() {
					getDateEvents(Integer.toString(month), Integer.toString(year));
				}
			});


			return null;
		}




		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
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
