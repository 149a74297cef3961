/*
 * Sets a picture into an ImageView from an address. It uses a bitmap cache shared by all loaders,
 * a shared pool of three download threads and a per-loader map of the address each view last asked
 * for. DisplayImage shows a cached bitmap at once, or a placeholder while a pool thread downloads;
 * the main thread then sets the bitmap only if the view still wants that address.
 */
package com.alberel.germantv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads logos and pictures in the background and keeps them in a memory cache. An empty,
 * "0" or "null" address, or a failed load, leaves the placeholder.
 */
public class ImageLoader {

	/**
	 * Static and never trimmed, so a bitmap loaded for one adapter is reused by every other;
	 * entries are only added.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let views be collected; each view maps to the address it most recently asked for.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any early return, so a view switched to no address ("" for null) rejects
		// a load still running for its old address.
		imageViews.put(imageView, url == null ? "" : url);
		if (url == null || url.equals("") || url.equals("0") || url.equals("null")) {
			imageView.setImageResource(R.drawable.no_image);
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_image);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = getBitmap(url);
				// A failed load is not cached, so the next DisplayImage for that address tries
				// again.
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						// The view may have been recycled for another address meanwhile.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits keep a slow server from holding one of the three pool threads for
			// long.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			// decodeStream gives null for data it cannot decode, which DisplayImage treats as a
			// failed load.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Log.d("ImageLoader", "Not loaded: " + url);
			return null;
		}
	}
}
