/*
 * Binds string maps to rows of a layout the caller chooses, filling a title, a thumbnail from the
 * "Image" value and an optional details line. Rows are recycled through convertView.
 */
package com.zaltenor.qoc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagAdaptor extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader; 
	public int list_layout;
	
	public ImagAdaptor(Activity a, ArrayList<HashMap<String, String>> d, int mylayout) {
		activity = a;
		data=d;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		list_layout = mylayout;


	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position rather than the row map; callers read the data list directly, as
		// InterviewsList does.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// A recycled row keeps its views and only their contents are overwritten below.
		if(convertView==null)
			vi = inflater.inflate(list_layout, null);

		TextView title = (TextView)vi.findViewById(R.id.txt_title); 
		ImageView thumb_image=(ImageView)vi.findViewById(R.id.img_news); 
		TextView txt_details = (TextView)vi.findViewById(R.id.txt_details);
		
		HashMap<String, String> news = data.get(position);


		// Setting all values in listview
		title.setText(news.get("title")); 
		//img

		imageLoader.DisplayImage(news.get("Image"), thumb_image); 
		
		// Layouts without txt_details are allowed; when the view is present it shows the row's
		// "OpeningHours" value.
		if(txt_details !=null)
		{
			txt_details.setText(news.get("OpeningHours"));
		}

		return vi;
	}
}
