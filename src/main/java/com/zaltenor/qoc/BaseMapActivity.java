/*
 * Map screens can't extend BaseActivity, so this class repeats its menu handling and calls
 * BaseActivity.share with its own lazily made connector and sharedURL.
 */
package com.zaltenor.qoc;

import android.view.Menu;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;

/**
 * Parent of the detail screens that show a map: holds the address the screen shares and gives the
 * same share menu as BaseActivity.
 */
public class BaseMapActivity extends MapActivity {
	protected String sharedURL;
	FacebookConnector facebookConnector;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (facebookConnector == null) {
			facebookConnector = new FacebookConnector(BaseActivity.FACEBOOK_APP_ID, this, this);
		}
		return BaseActivity.share(this, facebookConnector, item, sharedURL) || super.onOptionsItemSelected(item);
	}

	/**
	 * MapActivity requires this method; it returns false because these screens show markers, not
	 * routes.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
