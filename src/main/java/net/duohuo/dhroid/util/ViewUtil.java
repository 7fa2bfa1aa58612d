/*
 * Fills views from data values. bindView sends ImageViews to bindNetImage and gives TextViews
 * their text, turning Unix timestamps into dates when a type is named. Pictures go through one
 * shared in-memory LruCache. On a miss the view gets a placeholder while OkGo's client downloads
 * the picture; the bitmap is down-sampled and cached, and the main thread applies it only if the
 * view still waits for that url.
 */
package net.duohuo.dhroid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import net.duohuo.dhroid.net.OkGo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Binds values into views: text (with value fixes by type) and pictures loaded from their URL.
 */
public class ViewUtil {
	private static final int PLACEHOLDER = 0xFFEEEEEE;
	private static final int MAX_SIDE = 1024;
	/**
	 * The cache is measured in bytes (see sizeOf) and capped at an eighth of the heap limit; e.g.
	 * a 256 MB heap limit allows 32 MB of bitmaps.
	 */
	private static final LruCache<String, Bitmap> images = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URL each ImageView waits for (main thread only); a recycled row drops the older answer. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public static void bindView(View v, Object value) {
		bindView(v, value, null);
	}

	public static void bindView(View v, Object value, String type) {
		if (v instanceof ImageView) {
			// A non-null value is turned into its string form and used as the url.
			bindNetImage((ImageView) v, value == null ? null : String.valueOf(value), type);
		} else if (v instanceof TextView) {
			CharSequence text;
			if (value == null) {
				text = "";
			} else if (type != null) {
				text = fix(String.valueOf(value), type);
			} else {
				// A CharSequence is passed through as it is, so any styling spans are kept.
				text = value instanceof CharSequence ? (CharSequence) value : String.valueOf(value);
			}
			((TextView) v).setText(text);
		}
	}

	/** "time": Unix seconds as a date, "time_hour": as date and time; other values and types stay as they are. */
	private static String fix(String value, String type) {
		String pattern = "time".equals(type) ? "yyyy-MM-dd" : "time_hour".equals(type) ? "yyyy-MM-dd HH:mm" : null;
		if (pattern == null) {
			return value;
		}
		try {
			// Seconds times 1000 give milliseconds, e.g. "90" becomes 90000 ms; the result is
			// formatted in the device's default time zone.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(value.trim()) * 1000));
		} catch (NumberFormatException e) {
			// Text that is not a number is shown unchanged.
			return value;
		}
	}

	/** Shows a placeholder, then the picture at url once it is loaded (off the main thread, cached in memory). */
	public static void bindNetImage(final ImageView v, final String url, String type) {
		if (v == null) {
			return;
		}
		Bitmap cached = url == null ? null : images.get(url);
		if (cached != null) {
			// A cache hit drops any pending load for this view, so a slower earlier download
			// cannot overwrite the picture.
			wanted.remove(v);
			v.setImageBitmap(cached);
			return;
		}
		// The placeholder replaces whatever a reused row showed before while the new picture
		// loads.
		v.setImageDrawable(new ColorDrawable(PLACEHOLDER));
		HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
		if (httpUrl == null) {
			// An empty or unparseable url leaves only the placeholder and cancels any pending wish
			// for this view.
			wanted.remove(v);
			return;
		}
		// The latest url wins; when a reused view asks for another url, replies for the older one
		// fail the check below.
		wanted.put(v, url);
		OkGo.getInstance().getClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
			// A network failure leaves the placeholder in place.
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					if (!response.isSuccessful()) {
						return;
					}
					// bytes() reads the whole body into memory before decoding.
					final Bitmap bitmap = decode(response.body().bytes());
					if (bitmap == null) {
						return;
					}
					// The bitmap is cached even if the view has moved on, so the next bind of this
					// url is a hit.
					images.put(url, bitmap);
					OkGo.runOnMain(new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread, the same thread that writes wanted, so the
							// check and the setImageBitmap call cannot interleave with a new bind.
							if (url.equals(wanted.get(v))) {
								wanted.remove(v);
								v.setImageBitmap(bitmap);
							}
						}
					});
				} finally {
					response.close();
				}
			}
		});
	}

	private static Bitmap decode(byte[] bytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sample = 1;
		// Halves until the longer side fits 1024; e.g. for a 3000 px side, 3000/2 = 1500 is still
		// too big and 3000/4 = 750 fits, so the sample is 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
}
