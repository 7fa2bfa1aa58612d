/*
 * Sends a camera shot or a gallery pick to the system crop activity, asking it to save a JPEG at
 * outPath and to report back to the activity's onActivityResult with the given requestCode.
 * getLocalImage later reads such a file back at reduced size. Both start methods return outPath so
 * the caller can keep it until the result arrives.
 */
package net.duohuo.dhroid.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Crops a taken or picked photo into outPath through the system crop activity. */
public class PhotoUtil {

	public static String onPhotoFromCamera(Activity a, int requestCode, String srcPath, int aspectX, int aspectY,
			int outputX, String outPath) {
		// A camera photo is known by its file path, so the path is wrapped as a file Uri.
		crop(a, requestCode, Uri.fromFile(new File(srcPath)), aspectX, aspectY, outputX, outPath);
		return outPath;
	}

	public static String onPhotoFromPick(Activity a, int requestCode, String srcPath, Intent data, int aspectX,
			int aspectY, int outputX, String outPath) {
		// A picked image arrives as the Uri in the result Intent.
		crop(a, requestCode, data.getData(), aspectX, aspectY, outputX, outPath);
		return outPath;
	}

	private static void crop(Activity a, int requestCode, Uri src, int aspectX, int aspectY, int outputX,
			String outPath) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		// The height follows the aspect ratio with integer division; e.g. outputX 600 with aspect
		// 4:3 gives 450.
		intent.putExtra("outputY", outputX * aspectY / aspectX);
		intent.putExtra("scale", true);
		// With return-data false, the crop activity saves to EXTRA_OUTPUT instead of putting a
		// bitmap in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		a.startActivityForResult(intent, requestCode);
	}

	/** Decodes f, down-sampled to at most about 1280 px a side; null if it cannot be read. */
	public static Bitmap getLocalImage(File f) {
		if (f == null || !f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the dimensions and decodes no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int sample = 1;
		// Doubles the sample size until the longer side fits 1280; e.g. for a 4000 px side, 4000/2
		// = 2000 and 4000/4 = 1000, so the sample is 4.
		while (Math.max(o.outWidth, o.outHeight) / sample > 1280) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o);
	}
}
