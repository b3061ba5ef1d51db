/*
 * Fills image views with pictures from the network. DisplayImage shows a stub, then either serves
 * a cached bitmap at once or downloads the picture on a pool of three threads, caches it and posts
 * it to the main thread. The cache and the pool are static, so every loader shares them, and each
 * view's tag records the url it should show.
 */
package com.zaltenor.qoc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * The map is synchronized because pool threads write to it while the UI thread reads it.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * Shows the stub at once, then the picture at url once it is loaded off the UI thread.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setImageResource(R.drawable.stub);
		// The tag is set before any early return, so a later result for an older url no longer
		// matches and is dropped.
		imageView.setTag(url);
		if (url == null || url.equals("")) {
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download is not cached, so the next call for that url tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// the view may have been reused for another picture meanwhile
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null on any exception, and also when BitmapFactory can't decode the data.
	 */
	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
