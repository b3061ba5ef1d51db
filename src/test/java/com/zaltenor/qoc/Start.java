/*
 * Finds the launcher activity through the package manager and starts it by class name, then waits
 * out its loading dialog before reading and drawing the window.
 */
package com.zaltenor.qoc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the launcher's part under Robolectric. Run: mvn test -Dtest=Start
 * It opens the activity the manifest names as launcher, lets its loading finish, prints the texts
 * on the screen and writes the screen to target/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Null when the manifest names no launcher activity, which then fails with a
		// NullPointerException below.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the manifest by name, so the compiler cannot check the cast.
		@SuppressWarnings("unchecked")
		final Activity activity = start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
		// Passes as well when no dialog was ever shown.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		View screen = activity.getWindow().getDecorView();
		// getChildCount counts laid-out icons, which can be fewer than the adapter's items.
		System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts(screen)
				+ ", " + ((android.widget.GridView) activity.findViewById(R.id.grid_view)).getChildCount() + " section icons");
		// createBitmap throws if the window was not laid out and its width or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory; a missing target folder makes this throw
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen picture: target/start.png");
	}
}
