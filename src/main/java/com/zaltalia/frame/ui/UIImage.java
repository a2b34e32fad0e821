/*
 * Shows a network picture in an ImageView and keeps its bytes in a folder so later calls can skip
 * the fetch. setNetImage shows the default resource at once, then tries the file kept for the url,
 * and only if that is missing or won't decode starts a worker thread. The worker downloads the
 * bytes with HttpURLConnection, writes them to the file, decodes them, and posts the bitmap
 * through the caller's handler.
 */
package com.zaltalia.frame.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.zaltalia.frame.net.WebRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network pictures, kept in a folder once fetched.
 */
public class UIImage {

	/**
	 * Shows defaultRes, then the picture: from dir when it was fetched before, else fetched off
	 * the main thread, kept in dir and shown through the handler.
	 */
	public static void setNetImage(Context context, final ImageView view, final String url, String dir,
			int defaultRes, final Handler handler) {
		// The default goes in first, so it stays on screen when the url is empty, the fetch fails
		// or the bytes don't decode.
		view.setImageResource(defaultRes);
		if (url == null || url.length() == 0)
			return;
		final File file = new File(dir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
		// A file that exists but won't decode gives null and falls through to a new fetch, which
		// overwrites it.
		Bitmap kept = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (kept != null) {
			view.setImageBitmap(kept);
			return;
		}
		// Android forbids network calls on the main thread, so the fetch runs on its own thread.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// A non-200 answer is thrown and caught below, leaving the default picture.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
					byte[] data = WebRequest.readAll(conn.getInputStream());
					// Creates the parent folder in case dir doesn't exist yet.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					// The bytes are written before decoding, so an answer that won't decode is
					// still kept and is fetched again on the next call.
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						// Views must only be touched on their own thread, so the bitmap is handed
						// over through the handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
