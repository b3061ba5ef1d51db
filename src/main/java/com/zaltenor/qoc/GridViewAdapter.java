/*
 * Binds a list of string maps to grid cells, each showing the map's "name" text and the image
 * named by its "Image" value, drawn through an ImageLoader created per adapter; the caller chooses
 * the cell layout.
 */
package com.zaltenor.qoc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<HashMap<String, String>> myList;
	public ImageLoader imageLoader;
	public int list_layout;
	public GridViewAdapter(Context c,ArrayList<HashMap<String, String>> List, int mylayout ) {
		mContext = c;
		// The list is kept by reference, so later changes to it appear once the grid refreshes.
		myList = List;
		imageLoader=new ImageLoader(mContext);
		list_layout = mylayout;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call and convertView is ignored, so no cell is reused.
		View MyView = li.inflate(list_layout, null); 

		HashMap<String, String> ar = myList.get(position);

		// Set name

		TextView tv = (TextView)MyView.findViewById(R.id.grid_item_text);
		tv.setText(ar.get("name"));

		ImageView iv = (ImageView)MyView.findViewById(R.id.grid_item_image);
		
		// image
		imageLoader.DisplayImage(ar.get("Image"), iv);
		

		
		return MyView;
	}

	
   
}
