package net.duohuo.dhroid.net.request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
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

	public PostRequest params(String key, File file) {
		if (file == null) {
			files.remove(key);
		} else {
			files.put(key, file);
		}
		return this;
	}

	@Override
	protected Request.Builder builder() {
		RequestBody body;
		if (files.isEmpty()) {
			FormBody.Builder b = new FormBody.Builder();
			for (Map.Entry<String, List<String>> e : params.entrySet()) {
				for (String v : e.getValue()) {
					b.add(e.getKey(), v);
				}
			}
			body = b.build();
		} else {
			MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, List<String>> e : params.entrySet()) {
				for (String v : e.getValue()) {
					b.addFormDataPart(e.getKey(), v);
				}
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				File f = e.getValue();
				String type = URLConnection.guessContentTypeFromName(f.getName());
				MediaType mt = MediaType.parse(type != null ? type : "application/octet-stream");
				b.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(mt, f));
			}
			body = b.build();
		}
		return new Request.Builder().url(url).post(body);
	}
}
