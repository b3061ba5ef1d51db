/*
 * Supplies the ten menu icons for Ferjan's grid, choosing the Arabic icon set when the language is
 * exactly "ar" and the default set for any other value.
 */
package com.zaltenor.qoc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressLint("ResourceAsColor")
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	String currentLang;
	/**
	 * The two arrays must keep the same length and order: getCount uses only this one, and
	 * Ferjan's click switch maps positions 0 to 9 to screens in this order.
	 */
	public Integer[] mThumbIds = {
			R.drawable.icon_about,
			R.drawable.icon_events,
			R.drawable.icon_news,
			R.drawable.icon_store,
			R.drawable.icon_programs,
			R.drawable.icon_sport,
			R.drawable.icon_suggestion,
			R.drawable.icon_survey,
			R.drawable.icon_report,
			R.drawable.icon_settings
	};
	public Integer[] mThumbIdsAr = {
			R.drawable.icon_about_ar,
			R.drawable.icon_events_ar,
			R.drawable.icon_news_ar,
			R.drawable.icon_store_ar,
			R.drawable.icon_programs_ar,
			R.drawable.icon_sport_ar,
			R.drawable.icon_suggestion_ar,
			R.drawable.icon_survey_ar,
			R.drawable.icon_report_ar,
			R.drawable.icon_settings_ar
	};
	public ImageAdapter(Context c, String lang) {
		mContext = c;
		currentLang = lang;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		// Returns the default-set resource id even while Arabic icons are shown.
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds a fresh ImageView on every call without reusing convertView. CENTER_CROP fills the
	 * cell and crops the icon when aspect ratios differ, and the wrap-content params are wrapped
	 * as AbsListView params, the type GridView uses for its children.
	 */
	@SuppressLint("ResourceAsColor") public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		// How we have to set image on the image view according to the value at the current index
		if(currentLang.equals("ar")){
			imageView.setImageResource(mThumbIdsAr[position]);
		}	else{
			imageView.setImageResource(mThumbIds[position]);
		}		
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		imageView.setLayoutParams(new AbsListView.LayoutParams(params));	
		return imageView;
	}
}
