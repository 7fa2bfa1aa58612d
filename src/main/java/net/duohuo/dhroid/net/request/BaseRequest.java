/*
 * Shared request machinery: subclasses build a Request.Builder from url and params, and execute
 * creates a call on OkGo's client, drives the callback hooks and handles the optional cache.
 * onBefore runs on the calling thread, and a cached result may be posted to the main thread first.
 * convert then runs on OkHttp's worker thread, and onResult or onError, each followed by onAfter,
 * are posted to the main thread. The cache key is the url plus the sorted params, so the same
 * params added in any order hit the same entry.
 */
package net.duohuo.dhroid.net.request;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.duohuo.dhroid.net.OkGo;
import net.duohuo.dhroid.net.cache.CacheMode;
import net.duohuo.dhroid.net.callback.AbsCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** A reusable request: params accumulate, every execute() sends a new call on the shared client. */
public abstract class BaseRequest<R extends BaseRequest<R>> {

	protected final String url;
	/**
	 * A LinkedHashMap keeps insertion order for the query string and the form body.
	 */
	protected final Map<String, String> params = new LinkedHashMap<String, String>();
	private Object tag;
	private CacheMode cacheMode = CacheMode.NO_CACHE;

	protected BaseRequest(String url) {
		this.url = url;
	}

	/**
	 * The type parameter is the subclass itself, so chained setters keep returning GetRequest or
	 * PostRequest.
	 */
	@SuppressWarnings("unchecked")
	protected R self() {
		return (R) this;
	}

	/** Puts or replaces key; a null value removes it. */
	public R params(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return self();
	}

	public R params(String key, long value) {
		return params(key, String.valueOf(value));
	}

	public R tag(Object tag) {
		this.tag = tag;
		return self();
	}

	public R cacheMode(CacheMode mode) {
		this.cacheMode = mode;
		return self();
	}

	protected abstract Request.Builder builder();

	public void execute(AbsCallback<?> callback) {
		run(callback);
	}

	private <X> void run(final AbsCallback<X> cb) {
		final OkGo okGo = OkGo.getInstance();
		cb.onBefore();
		final Call call = okGo.getClient().newCall(builder().tag(tag).build());
		final String key = url + new TreeMap<String, String>(params);
		final boolean cached = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST;
		final String body = cached ? okGo.getCache(key) : null;
		if (body != null) {
			// Posted before the call is enqueued, so on the main queue it runs ahead of the
			// network result; onAfter is not called for the cached result.
			OkGo.runOnMain(new Runnable() {
				@Override
				public void run() {
					try {
						X r = cb.fromCache(body);
						if (r != null) {
							cb.onResult(r, call, null);
						}
					} catch (Exception e) {
						// an unreadable cached body is skipped; the network reply follows
					}
				}
			});
		}
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				fail(cb, c, e);
			}

			@Override
			public void onResponse(final Call c, final Response response) {
				try {
					final X r = cb.convert(c, response);
					// toCache sees the converted result, and only a non-null return is stored, so
					// a callback that keeps the default never caches.
					String toCache = cached ? cb.toCache(r) : null;
					if (toCache != null) {
						okGo.putCache(key, toCache);
					}
					OkGo.runOnMain(new Runnable() {
						@Override
						public void run() {
							try {
								// The finally makes onAfter run even when onResult throws.
								cb.onResult(r, c, response);
							} finally {
								cb.onAfter();
							}
						}
					});
				} catch (Exception e) {
					// An exception from convert or toCache is reported to onError the same way as
					// a network failure.
					fail(cb, c, e);
				} finally {
					// The response is closed here on the worker thread, so convert must have read
					// all it needs from the body before onResult runs.
					response.close();
				}
			}
		});
	}

	private static void fail(final AbsCallback<?> cb, final Call call, final Exception e) {
		OkGo.runOnMain(new Runnable() {
			@Override
			public void run() {
				try {
					cb.onError(call, e);
				} finally {
					cb.onAfter();
				}
			}
		});
	}
}
