/*
 * Gives detail screens a menu that shares sharedURL. The item picked decides whether share posts
 * it through a FacebookConnector, opens a tweet page or starts an e-mail, and any other item goes
 * on to the platform's own handling. BaseMapActivity calls the same static share, so both kinds of
 * screen behave alike.
 */
package com.zaltenor.qoc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Parent of the detail screens: holds the address the screen shares and gives the share menu.
 */
public class BaseActivity extends Activity {
	static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	protected String sharedURL;
	FacebookConnector facebookConnector;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The connector is made on the first menu selection only, then reused for the life of the
		// activity.
		if (facebookConnector == null) {
			facebookConnector = new FacebookConnector(FACEBOOK_APP_ID, this, this);
		}
		// share returns false for items it doesn't know, and that is what lets super handle them.
		return share(this, facebookConnector, item, sharedURL) || super.onOptionsItemSelected(item);
	}

	/** Shares url on Facebook, Twitter or by e-mail, as the menu item asks. */
	static boolean share(Activity activity, FacebookConnector facebookConnector, MenuItem item, String url) {
		switch (item.getItemId()) {
		case R.id.op_menu_facebook:
			facebookConnector.postToWall(url);
			return true;
		case R.id.op_menu_twitter:
			// The url is encoded so that its own ? and & stay inside the text parameter.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(url))));
			return true;
		case R.id.op_menu_email:
			Intent email = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that send e-mail.
			email.setType("message/rfc822");
			email.putExtra(Intent.EXTRA_TEXT, url);
			activity.startActivity(email);
			return true;
		default:
			return false;
		}
	}
}
