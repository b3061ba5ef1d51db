/*
 * Shows a checkable list of sports categories, whose 1-based row positions form a notification
 * selection, and sends that selection to a server. onCreate loads the saved comma-separated IDs
 * into the static not_list and builds the localized Category array, or reuses the retained one. It
 * binds the array through CategoryArrayAdapter, and both the row tap listener and each checkbox's
 * click listener add or remove position+1 in not_list. The save button checks connectivity and
 * runs sendContent, which stores the IDs only when the server answers "True". The language buttons
 * store a choice and restart the screen under the new locale, and grid positions 0 to 9 open other
 * screens.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Settings extends Activity{
	/**
	 * The array bound to the list, which onRetainNonConfigurationInstance hands back so that the
	 * checked flags of each Category survive a configuration change.
	 */
	private Category[] categories;
	/**
	 * Read by the row tap listener to find the Category at the tapped position.
	 */
	private ArrayAdapter<Category> listAdapter ;
	/**
	 * gridView, mDrawer, btn_ar and btn_en are looked up in onContentChanged, which setContentView
	 * triggers, so they are already set when onCreate reaches the language buttons and the grid.
	 */
	GridView gridView;
	MultiDirectionSlidingDrawer mDrawer;
	/**
	 * Taken once in onCreate; btn_lang_click reads the current locale from it and updates its
	 * configuration.
	 */
	Resources res;
	/**
	 * Read once from the "Language" preference, defaulting to "en"; it picks the category names,
	 * the selected language button image and the grid images.
	 */
	String lang;
	Button btn_ar, btn_en;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, or in onDestroy if the screen goes
	 * away first.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Static so the static CategoryArrayAdapter can read and update it. It holds the selected
	 * category IDs with no duplicates, because every add checks contains() first.
	 */
	static ArrayList<Integer> not_list;
	/**
	 * Private preferences file holding the "Language" choice and the saved "NotCatIDs" list.
	 */
	SharedPreferences myPrefs;

	private ListView mainListView ;

	String responseString;
	/**
	 * Filled by doInBackground on the worker thread and read afterwards by the Runnable it posts
	 * to the UI thread; a fresh builder is made for each save.
	 */
	StringBuilder builder;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.settings);
	    
	    myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
	    res = getResources();
	    // Example: a stored "ar" gives Arabic names, while a missing key or any other value gives
	    // the English list.
	    lang = myPrefs.getString("Language", "en");
        
        // After a configuration change not_list keeps the edits that the retained categories show.
        if (getLastNonConfigurationInstance() == null) {
        // On a fresh start the list is rebuilt from preferences; after a configuration change the
        // static list is left as it was.
        not_list = new ArrayList<Integer>();
        // With no key stored, the default "10" gives a one-element list [10]. A stored "-1" parses
        // to -1, which matches no row ID.
        String NotCatIDs = myPrefs.getString("NotCatIDs", "10");
        // "".split(",") yields one empty string, and Integer.valueOf("") would throw
        // NumberFormatException, so the empty case is skipped. Example: "3,10,12" becomes [3, 10,
        // 12].
        if (!NotCatIDs.equals("")) {
        	String[] cat_arr = NotCatIDs.split(",");
        	for (int i=0 ;i < cat_arr.length; i++){
        		not_list.add(Integer.valueOf(cat_arr[i].toString()));
        	}
        }
        }
		
		mainListView = (ListView) findViewById( R.id.listView1 );
		
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View item,int position,long id) {
                // The Category comes from the adapter, but the new state is taken from the row's
                // checkbox through its view-holder tag.
                Category category = listAdapter.getItem(position);
                // A row shown checked through not_list unchecks on the first tap too.
                category.setChecked(!((CategoryViewHolder) item.getTag()).getCheckBox().isChecked());
                CategoryViewHolder viewHolder = (CategoryViewHolder) item.getTag();
                viewHolder.getCheckBox().setChecked(category.isChecked());
                
                // Row IDs are 1-based positions, so the fourth row (position 3) is ID 4. Both
                // language arrays must keep the same order for an ID to name the same category in
                // either language.
                int item_id = position+1;
                // Either flag counts as checked. A row forced checked by not_list but not by its
                // Category is handled here.
                if (category.isChecked() || viewHolder.getCheckBox().isChecked()){
                	if (!not_list.contains(item_id)) {
                		not_list.add(item_id);
                		Log.d("List****" , not_list.toString());
                	}
                }
                else {
                	if (not_list.contains(item_id)) {
                		// indexOf turns the value into an index; passing the int item_id straight
                		// to remove would remove by position instead of by value.
                		not_list.remove(not_list.indexOf(item_id));
                	}
                }
            }
        });
		
		// Keeps the Category objects and their checked flags across a configuration change. They are
		// handed over by onRetainNonConfigurationInstance.
		categories = (Category[]) getLastNonConfigurationInstance();
		// Null on a first start and after the language restart, which goes through finish() rather
		// than a configuration change.
		if (categories == null){
			if (lang.equals("ar")){
				categories = new Category[] {
						new Category("ألعاب القوى") ,
						new Category("كرة السلة") ,
						new Category("البلياردو والسنوكر") ,
						new Category("البولينج") ,
						new Category("الملاكمة") ,
						new Category("الشطرنج") ,
						new Category("الدراجات") ,
						new Category("المبارزة") ,
						new Category("كرة القدم") ,
						new Category("إشعارات عامة") ,
						new Category("الجولف") ,
						new Category("الجمباز") ,
						new Category("كرة اليد") ,
						new Category("الجودو") ,
						new Category("الرياضة البحرية") ,
						new Category("السيارات و الدراجات النارية") ,
						new Category("الشراع والتجديف") ,
						new Category("الرماية و القوس و السهم") ,
						new Category("الأسكواش") ,
						new Category("السباحة") ,
						new Category("كرة الطاولة") ,
						new Category("التايكواندو والكاراتيه") ,
						new Category("التنس") ,
						new Category("كرة الطائرة") ,
						new Category("رفع الأثقال") ,
						new Category("البرنامج الأولمبي المدرسي")
						} ;
			}
			else {
				categories = new Category[] {
				new Category("Athletic") ,
				new Category("Basket Ball") ,
				new Category("Billiards & Snooker") ,
				new Category("Bowling") ,
				new Category("Boxing") ,
				new Category("Chess") ,
				new Category("Cycling") ,
				new Category("Fencing") ,
				new Category("Football") ,
				new Category("General Notifications") ,
				new Category("Golf") ,
				new Category("Gymnastics") ,
				new Category("Handball") ,
				new Category("Judo") ,
				new Category("Marine Sports") ,
				new Category("Motor") ,
				new Category("Sailing & Rowing") ,
				new Category("Shooting & Archery") ,
				new Category("Squash") ,
				new Category("Swimming") ,
				new Category("Table Tennis") ,
				new Category("Taekwondo & Karate") ,
				new Category("Tennis") ,
				new Category("Volleyball") ,
				new Category("Weightlifting") ,
				new Category("School Olympic Program")
				} ;
			}
		}

		// The ArrayList holds the same Category objects as categories, so flags set through the
		// adapter also reach the retained array.
		ArrayList<Category> categoryList = new ArrayList<Category>();
		categoryList.addAll( Arrays.asList(categories) );

		// Set our custom array adapter as the ListView's adapter.
		listAdapter = new CategoryArrayAdapter(this, categoryList);
		mainListView.setAdapter( listAdapter );
		
		Button btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Check network connection
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				// getActiveNetworkInfo returns null when no network is active; that case and the
				// not-connected case show the same toast.
				NetworkInfo info = cm.getActiveNetworkInfo();
				
				if (info != null) {
					if(!info.isConnected()){
						Toast.makeText(Settings.this , getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
					}else {
						// The argument is not read; doInBackground takes everything it needs from
						// not_list, the device and the screen size.
						new sendContent().execute("");
					}
				}else {
					Toast.makeText(Settings.this , getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
				}
			}
		});
			
		// Only the Arabic case sets images here; for any other language the buttons keep whatever
		// backgrounds they already have.
		if (lang.equals("ar")) {
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
		}
		
		gridView.setAdapter(new ImageAdapter(this,lang));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            	// Each case starts its screen with FLAG_ACTIVITY_CLEAR_TOP, so an existing
            	// instance in the task is brought forward and the activities above it are closed.
            	// Case 9 reopens Settings itself, and positions without a case do nothing.
            	switch (position) {
            	case 0:
            		Intent About_intent = new Intent(Settings.this , About.class);
            		About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(About_intent);
            		break;
            	case 1:
            		Intent Events_intent = new Intent(Settings.this , Events.class);
            		Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(Events_intent);
            		break;
            	case 2:
            		Intent NewsTab_intent = new Intent(Settings.this , NewsTab.class);
            		NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(NewsTab_intent);
            		break;
            	case 3:
            		Intent ProductTab_intent = new Intent(Settings.this , ProductTab.class);
            		ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(ProductTab_intent);
            		break;
            	case 4:
            		Intent Programs_intent = new Intent(Settings.this , Programs.class);
            		Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(Programs_intent);
            		break;
            	case 5:
            		Intent Sports_intent = new Intent(Settings.this , Sports.class);
            		Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(Sports_intent);
            		break;
            	case 6:
            		Intent Suggesion_intent = new Intent(Settings.this ,Suggesion.class);
            		Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(Suggesion_intent);
            		break;
            	case 7:
            		Intent Survey_intent = new Intent(Settings.this ,Survey.class);
            		Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(Survey_intent);
            		break;
            	case 8:
            		Intent Malfunction_intent = new Intent(Settings.this ,Malfunction.class);
            		Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(Malfunction_intent);
            		break;
            	case 9:
            		Intent Settings_intent = new Intent(Settings.this , Settings.class);
            		Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(Settings_intent);
            		break;
            	}
            }
        });
	}
	
	/**
	 * Stores the pressed language and, if it differs from the locale the resources use now,
	 * switches the locale and restarts the screen. Example: with resources in "en", tapping Arabic
	 * stores "ar" and restarts; tapping English stores "en" and does nothing more.
	 */
	public void btn_lang_click(View v) {
		Button but = (Button)v;
		
		// The comparison uses the resources' locale, not the stored preference, so a restart
		// happens only when the display language really changes.
		String current = res.getConfiguration().locale.getLanguage().toLowerCase();
		String localeString = current;
		if(but.equals(btn_ar)) {
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putString("Language", "ar");
            prefsEditor.commit();
		}
		else if(but.equals(btn_en)) {
			localeString = "en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);

			SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putString("Language", "en");
            prefsEditor.commit();
		}

		if(!current.equalsIgnoreCase(localeString)) {
			// localeString starts as the current language, so it is never left empty after the
			// button match; the length check guards the Locale construction anyway.
			if(localeString.length() > 0){
	 	 		DisplayMetrics dm = res.getDisplayMetrics();
	 	 		Configuration conf = res.getConfiguration();
	 	 		conf.locale = new Locale(localeString.toLowerCase());
	 	 		res.updateConfiguration(conf, dm);
	 	 		// The new instance gets no retained object, so onCreate rebuilds the categories in
	 	 		// the new language and reloads not_list from NotCatIDs, dropping any selection
	 	 		// that was not saved.
	 	 		finish();
	 	 		startActivity(getIntent());
	 		}
		}
	}

	
	/**
	 * True for the large and xlarge screen size classes; sendContent uses it to send device type 4
	 * instead of 3.
	 */
	public boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout 
			      & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout 
			      & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
			  return (xlarge || large);
	}

	/** Custom adapter for displaying an array of Category objects. */
	static class CategoryArrayAdapter extends ArrayAdapter<Category> {

		private LayoutInflater inflater;

		public CategoryArrayAdapter(
				Context context,  List<Category> categoryList) {
			// The layout and text view IDs go to the base ArrayAdapter, but getView below builds
			// each row itself.
			super(context, R.layout.item_list_checkbox , R.id.rowTextView, categoryList );
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context) ;
		}

		/** {@inheritDoc} */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // Category to display
		    Category category = this.getItem( position );
		    CheckBox checkBox ;
		    TextView textView ;
		    // Final so the checkbox listeners can capture it; it follows the same position+1 rule
		    // as the row tap listener.
		    final int item_id = position+1;

		    // Create a new row view
		    if (convertView == null) {
		      // Rows are inflated without a parent, and the child views are then cached in a
		      // CategoryViewHolder tag so that recycled rows skip findViewById.
		      convertView = inflater.inflate(R.layout.item_list_checkbox , null);

	    	  // Find the child views.
	    	  textView = (TextView) convertView.findViewById( R.id.rowTextView );
	    	  checkBox = (CheckBox) convertView.findViewById( R.id.CheckBox01 );
	    	  
	    	  // Save the row's child views in the tag.
	          convertView.setTag( new CategoryViewHolder(textView, checkBox) );

	          // Keeps the Category flag and not_list in step when the box itself is tapped rather
	          // than the row.
	          checkBox.setOnClickListener( new View.OnClickListener() {
		          public void onClick(View v) {
			             // Reset the checked status of the category in the list, based
			             // upon the checked status of the view.
		            	 	CheckBox cb = (CheckBox) v;
		            	 	// The Category comes from the checkbox tag, which getView rebinds
		            	 	// every time, so a recycled checkbox updates the row it currently
		            	 	// shows.
		            	 	Category category = (Category) cb.getTag();
		                 category.setChecked( cb.isChecked() );
		                 
		                 if (cb.isChecked()){
		                     if (!not_list.contains(item_id)) {
		                    	 	not_list.add(item_id);
		                     }
		                }
		                else {
		                	if (not_list.contains(item_id)) {
		                		not_list.remove(not_list.indexOf(item_id));
		                	}
		                }
		          }
		      });
	      } else {
	          // Get the ViewHolder back to get fast access to the CheckBox and TextView.
	          final CategoryViewHolder viewHolder = (CategoryViewHolder) convertView.getTag();
	          checkBox = viewHolder.getCheckBox() ;
	          textView = viewHolder.getTextView() ;
	          
	          checkBox.setOnClickListener( new View.OnClickListener() {
		          public void onClick(View v) {
			             // Reset the checked status of the category in the list, based
			             // upon the checked status of the view.
		            	 	CheckBox cb = (CheckBox) v;
		            	 	Category category = (Category) cb.getTag();
		                 category.setChecked( cb.isChecked() );
		                 
		                 if (cb.isChecked()){
		                     if (!not_list.contains(item_id)) {
		                    	 	not_list.add(item_id);
		                     }
		                }
		                else {
		                	if (not_list.contains(item_id)) {
		                		not_list.remove(not_list.indexOf(item_id));
		                	}
		                }
		          }
		      });
	      }
		    
		    // The listener reads the Category from the tag, so the tag must be rebound on every
		    // getView.
		    checkBox.setTag( category );
		    // Applied before the not_list loop below, which can only turn the box on, never off.
		    checkBox.setChecked( category.isChecked() );
		    textView.setText( category.getName() );
		    
		    // Any row whose ID is in not_list is shown checked, whatever category.isChecked() says.
		    for (int i=0 ; i < not_list.size(); i++){
		    	// item_id is an int, so the Integer from the list is unboxed and compared by
		    	// value.
		    	if (item_id == not_list.get(i))
		    		checkBox.setChecked(true);
		    }

		    return convertView;
		}

	}

	/** Holds child views for one row. */
	private static class CategoryViewHolder {
		private CheckBox checkBox ;
		private TextView textView ;

		public CategoryViewHolder() {
		}

		/**
		 * Stored as the row view's tag; both click paths read the checkbox back from it.
		 */
		public CategoryViewHolder( TextView textView, CheckBox checkBox ) {
			this.checkBox = checkBox ;
			this.textView = textView ;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}

	}

	/** Holds category data. */
	static class Category {
		/**
		 * Both fields start with defaults, so a Category made with the no-argument constructor
		 * shows an empty name and is unchecked.
		 */
		private String name = "" ;
		private boolean checked = false ;

		public Category() {
		}

		public Category( String name ) {
			this.name = name ;
		}

		public Category( String name , boolean checked ) {
			this.name = name ;
			this.checked = checked ;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		/**
		 * Returning the name lets ArrayAdapter's default text binding show the category name.
		 */
		public String toString() {
			return name;
		}
		
		public void toggleChecked() {
			checked = !checked ;
		}
	
	}

	/**
	 * onCreate reads this value twice: to keep not_list as it is and to reuse the array instead of
	 * rebuilding it.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
	  return( categories );
	}
	
	/**
	 * Runs when setContentView attaches the layout, before onCreate goes on, which is why these
	 * lookups live here and not in onCreate.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	    gridView = (GridView) findViewById(R.id.grid_view);
	    mDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer); 
	    btn_ar = (Button)findViewById(R.id.btn_ar);
	    btn_en = (Button)findViewById(R.id.btn_en);
	}

	// Registers the selected notification categories with the server
	class sendContent extends AsyncTask<String, String, String>{
		/**
		 * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so it stays
		 * up until onPostExecute or onDestroy dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Settings.this);
			progressDialog.setMessage("Loading ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected String doInBackground(String... params) {
			// ArrayList.toString gives "[3, 10, 12]"; stripping brackets and spaces leaves
			// "3,10,12", and an empty list leaves "".
			String catIDStr = not_list.toString();
			catIDStr = catIDStr.replace("[", "");
			catIDStr = catIDStr.replace("]", "");
			catIDStr = catIDStr.replace(" ", "");			
			
			// A final copy is needed because the Runnable below can capture only final locals, and
			// catIDStr was reassigned.
			final String final_IDs = catIDStr;
			
			// The ANDROID_ID is the fallback; a non-empty registration ID from GCMRegistrar takes
			// its place as the CID sent to the server.
			String DeviceID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			
			String regId = GCMRegistrar.getRegistrationId(Settings.this);
			if (!regId.equals(""))
				DeviceID = regId;
			
			// Sent as TID: "3" for smaller screens and "4" when isTablet reports a large or xlarge
			// layout.
			String DeviceType = "3";
			if (isTablet(Settings.this)) DeviceType = "4";
			
			builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			// The query carries the device ID as CID, the device type as TID and the comma-joined
			// category IDs as NIDS.
			HttpGet httpGet = new HttpGet("http://notifications.example//Requests/RegisterClientNotifications.ashx?CID="+DeviceID+"&TID="+DeviceType+"&NIDS="+catIDStr);
			try {
				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// On any other status, or on an exception, builder stays empty. In that case
				// nothing is saved and the check_connection toast appears; onPostExecute still
				// dismisses the dialog.
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Placed after the try block so connections are released both after a response and
			// after a caught exception.
			client.getConnectionManager().shutdown();
			
			// The toasts and the preference write run on the UI thread, after the response has
			// been read fully into builder.
			runOnUiThread(new Runnable() {
				public void run() {
					String CatIDStr = final_IDs;
					// Only an exact "True" body saves the selection; anything else asks to check the
					// connection. An empty selection is stored as "-1" so onCreate does not fall
					// back to the default "10".
					if (builder.toString().equals("True")){
						if (CatIDStr.equals(""))
							CatIDStr = "-1";
						
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
			            prefsEditor.putString("NotCatIDs", CatIDStr);
			            prefsEditor.commit();
		            	
		            	Toast.makeText(Settings.this , getString(R.string.settings_saved_successfully), Toast.LENGTH_LONG).show();
					}
					else
						Toast.makeText(Settings.this , getString(R.string.check_connection), Toast.LENGTH_LONG).show();
				}
			});
		// The result is not used; onPostExecute ignores its argument and only dismisses the
		// dialog.
		return null;
		}

		protected void onPostExecute(String args) {
			// Closes the dialog opened in onPreExecute; the outcome toast comes from the Runnable
			// posted in doInBackground.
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
