/*
 * Sends a POST request. String params go as a url-encoded form, or, once any file has been added,
 * everything goes as multipart/form-data with one part per file. Files are kept in their own map,
 * so they never enter BaseRequest's cache key.
 */
package net.duohuo.dhroid.net.request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST as a form; multipart once a File param is present. */
public class PostRequest extends BaseRequest<PostRequest> {

	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public PostRequest(String url) {
		super(url);
	}

	/**
	 * Adding a file under a key that is already present replaces the earlier file.
	 */
	public PostRequest params(String key, File file) {
		files.put(key, file);
		return this;
	}

	@Override
	protected Request.Builder builder() {
		RequestBody body;
		if (files.isEmpty()) {
			FormBody.Builder b = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				b.add(e.getKey(), e.getValue());
			}
			body = b.build();
		} else {
			// String params come first in the multipart body, then the files.
			MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> e : params.entrySet()) {
				b.addFormDataPart(e.getKey(), e.getValue());
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				File f = e.getValue();
				// The content type is guessed from the file name, e.g. "a.png" gives image/png;
				// names it cannot guess fall back to application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(f.getName());
				MediaType mt = MediaType.parse(type != null ? type : "application/octet-stream");
				b.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(mt, f));
			}
			body = b.build();
		}
		return new Request.Builder().url(url).post(body);
	}
}
