/*
 * Shows one product passed in through the intent extras (name, image, description, price, store
 * names and a share link), filling each view only when its extra is present. It also carries the
 * same grid menu and English/Arabic buttons as the other screens, reading the saved language from
 * the "myPrefs" preferences and restarting itself after a language change. The extras come from
 * ProductList, which copies them from one parsed product, and ImageLoader fetches the image into
 * its view. View fields are looked up in onContentChanged, which setContentView triggers before
 * the rest of onCreate runs.
 */
package com.zaltenor.qoc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * sharedURL, assigned in onCreate, is inherited from BaseActivity.
 */
public class ProductDetails extends BaseActivity {

	GridView gridView;
	MultiDirectionSlidingDrawer mDrawer;
	Button btn_ar;
	Button btn_en;
	SharedPreferences myPrefs;
	Resources res;
	String lang;
	/**
	 * Created in onCreate with this activity as context, then used to load the product image.
	 */
	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);

		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		res = getResources();
		lang = myPrefs.getString("Language", "en");

		imageLoader = new ImageLoader(ProductDetails.this);

		// Without extras nothing is filled, and neither the back handlers nor the grid menu are
		// wired.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String title = extras.getString("name");
			String content = extras.getString("Content");
			String image = extras.getString("Image");
			String Price = extras.getString("Price");
			String StoreName = extras.getString("StoreName");
			// Kept in the inherited field rather than a local; the key matches the "ShareURL"
			// extra that ProductList puts.
			sharedURL = extras.getString("ShareURL");
			if (title != null) {
				TextView txt_title = (TextView) findViewById(R.id.txt_product_name);
				txt_title.setText(title);
			}
			if (image != null) {
				ImageView iv = (ImageView) findViewById(R.id.img_product);
				imageLoader.DisplayImage(image, iv);
			}
			if (StoreName != null) {
				TextView txt_stores = (TextView) findViewById(R.id.txt_stores);
				// append keeps the label text already in the layout and adds the comma-joined
				// names after a space, so a label "Stores:" with "A,B" shows "Stores: A,B".
				txt_stores.append(" " + StoreName);
			}
			if (content != null) {
				TextView txt_content = (TextView) findViewById(R.id.txt_content);
				txt_content.setText(content);
			}
			if (Price != null) {
				TextView txt_price = (TextView) findViewById(R.id.txt_price);
				// The price string is shown as received with " QR" after it, so "25" becomes "25
				// QR".
				txt_price.setText(Price + " QR");
			}
			// The back button and the title text both close this screen, returning to whatever
			// activity lies beneath it.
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
			
			// Only Arabic restyles the buttons; otherwise the layout's backgrounds stay.
			if (lang.equals("ar")) {
				btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
				btn_en.setBackgroundResource(R.drawable.language_eng_normal);
			}
			
			// Each click position from 0 to 9 opens one section; other positions start nothing.
			gridView.setAdapter(new ImageAdapter(this,lang));
			/** On Click event for Single Gridview Item*/
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					switch (position) {
					case 0: {
						// About
						Intent About_intent = new Intent(ProductDetails.this,About.class);
						// CLEAR_TOP reuses an existing instance of the target by closing the
						// activities above it.
						About_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(About_intent);
						break;
					}
					case 1: {
						// Events
						Intent Events_intent = new Intent(ProductDetails.this, Events.class);
						Events_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Events_intent);
						break;
					}
					case 2: {
						// News
						Intent NewsTab_intent = new Intent(ProductDetails.this, NewsTab.class);
						NewsTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(NewsTab_intent);
						break;
					}
					case 3: {
						// Products
						Intent ProductTab_intent = new Intent(ProductDetails.this, ProductTab.class);
						ProductTab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(ProductTab_intent);
						break;
					}
					case 4: {
						// Programs
						Intent Programs_intent = new Intent(ProductDetails.this, Programs.class);
						Programs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Programs_intent);
						break;
					}
					case 5: {
						// Sports
						Intent Sports_intent = new Intent(ProductDetails.this,Sports.class);
						Sports_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Sports_intent);
						break;
					}
					case 6: {
						// Suggestion
						Intent Suggesion_intent = new Intent(ProductDetails.this,Suggesion.class);
						Suggesion_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Suggesion_intent);
						break;
					}
					case 7: {
						// Survey
						Intent Survey_intent = new Intent(ProductDetails.this, Survey.class);
						Survey_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Survey_intent);
						break;
					}
					case 8: {
						// Malfunction
						Intent Malfunction_intent = new Intent(ProductDetails.this, Malfunction.class);
						Malfunction_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Malfunction_intent);
						break;
					}
					case 9: {
						// Settings
						Intent Settings_intent = new Intent(ProductDetails.this,Settings.class);
						Settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Settings_intent);
						break;
					}
					}

				}
			});
		}

	}

	/**
	 * Marks the pressed button selected, saves its language and, when it differs from the current
	 * locale's language, switches the locale and restarts. Example: in English, pressing Arabic
	 * stores "ar" and reloads in Arabic; pressing English again stores "en" and reloads nothing.
	 */
	public void btn_lang_click(View v) {
		Button but = (Button) v;

		// Holds the language of the locale, lowercased. localeString starts equal to it, so a
		// view that is neither button leaves the two equal and nothing reloads.
		String current = res.getConfiguration().locale.getLanguage().toLowerCase();
		String localeString = current;
		if (but.equals(btn_ar)) {
			localeString = "ar";
			btn_ar.setBackgroundResource(R.drawable.language_arb_selected);
			btn_en.setBackgroundResource(R.drawable.language_eng_normal);

			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Language", "ar");
			// commit writes synchronously, so the restarted screen reads the new value.
			prefsEditor.commit();
		} else if (but.equals(btn_en)) {
			localeString = "en";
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
				// updateConfiguration changes the shared Resources in place, so later string
				// lookups use the new locale.
				res.updateConfiguration(conf, dm);

				// Restarting with the same intent keeps the product extras, so the details come
				// back in the new language.
				finish();
				startActivity(getIntent());
			}
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs when setContentView sets the layout, before onCreate uses these fields.
		gridView = (GridView) findViewById(R.id.grid_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		btn_ar = (Button) findViewById(R.id.btn_ar);
		btn_en = (Button) findViewById(R.id.btn_en);
	}
}
