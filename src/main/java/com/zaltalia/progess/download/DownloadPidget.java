/*
 * Downloads one url into a folder on a worker thread and reports the download in a single
 * notification. setDownload stores the url and folder, and showNotification posts the first
 * notification and starts the thread. download streams the body to a file and, through postNotify,
 * passes each new whole percent and the final result to notify on the main looper. The same
 * notification id is used each time, so every update replaces the one before.
 */
package com.zaltalia.progess.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder, with a notification that shows its start, progress and end.
 */
public class DownloadPidget {
	private static final String CHANNEL = "download";
	/**
	 * A fixed id, so the start, progress and end messages all replace one notification.
	 */
	private static final int NOTIFICATION_ID = 1;
	private final Context context;
	private final int iconRes;
	private final String title;
	private final NotificationManager manager;
	/**
	 * Bound to the main looper, so notify always runs there, whatever thread posts to it.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private String url;
	private String dir;

	public DownloadPidget(Context context, int iconRes, String title) {
		// The application context lives as long as the process, so the builder can use it from a
		// later post.
		this.context = context.getApplicationContext();
		this.iconRes = iconRes;
		this.title = title;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android O, a notification must belong to a channel that exists, so the channel is
		// created before the first notify.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, title,
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	/**
	 * Must be called before showNotification, because the worker reads url and dir.
	 */
	public void setDownload(String url, String dir) {
		this.url = url;
		this.dir = dir;
	}

	/**
	 * Shows text and starts the download.
	 */
	public void showNotification(String text) {
		notify(text, 0);
		new Thread() {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			// This is -1 when the server sends no length.
			long total = conn.getContentLength();
			new File(dir).mkdirs();
			File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int shown = 0;
			// read gives -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				// With total 200000, reading 8192 bytes gives 4 percent. With an unknown length
				// (-1) the value stays 0, so no progress is posted.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Posts only when the whole percent rises, so at most about 100 updates are sent
				// however small the reads are.
				if (percent > shown) {
					shown = percent;
					postNotify("已下载 " + percent + "%", percent);
				}
			}
			out.close();
			in.close();
			// -1 tells notify this is the end, so the bar is dropped and only the text remains.
			postNotify("下载完成：" + file.getPath(), -1);
		} catch (IOException e) {
			e.printStackTrace();
			// The failure text replaces whatever was shown last, with no bar.
			postNotify("下载失败", -1);
		}
	}

	private void postNotify(final String text, final int progress) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// The qualified name calls this class's notify(String, int), not Object.notify().
				DownloadPidget.this.notify(text, progress);
			}
		});
	}

	/**
	 * progress -1 is the end: the bar is left out.
	 */
	@SuppressWarnings("deprecation")
	private void notify(String text, int progress) {
		// This builder without a channel id is deprecated from Android O, and the channel id is
		// added just below.
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(iconRes)
				.setContentTitle(title).setContentText(text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			builder.setChannelId(CHANNEL);
		if (progress >= 0)
			builder.setProgress(100, progress, false);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
