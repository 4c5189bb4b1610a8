/*
 * Stand-in for com.lazylist.ImageLoader, an outside library that no package registry serves.
 * Written from its callers (Start_Test, Correct_Ans): it fetches each image off the UI thread,
 * decodes it and sets it on the view on the UI thread. It keeps no cache.
 */
package com.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	Context context;
	Handler handler = new Handler(Looper.getMainLooper());

	// Activities build this in field initialisers, before they have a base context.
	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream input = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(input);
					input.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.e("ImageLoader", e.toString());
				}
			}
		}).start();
	}
}
