package net.duohuo.dhroid.net.callback;

import okhttp3.Call;
import okhttp3.Response;

/** What a request's execute() drives: convert on the OkHttp thread, every other hook on the main thread. */
public abstract class AbsCallback<R> {

	/** Main thread, before the call is sent. */
	public void onBefore() {
	}

	/** Worker thread: turns the response into the result; throwing counts as an error. */
	public abstract R convert(Call call, Response response) throws Exception;

	/** Main thread; response is null for a result taken from the cache. */
	public abstract void onResult(R result, Call call, Response response);

	/** A result from a cached body, or null when this callback does not use the cache. */
	public R fromCache(String body) throws Exception {
		return null;
	}

	/** The body to cache for a network result, or null to cache nothing. */
	public String toCache(R result) {
		return null;
	}

	public void onError(Call call, Exception e) {
	}

	/** Main thread, after onResult or onError of the network call. */
	public void onAfter() {
	}
}
