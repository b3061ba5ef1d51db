/*
 * Shows one survey question with four answer choices fetched from the server, lets the user submit
 * one choice, and opens a results screen with per-answer percentages. onCreate checks connectivity
 * and starts fetchContent, which fills myList with one map per answer and posts the question and
 * the first four answers to the radio buttons. onRadioButtonClicked records checkedIndex, and the
 * submit button runs sendContent with myList.get(checkedIndex). Answered question IDs are kept as
 * a comma-separated string in shared preferences and checked before each submit. The language
 * buttons store the choice and restart the activity under the new locale, and a grid in a drawer
 * opens other screens.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Survey extends Activity{
	
	/**
	 * Response body of the last submit, filled by sendContent on the background thread and read on
	 * the UI thread to test for "True".
	 */
	StringBuilder builder;
	String responseString;
	SharedPreferences myPrefs;
	String lang;
	Resources res;
	Button btn_ar;
	Button btn_en;
	private ProgressDialog progressDialog;
	/**
	 * One map per answer across all fetched questions, in feed order, with keys AnswerID, Answer,
	 * TotalAnswers and Percentage; replaced at the start of each fetch.
	 */
	ArrayList<HashMap<String, String>> myList;
	TextView txt_question;
	RadioButton radio_1;
	RadioButton radio_2;
	RadioButton radio_3;
	RadioButton radio_4;
	/**
	 * Set from each question in turn during the fetch, so afterwards it holds the last parsed
	 * question's ID; submit sends it and compares it with the stored answered IDs.
	 */
	String QuestionID;
	String Question;
	String TotalClientSurvys;
	/**
	 * Comma-separated question IDs read from preferences at each submit press, and extended after
	 * a "True" reply.
	 */
	String AnsweredQoestion;
	/**
	 * -1 until a radio button is checked, then 0 to 3 in radio order, which is also the index into
	 * myList used by sendContent.
	 */
	int checkedIndex=-1;
	
	MultiDirectionSlidingDrawer mDrawer;
	GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView triggers onContentChanged, which looks up the grid, drawer and language
		// buttons that the rest of this method uses.
		setContentView(R.layout.survey);
		
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE); 
		res = getResources();
		lang = myPrefs.getString("Language", "en");
		
		txt_question = (TextView) findViewById(R.id.txt_question);
		radio_1 = (RadioButton) findViewById(R.id.radio_1);
		radio_2 = (RadioButton) findViewById(R.id.radio_2);
		radio_3 = (RadioButton) findViewById(R.id.radio_3);
		radio_4 = (RadioButton) findViewById(R.id.radio_4);
		
		
		ConnectivityManager cm =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

			// getActiveNetworkInfo gives null when no network is active, so both that case and a
			// disconnected network show the same toast and skip the fetch.
			NetworkInfo  connectivity = cm.getActiveNetworkInfo();
			if (connectivity != null)
			{
				if (!connectivity.isConnected()){
					Toast.makeText(Survey.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
				}else{
					new fetchContent().execute("");
				}
			}
			else
			{
				Toast.makeText(Survey.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
			} 
		Button submit_btn_survy = (Button) findViewById(R.id.btn_submit);
		submit_btn_survy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Stored IDs default to "-1"; if any entry equals the current QuestionID, the
				// press ends here before any request.
				AnsweredQoestion = myPrefs.getString("SurveyAnswredQuestionStr", "-1");
				if (!AnsweredQoestion.equals("")){
					String[] Question_arr = AnsweredQoestion.split(",");
					for (int i=0; i < Question_arr.length; i++){
						if (Question_arr[i].equals(QuestionID)){
							Toast.makeText(Survey.this, getString(R.string.survey_answred_before), Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				
				// The selection is checked first, then the list size, because sendContent reads
				// myList.get(checkedIndex) and needs index 0 to 3 to exist.
				if (checkedIndex==-1){
					Toast.makeText(Survey.this, getString(R.string.survey_select_answer), Toast.LENGTH_SHORT).show();
				}else if (myList == null || myList.size() < 4){
					Toast.makeText(Survey.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
				}else{
					new sendContent().execute("");
				}
			}
		});
		
		Button btn_view_result = (Button) findViewById(R.id.btn_view_result);
		btn_view_result.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Survey.this, SurveyResults.class);
				
				// Needs at least four entries in myList. The first four go out as
				// Percentage1..Percentage4 in radio order.
				if (myList == null || myList.size() < 4) {
					Toast.makeText(Survey.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> ar1 = myList.get(0);
				HashMap<String, String> ar2 = myList.get(1);
				HashMap<String, String> ar3 = myList.get(2);
				HashMap<String, String> ar4 = myList.get(3);
				
				
				intent.putExtra("Percentage1", ar1.get("Percentage"));
				intent.putExtra("Percentage2", ar2.get("Percentage"));
				intent.putExtra("Percentage3", ar3.get("Percentage"));
				intent.putExtra("Percentage4", ar4.get("Percentage"));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		// Only the Arabic case sets backgrounds here; otherwise the buttons keep whatever
		// background they already have.
		if (lang.equals("ar")){
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
		}
		
		gridView.setAdapter(new ImageAdapter(this, lang));
		
		// Positions 0 to 9 each open one screen with CLEAR_TOP, position 7 opening this screen
		// again; any other position does nothing.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	switch (position){
	        	case 0:
	        		Intent About_intent = new Intent(Survey.this, About.class);
					About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(About_intent);
					break;
	        	case 1:
	        		Intent Events_intent = new Intent(Survey.this, Events.class);
	        		Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Events_intent);
	        		break;
	        	case 2:
	        		Intent NewsTab_intent = new Intent(Survey.this, NewsTab.class);
	        		NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(NewsTab_intent);
	        		break;
	        	case 3:
	        		Intent ProductTab_intent = new Intent(Survey.this, ProductTab.class);
	        		ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ProductTab_intent);
	        		break;
	        	case 4:
	        		Intent Programs_intent = new Intent(Survey.this, Programs.class);
	        		Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Programs_intent);
	        		break;
	        	case 5:
	        		Intent Sports_intent = new Intent(Survey.this, Sports.class);
	        		Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Sports_intent);
	        		break;
	        	case 6:
	        		Intent Suggesion_intent = new Intent(Survey.this, Suggesion.class);
	        		Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Suggesion_intent);
	        		break;
	        	case 7:
	        		Intent Survey_intent = new Intent(Survey.this, Survey.class);
	        		Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Survey_intent);
	        		break;
	        	case 8:
	        		Intent Malfunction_intent = new Intent(Survey.this, Malfunction.class);
	        		Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Malfunction_intent);
	        		break;
	        	case 9:
	        		Intent Settings_intent = new Intent(Survey.this, Settings.class);
	        		Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Settings_intent);
	        		break;
	        	}
	        }
	    });
	}
	
	/**
	 * Runs during setContentView, so the fields set here are ready before onCreate reads btn_ar,
	 * btn_en and gridView.
	 */
	@Override
	public void onContentChanged() {
	    super.onContentChanged();
	    
	    // gridview
	    this.gridView = (GridView)findViewById(R.id.grid_view);
	    
	    // drawer
	    this.mDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
	    
	    btn_ar = (Button)findViewById(R.id.btn_ar);
	    btn_en = (Button)findViewById(R.id.btn_en);
	}
	
	/**
	 * With locale language en, pressing the Arabic button sets localeString to "ar", saves it and,
	 * since it differs, updates the configuration and restarts; a view that is neither button
	 * leaves localeString equal to current, so nothing restarts.
	 */
	public void btn_lang_click(View v){
		Button but = (Button) v;

		// The locale's language, lowercased: under en_US, pressing English restarts nothing.
		String current = (res.getConfiguration().locale.getLanguage()).toLowerCase();

		String localeString = current;
		
		if( but == btn_ar ){
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "ar");
			prefsEditor.commit();
		}else if ( but == btn_en ){
			localeString = "en";
			btn_en.setBackgroundResource(R.drawable.language_eng_selected);
			btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "en");
			prefsEditor.commit();
		}

		// Applying the new locale and relaunching the same intent reloads resources in the chosen
		// language. An empty language code skips this.
		if (!current.equalsIgnoreCase(localeString) && localeString.length()>0){
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(localeString.toLowerCase());
			res.updateConfiguration(conf, dm);
			finish();
			startActivity(getIntent());
        }
	}
	
	/**
	 * Formats to at most two decimals with a dot separator so Double.valueOf can parse the text
	 * back, e.g. 66.6666 becomes "66.67" and then 66.67, and 50.0 becomes "50".
	 */
	public double roundTwoDecimals(double d) {
    	DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    	return Double.valueOf(twoDForm.format(d));
    }
	
	/**
	 * Only a button that is now checked changes checkedIndex; an unknown view id leaves it as it
	 * was.
	 */
	public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_1:
                if (checked)
                	checkedIndex = 0;
                break;
            case R.id.radio_2:
                if (checked)
                	checkedIndex = 1;
                break;
            case R.id.radio_3:
                if (checked)
                	checkedIndex = 2;
                break;
            case R.id.radio_4:
                if (checked)
                	checkedIndex = 3;
                break;
        }
    }
	
	/**
	 * Shows a non-cancelable dialog, parses the survey feed on a background thread, posts the view
	 * updates to the UI thread, and dismisses the dialog in onPostExecute.
	 */
	class fetchContent extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Survey.this);
			progressDialog.setMessage("Loading ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
    	
		@Override
		protected String doInBackground(String... args) {
			// Suffix for localized keys: "Ar" selects QuestionAr and AnswerAr, the empty string
			// selects Question and Answer.
			String content_lang = "";
			
			if (lang.equals("ar")){
				content_lang = "Ar";
			}
			
			// Replaced before parsing, so after a parse failure it holds only the answers read
			// before the failure, possibly none.
			myList = new ArrayList<HashMap<String, String>>();
			
			JSONParser jParser = new JSONParser();
    		
			String readFeed = jParser.readJSON("http://app-server.example//Requests/GetActiveSurvey.ashx");
			
			try {
				JSONObject json = new JSONObject(readFeed);
				JSONObject survey_obj = json.getJSONObject("ActiveServey");
				JSONArray question_arr = survey_obj.getJSONArray("Question");
				
				// Every answer of every question goes into the same flat list, so with several
				// questions only the first four entries reach the radio buttons.
				for (int i=0; i < question_arr.length(); i++){
					JSONObject c = question_arr.getJSONObject(i);
					
					QuestionID = c.getString("QuestionID");
					Question = c.getString("Question"+content_lang);
					TotalClientSurvys = c.getString("TotalClientSurvys");
					
					JSONArray Answers_arr = c.getJSONArray("Answers");
					
					for (int j=0; j < Answers_arr.length(); j++){
						JSONObject Answer_obj = Answers_arr.getJSONObject(j);
						
						String AnswerID = Answer_obj.getString("AnswerID");
						String Answer = Answer_obj.getString("Answer"+content_lang);
						String TotalAnswers = Answer_obj.getString("TotalAnswers");
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("AnswerID", AnswerID);
						map.put("Answer", Answer);
						map.put("TotalAnswers", TotalAnswers);
						
						// Share of all client surveys picking this answer, e.g. 3 of 8 gives 37.5;
						// 0 of 0 gives NaN, which is reset to 0 below.
						double per = (Double.valueOf(TotalAnswers)/Double.valueOf(TotalClientSurvys))*100;
						if (Double.isNaN(per)) per = 0; // nobody has answered yet
						map.put("Percentage", String.valueOf(roundTwoDecimals(per)));
						myList.add(map);
					}
				}
    		} catch (JSONException e) {
    			// A malformed feed only logs the trace; the UI update below still runs with
    			// whatever was parsed.
    			e.printStackTrace();				 
    		}
			// Views may only be touched on the UI thread, so this is posted from the background
			// thread. It reads the first four entries, where there are four.
			runOnUiThread(new Runnable() {
				public void run(){
					txt_question.setText(Question);
					if (myList.size() < 4) return; // a malformed feed, or fewer than four answers
					
					HashMap<String, String> ar0 = myList.get(0);
					radio_1.setText(ar0.get("Answer"));
					
					HashMap<String, String> ar1 = myList.get(1);
					radio_2.setText(ar1.get("Answer"));
					
					HashMap<String, String> ar2 = myList.get(2);
					radio_3.setText(ar2.get("Answer"));
					
					HashMap<String, String> ar3 = myList.get(3);
					radio_4.setText(ar3.get("Answer"));
					
				}
			});
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String args) {
			progressDialog.dismiss();
		}
    }
	
	
	/**
	 * Submits the chosen answer as a GET carrying QID and AID, and on a reply of exactly "True"
	 * records the question as answered and raises that answer's count.
	 */
	class sendContent extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Survey.this);
			progressDialog.setMessage("Loading ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
    	
		@Override
		protected String doInBackground(String... args) {
			// Reached only after the submit button confirmed checkedIndex is 0 to 3 and myList has
			// at least four entries.
			HashMap<String, String> ar0 = myList.get(checkedIndex);
			builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
		    HttpGet httpGet = new HttpGet("http://app-server.example//Requests/SubmitSurveyAnswer.ashx?QID="+QuestionID+"&AID="+ ar0.get("AnswerID"));
		    try {
		      HttpResponse response = client.execute(httpGet);
		      StatusLine statusLine = response.getStatusLine();
		      int statusCode = statusLine.getStatusCode();
		      // Only a 200 reply is read; any other status or a caught exception leaves builder
		      // empty, so the "True" check fails and nothing is stored.
		      if (statusCode == 200) {
		        HttpEntity entity = response.getEntity();
		        InputStream content = entity.getContent();
		        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		        
		        String line;
		        // readLine drops line breaks and lines are joined with no separator, so a body of
		        // "True" followed by a newline still compares equal.
		        while ((line = reader.readLine()) != null) {
		          builder.append(line);
		        }
		      } 
		    } catch (ClientProtocolException e) {
		      e.printStackTrace();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }			
		    // Releases the client's connections whether the request succeeded or threw.
		    client.getConnectionManager().shutdown();
		    runOnUiThread(new Runnable() {
				public void run(){
					
					if ( builder.toString().equals("True")){
						
						if (!AnsweredQoestion.equals("")){
							
							AnsweredQoestion = AnsweredQoestion + "," + QuestionID;
						}
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("SurveyAnswredQuestionStr", AnsweredQoestion);
						prefsEditor.commit();
						
						// Only TotalAnswers changes, e.g. "10" becomes "11"; the Percentage
						// entries sent to the results screen stay as fetched, and Integer.valueOf
						// throws on non-integer text.
						int selectedTotalAnswers = Integer.valueOf(ar0.get("TotalAnswers"));
						selectedTotalAnswers++;
						ar0.put("TotalAnswers", String.valueOf(selectedTotalAnswers));
					}
					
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
