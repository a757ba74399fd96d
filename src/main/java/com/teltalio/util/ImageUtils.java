package com.teltalio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.teltalio.union.http.Http;
import com.teltalio.union.request.CustomerAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from its url off the main thread, decoded to fit the size asked for, and hands it
 * to a listener that cuts it.
 */
public class ImageUtils {

	public static final int ERROR_EMPTY_URL = 1;
	public static final int ERROR_LOAD = 2;

	private static ImageUtils instance;

	private final Context mContext;

	private ImageUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ImageUtils getInstace(Context context) {
		if (instance == null) {
			instance = new ImageUtils(context);
		}
		return instance;
	}

	/** Receives the loaded bitmap, or the error code, on the main thread. */
	public interface NeedCutBitmapListener {
		void cutBitmap(View view, Bitmap bitmap, String url);

		void cutBitmapError(View view, int errCode);
	}

	/**
	 * Shows loadingRes, then loads url scaled down to about width x height; a bitmap goes to
	 * listener.cutBitmap, an empty url or a failure shows failRes and goes to cutBitmapError.
	 */
	public void displaycut(final View view, final String url, final int width, final int height,
			int loadingRes, final int failRes, final NeedCutBitmapListener listener) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(loadingRes);
		}
		if (StringUtil.isEmpty(url)) {
			onError(view, failRes, ERROR_EMPTY_URL, listener);
			return;
		}
		new CustomerAsyncTask(mContext) {
			Bitmap bitmap;

			@Override
			public void doInBack() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					byte[] data = Http.read(conn.getInputStream());
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					options.inSampleSize = 1;
					while (options.outWidth / (options.inSampleSize * 2) >= width
							&& options.outHeight / (options.inSampleSize * 2) >= height) {
						options.inSampleSize *= 2;
					}
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				} catch (Exception e) {
					LogUtil.log("ImageUtils", url + ": " + e);
				}
			}

			@Override
			public void onPosExcute() {
				if (bitmap == null) {
					onError(view, failRes, ERROR_LOAD, listener);
				} else {
					listener.cutBitmap(view, bitmap, url);
				}
			}
		}.excute();
	}

	private void onError(View view, int failRes, int code, NeedCutBitmapListener listener) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(failRes);
		}
		listener.cutBitmapError(view, code);
	}
}
