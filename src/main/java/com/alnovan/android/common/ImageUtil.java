/*
 * Shrinks a picture file in place so its longer side is at most MAX_SIDE pixels, then rewrites it
 * as JPEG. It first reads only the dimensions and picks a power-of-two sample size for a cheap
 * decode. It then scales the decoded bitmap down to exactly the limit.
 */
package com.alnovan.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtil {

	// 缩放后长边最大像素
	private static final int MAX_SIDE = 1024;
	// JPEG压缩质量
	private static final int QUALITY = 80;

	/**
	 * 把path处的图片缩小到长边不超过MAX_SIDE并重新压缩为JPEG，写回原文件（之后上传的是同一路径）
	 * @param path
	 */
	public static void scalePicture(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		// A size of zero or less means the file could not be read as an image, so the file is left
		// as it is.
		if (side <= 0) {
			return;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size while the sampled side would still be at least MAX_SIDE. For
		// example, for 4000 px: 4000/2 is 2000, so the size becomes 2; 4000/4 is 1000, so the loop
		// stops. The result is a 2000 px decode.
		while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (Math.max(w, h) > MAX_SIDE) {
			// The aspect ratio is kept. For example, 2000x1500 is scaled by 0.512 to 1024x768.
			float scale = (float) MAX_SIDE / Math.max(w, h);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		try {
			// Images already within the limit are still recompressed, and a PNG at path is
			// rewritten as JPEG.
			FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bitmap.recycle();
		}
	}
}
