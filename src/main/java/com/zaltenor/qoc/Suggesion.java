/*
 * Shows a suggestion form that checks the name, email and comment, then sends them with the
 * device's Android ID to a web service on a background task. The form is cleared when the reply
 * body is non-empty. onContentChanged binds the grid, drawer and language buttons while
 * setContentView runs, so onCreate can use them right after. The click handler stores the inputs
 * and DeviceID in fields that sendContent reads on its worker thread, and responseString carries
 * the reply from the worker to the result toast on the UI thread. A grid of menu items opens other
 * screens, and the language buttons save the choice and restart the activity under the new locale.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Suggesion extends Activity {
	GridView gridView;
	MultiDirectionSlidingDrawer mDrawer;
	Button btn_ar,btn_en;
	Resources res;
	SharedPreferences myPrefs;
	String lang;
	EditText txt_name,txt_email,txt_comment;
	String DeviceID;
	/**
	 * Reset to null at the start of each send and set only from a 200 reply, so null means the
	 * request failed.
	 */
	String responseString;
	private ProgressDialog progressDialog;
	/**
	 * Filled from the form on each valid submit before the task starts, then read by sendContent
	 * on its worker thread.
	 */
	String Name, Email, Comment;
	boolean ValidEmail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call triggers onContentChanged, which assigns gridView, mDrawer, btn_ar and btn_en;
        // the code below relies on those fields already being set.
        setContentView(R.layout.suggesion);
        
        txt_name = (EditText) findViewById(R.id.txt_name);
        txt_email = (EditText) findViewById(R.id.txt_email);
        txt_comment = (EditText) findViewById(R.id.txt_comment);
        
        myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
        res = getResources();
		// Falls back to "en" when no language has been saved; the value picks the button highlight
		// and is passed to the grid adapter.
		lang = myPrefs.getString("Language", "en");
	    
		  Button btn_submit = (Button) findViewById(R.id.btn_submit);
		  btn_submit.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {			
			Name = txt_name.getText().toString();
			Email = txt_email.getText().toString();
			 Comment = txt_comment.getText().toString();
			 ValidEmail = isEmailValid(Email);
			 // Only one toast is shown, checked in the order name, email, validity, comment. An
			 // empty email is also invalid, but its own check comes first. Example: name "Ann"
			 // with empty email and comment gives please_email.
			 if(Name.equals("") || Email.equals("") || Comment.equals("") || ValidEmail==false)
			 {
				 if(Name.equals(""))
				 {
					 Toast.makeText(Suggesion.this, getString(R.string.please_name), Toast.LENGTH_SHORT).show();
				 }
				 else if(Email.equals(""))
				 {
					 Toast.makeText(Suggesion.this, getString(R.string.please_email), Toast.LENGTH_SHORT).show();
				 }
				 else if(ValidEmail==false)
				 {
					 Toast.makeText(Suggesion.this, getString(R.string.please_valid_email), Toast.LENGTH_SHORT).show();
				 }
				 else if(Comment.equals(""))
				 {
					 Toast.makeText(Suggesion.this, getString(R.string.please_comment), Toast.LENGTH_SHORT).show();
				 }
				 
			 }
			 else
			 {
				 // The Android ID is read only after validation passes and is sent as ClientID.
				 DeviceID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 
				 ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
					// A null NetworkInfo means there is no active network. It gets the same
					// check_connection toast as a network that exists but is not connected.
					if (netInfo != null)
					{
					    if (!netInfo.isConnected()) {
					        Toast.makeText(Suggesion.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
					    } 
					    else
					    {
					    	// The string argument is ignored; the task reads the fields set above.
					    	new sendContent().execute(""); 
					    }
					}
					else
					{
						Toast.makeText(Suggesion.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
					}
			 }
				} });

		  
		  // Only the Arabic case changes the buttons here; any other saved value keeps the
		  // layout's backgrounds.
		  if(lang.equals("ar"))
			{
				
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				 btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			}
		  
		gridView.setAdapter(new ImageAdapter(this, lang));
		
		// Positions 0 to 9 each open one screen; any other position does nothing.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				switch(position) 
				{
				case(0):
					Intent About_intent = new Intent(Suggesion.this, About.class);
					// CLEAR_TOP removes activities above the target when it is already in the
					// task's back stack, instead of stacking another copy on top.
					About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(About_intent);
					break;
				case(1):
					Intent Events_intent = new Intent(Suggesion.this, Events.class);
					Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Events_intent);
					break;
				case(2):
					Intent NewsTab_intent = new Intent(Suggesion.this, NewsTab.class);
					NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(NewsTab_intent);
					break;
				case(3):
					Intent ProductTab_intent = new Intent(Suggesion.this, ProductTab.class);
					ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ProductTab_intent);
					break;
				case(4):
					Intent Programs_intent = new Intent(Suggesion.this, Programs.class);
					Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Programs_intent);
					break;
				case(5):
					Intent Sports_intent = new Intent(Suggesion.this, Sports.class);
					Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Sports_intent);
					break;
				case(6):
					// Position 6 opens this same screen again.
					Intent Suggesion_intent = new Intent(Suggesion.this, Suggesion.class);
					Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Suggesion_intent);
					break;
				case(7):
					Intent Survey_intent = new Intent(Suggesion.this, Survey.class);
					Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Survey_intent);
					break;
				case(8):
					Intent Malfunction_intent = new Intent(Suggesion.this, Malfunction.class);
					Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Malfunction_intent);
					break;
				case(9):
					Intent Settings_intent = new Intent(Suggesion.this, Settings.class);
					Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Settings_intent);
					break;	
				}
				
			}
		});
	
    }
   
    /**
     * Maps the tapped button to a language and saves it to preferences. The activity restarts only
     * when that language differs from the current locale. Example: locale "en" and Arabic tapped
     * gives "ar", so the configuration is updated and the screen restarts. Tapping English while
     * already "en" only saves the choice and redraws the buttons. A view that is neither button
     * keeps the current language, so nothing happens.
     */
    public void btn_lang_click(View v)
	   {
		Button but = (Button) v;
		Locale locale = res.getConfiguration().locale;
		String current = locale.getLanguage().toLowerCase();
		String localeString = current;
		  if(but.equals(btn_ar))
	       {
			  localeString = "ar";
	    btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
	    btn_en.setBackgroundResource(R.drawable.language_eng_normal);
	    
	    SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("Language", "ar");
		prefsEditor.commit();

	       }
	       else if(but.equals(btn_en))
	       {  localeString = "en";
	       btn_en.setBackgroundResource(R.drawable.language_eng_selected);
	    btn_ar.setBackgroundResource(R.drawable.language_arb_normal);
	    
	    SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("Language", "en");
		prefsEditor.commit();

	       }
		
		// The length check skips an empty language code.
		if (!current.equalsIgnoreCase(localeString))
		{
			if (localeString.length() > 0)
			{
				DisplayMetrics dm = res.getDisplayMetrics();
				Configuration conf = res.getConfiguration();
				conf.locale = new Locale(localeString.toLowerCase());
				res.updateConfiguration(conf, dm);
				// Finishing and restarting with the same intent inflates the layout again, so its
				// strings come from the new configuration.
				this.finish();
				this.startActivity(getIntent());		
			}
		}
	   }
    public static boolean isEmailValid(String target) {
        boolean isValid = false;
        String expression = "[a-zA-Z0-9._-]+@([a-z0-9-]+\\.)+[a-z]+";
        CharSequence inputStr = target;

        Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        } else
        {
        isValid = false;
        }
       
        return isValid;
    }
    
    /**
     * The framework calls this each time the content view is set, so the view fields are bound
     * again after every setContentView.
     */
    @Override
	public void onContentChanged() 
	{
		super.onContentChanged();
		
		gridView = (GridView) findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		btn_ar = (Button) findViewById(R.id.btn_ar);
		btn_en = (Button) findViewById(R.id.btn_en);
	
	}
    
    /**
     * Runs one submission. onPreExecute shows a non-cancelable progress dialog, doInBackground
     * posts the form and queues the result toast, and onPostExecute dismisses the dialog.
     */
    class sendContent extends AsyncTask<String, String, String> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Suggesion.this);
            progressDialog.setMessage("Loading ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
 
        protected String doInBackground(String... args) {
        	 // Clearing the field first stops an earlier success from being reported for this
        	 // send.
        	 responseString = null;
        	 HttpClient httpclient = new DefaultHttpClient();
             HttpPost httppost = new HttpPost("https://service.example//Services/qocmainservice.asmx/SubmitSuggesion");      
             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
             nameValuePairs.add(new BasicNameValuePair("ClientID", DeviceID));
             nameValuePairs.add(new BasicNameValuePair("ClientName", Name));
             nameValuePairs.add(new BasicNameValuePair("ClientMail", Email));
             nameValuePairs.add(new BasicNameValuePair("SuggesionComment", Comment));

             try {
                 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
             } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
             }
             try {
                 HttpResponse response = httpclient.execute(httppost);
                 StatusLine statusLine = response.getStatusLine();
                 // Only a 200 reply is read; any other status or a thrown exception leaves
                 // responseString null.
                 if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                     ByteArrayOutputStream out = new ByteArrayOutputStream();
                     // The whole body is buffered in memory. toString() then decodes it with the
                     // platform's default charset.
                     response.getEntity().writeTo(out);
                     out.close();
                     responseString = out.toString();
                 }
             } catch (ClientProtocolException e) {
                 e.printStackTrace();
             } catch (IOException e) {
                 e.printStackTrace();
             }
             // A new client is made for every send, and shutting down its connection manager
             // releases its connections.
             httpclient.getConnectionManager().shutdown();
             // Toasts and EditText changes must happen on the UI thread, so the outcome is posted
             // there from the worker.
             runOnUiThread(new Runnable(){
             public void run()
       		 {
            // An empty body counts as a failure, the same as null, and shows check_connection.
            if(responseString != null && !responseString.equals(""))
            {
            	Toast.makeText(Suggesion.this, getString(R.string.message_suggesion_sent_successfully), Toast.LENGTH_LONG).show();
            	txt_name.setText("");
                 txt_email.setText("");
                 txt_comment.setText("");
            }
            else
            	Toast.makeText(Suggesion.this, getString(R.string.check_connection), Toast.LENGTH_LONG).show();
       		 }});
            // The result is unused; onPostExecute only dismisses the dialog.
            return null;
        }
 
 
        protected void onPostExecute(String args) {
        	
            // This runs on the UI thread after doInBackground returns, whether or not the send
            // succeeded.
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
