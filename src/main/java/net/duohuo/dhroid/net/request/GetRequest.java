/*
 * Sends a GET request with the params added to the url's query string in insertion order.
 */
package net.duohuo.dhroid.net.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET with the params in the query string. */
public class GetRequest extends BaseRequest<GetRequest> {

	public GetRequest(String url) {
		super(url);
	}

	@Override
	protected Request.Builder builder() {
		// HttpUrl.get throws for a malformed url; that exception leaves execute after onBefore has
		// already run.
		HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.addQueryParameter(e.getKey(), e.getValue());
		}
		return new Request.Builder().url(b.build());
	}
}
