// Stand-in for the Google Maps add-on (a renderer, not served): keeps the map's zoom and centre.
package com.google.android.maps;

public class MapController {
	int zoom;
	GeoPoint center;

	public int setZoom(int zoomLevel) {
		// No clamping to the map's zoom range, unlike the add-on.
		zoom = zoomLevel;
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}
}
