/*
 * Downloads a video URL to a cache file on a background thread, then hands the file to a player
 * app. The file name is built from the MD5 of the URL, so a non-empty cached copy is reused. Bytes
 * are written to a .part file, which is renamed only once it is complete. Both onPostExecute and
 * onCancelled hide the calling wall screen's loading view.
 */
package com.tibco.gse.sports.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.FanWallActivity;
import com.tibco.gse.sports.activity.ReplyListActivity;
import com.tibco.gse.sports.activity.UserWallActivity;

/**
 * Downloads a wall video into the cache, hides the caller's loading view and opens the video in a
 * player app. A video already in the cache is not downloaded again.
 */
public class DownloadVideoAsync extends AsyncTask<Void, Void, File> {

	/** Set by the caller after cancel(true) on back press: a user cancel shows no error. */
	public boolean isCallCancel;

	private final Context context;
	private final String url;
	private final String contentType;

	public DownloadVideoAsync(Context context, String url, String contentType) {
		this.context = context;
		this.url = url;
		this.contentType = contentType;
	}

	@Override
	protected File doInBackground(Void... params) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// length() is 0 for a missing file, so only a non-empty file counts as already downloaded.
		File file = new File(dir, "video_" + StringUtil.getMD5Str(String.valueOf(url)));
		if (file.length() > 0) {
			return file;
		}
		File part = new File(dir, file.getName() + ".part");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 returns null, which shows the failure toast.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Checked once per buffer so cancel(true) stops the copy; the partial file is
					// then removed by the outer finally.
					if (isCancelled()) {
						return null;
					}
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The rename runs before the outer finally, so part.delete() there finds nothing after
			// success; on any early return it removes the partial download.
			return part.renameTo(file) ? file : null;
		} catch (IOException e) {
			return null;
		} finally {
			part.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(File file) {
		hideLoadingView();
		if (file == null) {
			if (!isCallCancel) {
				Toast.makeText(context, R.string.video_download_failed, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The caller's MIME type lets the system pick a matching player; ActivityNotFoundException
		// means no installed app accepts it.
		intent.setDataAndType(Uri.fromFile(file), contentType);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.video_no_player, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled(File file) {
		hideLoadingView();
	}

	/** Calls toggleLoadingView(false) on the wall screen that started the download. */
	private void hideLoadingView() {
		if (context instanceof FanWallActivity) {
			((FanWallActivity) context).toggleLoadingView(false);
		} else if (context instanceof UserWallActivity) {
			((UserWallActivity) context).toggleLoadingView(false);
		} else if (context instanceof ReplyListActivity) {
			((ReplyListActivity) context).toggleLoadingView(false);
		}
	}
}
