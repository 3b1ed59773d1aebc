/*
 * Turns a string into a barcode image: MultiFormatWriter produces a BitMatrix in the requested
 * format, and each set bit becomes an opaque black pixel and each clear bit an opaque white pixel
 * of an ARGB_8888 bitmap. The bitmap takes the matrix's own width and height, which the writer may
 * make larger than requested, and a WriterException from encoding passes to the caller.
 */
package com.alnovan.android.support.camera.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 生成条码/二维码图片（黑码白底）
 */
public final class QRCodeEncoder {
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private QRCodeEncoder() {
	}

	public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight)
			throws WriterException {
		BitMatrix result = new MultiFormatWriter().encode(contents, format, desiredWidth, desiredHeight);
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Row-major layout: pixel (x, y) sits at y * width + x, matching the stride given to
			// setPixels.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
