/*
 * Reads latitude, longitude and Location from the intent extras. When both coordinates are given,
 * it centres the map on them at zoom 14 and adds one marker whose snippet is the location text.
 * Otherwise the map stays as the layout shows it.
 */
package com.zaltenor.qoc;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * The map tab of EventTab: a marker on the event's location.
 */
public class EventMap extends BaseMapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_map);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String latitude = extras.getString("latitude");
			String longitude = extras.getString("longitude");
			String location = extras.getString("Location");
			// A missing or empty coordinate skips the whole marker step, since Double.valueOf
			// would throw on it.
			if (latitude != null && longitude != null && !latitude.equals("") && !longitude.equals("")) {
				MapView mapView = (MapView) findViewById(R.id.mapview);
				mapView.setBuiltInZoomControls(true);
				MapController mapController = mapView.getController();
				mapController.setZoom(14);
				Drawable drawable = getResources().getDrawable(R.drawable.androidmarker);
				HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable, this);
				// GeoPoint takes microdegrees
				GeoPoint point = new GeoPoint((int) (Double.valueOf(latitude) * 1000000),
						(int) (Double.valueOf(longitude) * 1000000));
				// The title is left empty; only the snippet carries the location.
				itemizedoverlay.addOverlay(new OverlayItem(point, "", location));
				mapController.setCenter(point);
				mapView.getOverlays().add(itemizedoverlay);
			}
		}
	}
}
