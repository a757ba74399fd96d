/*
 * Checks the backend for a newer app version at most once per calendar day and offers to download
 * it. CheckNewVersionIsToday compares today's yyyyMMdd stamp with the one in the "update"
 * preferences, stores the new stamp, then fetches the version in a CustomerAsyncTask. On success,
 * a VersionCode higher than the installed one opens a dialog whose confirm button enqueues a
 * DownloadManager request. The enqueued id is kept so that stopUpate can remove a download that
 * has not finished.
 */
package com.teltalio.union.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.request.CustomerAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * New-version check: asks the backend at most once a day and offers a newer version for download.
 */
public class Updatecontroller {

	private Context mContext;

	private DownloadManager downloadManager;

	/**
	 * -1 means nothing has been enqueued by this instance, and stopUpate returns at once in that
	 * case.
	 */
	private long downloadId = -1;

	public Updatecontroller(Context context) {
		mContext = context;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** Asks for the newest version unless that was already done today. */
	public void CheckNewVersionIsToday() {
		SharedPreferences prefs = mContext.getSharedPreferences("update", Context.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (today.equals(prefs.getString("CheckDay", ""))) {
			return;
		}
		// The stamp is written before the request, so a failed or unsuccessful check is not
		// repeated until the next day.
		prefs.edit().putString("CheckDay", today).commit();
		new CustomerAsyncTask(mContext) {

			Response res = null;

			@Override
			public void doInBack() {
				res = new UnionApi(mContext, UnionApplication.baseUrl).getVersion();
			}

			@Override
			public void onPosExcute() {
				if (res.flag == Response.FLAG.SUCCESS) {
					JSONObject version = (JSONObject) res.data;
					// Example: a backend VersionCode of 12 against an installed 11 shows the
					// dialog, while an equal code shows nothing.
					if (version.optInt("VersionCode") > getVersionCode()) {
						showUpdateDialog(version.optString("VersionName"), version.optString("Url"));
					}
				}
			}
		}.excute();
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// A failed lookup counts as version 0, so any positive backend code prompts an update.
			return 0;
		}
	}

	private void showUpdateDialog(String versionName, final String url) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage("新版本 " + versionName + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	private void download(String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle("联盟商圈");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file is named after the url's last path segment and saved under the public Downloads
		// directory.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
		downloadId = downloadManager.enqueue(request);
	}

	/** Cancels the download if it is still running. */
	public void stopUpate() {
		if (downloadId == -1) {
			return;
		}
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// Pending, running or paused downloads are removed; successful or failed ones are
				// left alone.
				if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
					downloadManager.remove(downloadId);
				}
			}
			cursor.close();
		}
	}
}
