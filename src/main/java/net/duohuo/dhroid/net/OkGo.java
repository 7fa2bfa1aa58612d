/*
 * Builds GET and POST requests and owns the single OkHttpClient that BaseRequest and ViewUtil send
 * their calls through. A custom CookieJar keeps cookies in an in-memory list, and the response
 * cache is a plain map of body strings keyed by the caller. Both last only as long as this
 * instance, and IocContainer holds one instance per class. runOnMain is how worker-thread code
 * hands results back to the UI.
 */
package net.duohuo.dhroid.net;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.net.request.PostRequest;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/** Request factory; its one instance (from IocContainer) holds the shared client, its cookies and the response cache. */
public class OkGo {

	/**
	 * Cookies for all hosts live in this one list; OkHttp calls the jar from its worker threads,
	 * so every access synchronizes on the list.
	 */
	private final List<Cookie> cookies = new ArrayList<Cookie>();

	private final Map<String, String> cache = new HashMap<String, String>();

	private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
		@Override
		public void saveFromResponse(HttpUrl url, List<Cookie> list) {
			synchronized (cookies) {
				for (Cookie c : list) {
					for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
						Cookie old = it.next();
						// A new cookie with the same name, domain and path replaces the stored
						// one; if the new one has already expired it only deletes the old one,
						// which is how a server clears a cookie.
						if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
							it.remove();
						}
					}
					if (c.expiresAt() > System.currentTimeMillis()) {
						cookies.add(c);
					}
				}
			}
		}

		@Override
		public List<Cookie> loadForRequest(HttpUrl url) {
			List<Cookie> result = new ArrayList<Cookie>();
			synchronized (cookies) {
				for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
					Cookie c = it.next();
					// Expired cookies are dropped lazily here, on the next request that loads
					// cookies.
					if (c.expiresAt() <= System.currentTimeMillis()) {
						it.remove();
					} else if (c.matches(url)) {
						result.add(c);
					}
				}
			}
			return result;
		}
	}).build();

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	public static OkGo getInstance() {
		return IocContainer.getShare().get(OkGo.class);
	}

	public OkHttpClient getClient() {
		return client;
	}

	/**
	 * Synchronized because putCache runs on OkHttp worker threads while getCache runs on the
	 * caller's thread.
	 */
	public synchronized String getCache(String key) {
		return cache.get(key);
	}

	public synchronized void putCache(String key, String body) {
		cache.put(key, body);
	}

	/** Posts r to the main thread's queue (never runs it synchronously). */
	public static void runOnMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
