// Stand-in for the Google Maps add-on (a renderer, not served): something drawn over the map.
package com.google.android.maps;

public abstract class Overlay {
}
