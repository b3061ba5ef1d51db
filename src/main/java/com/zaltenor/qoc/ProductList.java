/*
 * Downloads the product catalogue as JSON, flattens each product into a string map and shows the
 * maps in a grid whose items open ProductDetails. onCreate starts the download only when an active
 * network is connected; otherwise a short toast asks the user to check the connection.
 * fetchContent shows a blocking progress dialog, parses the feed on a worker thread, posts the
 * grid setup to the UI thread and dismisses the dialog when done. Field names take an "Ar" suffix
 * when the saved language is Arabic.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductList extends Activity {

	ListView list;
	ImagAdaptor adapter;
	/**
	 * Filled by the background task; the click handler reads entries by grid position, so its
	 * order must match the adapter's.
	 */
	ArrayList<HashMap<String, String>> myList;
	GridView gridView;
	SharedPreferences myPrefs;
	String lang;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);

		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

		lang = myPrefs.getString("Language", "en");
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which is handled the same
		// as disconnected.
		if (info != null) {
			if (!info.isConnected()) {
				Toast.makeText(this, getString(R.string.check_connection),
						Toast.LENGTH_SHORT).show();
			} else {
				new fetchContent().execute("");
			}
		} else {
			Toast.makeText(this, getString(R.string.check_connection),
					Toast.LENGTH_SHORT).show();
		}

	}

	class fetchContent extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancellable, so the user waits until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(ProductList.this);
			progressDialog.setMessage("Loading ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			String content_lang = "";
			// Arabic selects the suffixed fields, such as ProductNameAr and DescriptionAr, and
			// each store's suffixed name; Image, Price and Store keys stay unsuffixed.
			if (lang.equals("ar")) {
				content_lang = "Ar";
			}
			myList = new ArrayList<HashMap<String, String>>();

			JSONParser jParser = new JSONParser();
			String readFeed = jParser
					.readJSON("http://api.sports-portal.example//Requests/GetProductList.ashx");
			Log.d("readFeed", readFeed);
			try {
				// Expects an object "Product" holding the array "ProductItem"; a missing key
				// throws JSONException, which ends parsing and keeps the items read so far.
				JSONObject json = new JSONObject(readFeed);
				JSONObject MianObj = json.getJSONObject("Product");
				JSONArray itemObj_arr = MianObj.getJSONArray("ProductItem");
				for (int i = 0; i < itemObj_arr.length(); i++) {
					JSONObject c = itemObj_arr.getJSONObject(i);

					String name = c.getString("ProductName" + content_lang);
					String ShareURL = c.getString("ShareURL" + content_lang);
					String Image = c.getString("Image");
					// Strips the bracket, quote and backslash characters that wrap the image
					// value, so ["a\/b.jpg"] becomes a/b.jpg.
					Image = Image.replace("[\"", "");
					Image = Image.replace("\"", "");
					Image = Image.replace("]", "");
					Image = Image.replace("\\", "");
					String Content = c.getString("Description" + content_lang);
					String Price = c.getString("Price");
					JSONArray store_arr = c.getJSONArray("Store");
					String StoreName = "";
					// Joins store names with commas and no spaces: stores X and Y give "X,Y", and
					// an empty array gives an empty string.
					for (int j = 0; j < store_arr.length(); j++) {
						JSONObject Stor_obj = store_arr.getJSONObject(j);
						if (StoreName.equals("")) {
							StoreName = Stor_obj.getString("StoreName"
									+ content_lang);
						} else {
							StoreName = StoreName
									+ ","
									+ Stor_obj.getString("StoreName"
											+ content_lang);
						}
					}

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("name", name);
					map.put("ShareURL", ShareURL);
					map.put("Image", Image);
					map.put("Content", Content);
					map.put("Price", Price);
					map.put("StoreName", StoreName);
					Log.d("Name", name);
					myList.add(map);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Views may only be touched on the UI thread; this is posted after parsing, so the
			// adapter receives the finished list.
			runOnUiThread(new Runnable() {
				public void run() {

					gridView = (GridView) findViewById(R.id.grid_view);
					gridView.setAdapter(new GridViewAdapter(ProductList.this,
							myList, R.layout.grid_item));
					/** On Click event for Single Gridview Item */
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {

							Intent in = new Intent(getApplicationContext(),
									ProductDetails.class);
							// The position indexes myList directly, matching the adapter built
							// from the same list.
							HashMap<String, String> ar = myList.get(position);
							in.putExtra("name", ar.get("name"));
							in.putExtra("Image", ar.get("Image"));
							in.putExtra("Content", ar.get("Content"));
							in.putExtra("Price", ar.get("Price"));
							in.putExtra("StoreName", ar.get("StoreName"));
							in.putExtra("ShareURL", ar.get("ShareURL"));
							startActivity(in);
						}
					});
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(String args) {
			// Runs on the UI thread once doInBackground returns, including after a failed parse,
			// because that exception is caught.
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
