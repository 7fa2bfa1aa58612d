/*
 * Saves the response body to a file inside convert, on the OkHttp worker thread, then passes the
 * finished File to onSuccess on the main thread. While it copies, it posts throttled progress
 * snapshots to downloadProgress through OkGo.runOnMain. Subclasses override downloadProgress for
 * UI updates and onSuccess for the result.
 */
package net.duohuo.dhroid.net.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.duohuo.dhroid.net.OkGo;
import okhttp3.Call;
import okhttp3.Response;

/** Streams the body to destFileDir/destFileName, reporting progress on the main thread. */
public abstract class FileCallback extends AbsCallback<File> {

	private final String destFileDir;
	private final String destFileName;

	public FileCallback(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}

	public abstract void onSuccess(File file, Call call, Response response);

	@Override
	public File convert(Call call, Response response) throws Exception {
		// A non-2xx reply becomes an error, so an error page is never written out as the file.
		if (!response.isSuccessful()) {
			throw new IOException("HTTP " + response.code());
		}
		File dir = new File(destFileDir);
		// The result of mkdirs is ignored; if the directory cannot be made, the FileOutputStream
		// below throws, and BaseRequest reports that through onError.
		dir.mkdirs();
		File file = new File(dir, destFileName);
		// contentLength is -1 when the server sends no length; total > 0 then fails and no
		// progress is reported.
		final long total = response.body().contentLength();
		long start = System.currentTimeMillis();
		long lastReport = 0;
		long current = 0;
		byte[] buf = new byte[8192];
		InputStream in = response.body().byteStream();
		OutputStream out = new FileOutputStream(file);
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				// Reports at most every 200 ms, plus once when the last byte arrives. lastReport
				// starts at 0, so the first chunk always reports.
				if (total > 0 && (now - lastReport >= 200 || current == total)) {
					lastReport = now;
					// The values are copied into finals because current keeps changing before the
					// posted Runnable runs.
					final long size = current;
					// Average bytes per second since the start; e.g. 500000 bytes after 2000 ms
					// gives 250000. The max(1, ...) avoids dividing by zero in the first
					// millisecond.
					final long speed = size * 1000 / Math.max(1, now - start);
					OkGo.runOnMain(new Runnable() {
						@Override
						public void run() {
							downloadProgress(size, total, (float) size / total, speed);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
		}
		return file;
	}

	@Override
	public void onResult(File file, Call call, Response response) {
		onSuccess(file, call, response);
	}
}
