/*
 * Encodes a short text as a 400x400 QR bitmap, checks its width, then reads its pixels back
 * through ZXing's RGBLuminanceSource, HybridBinarizer and QRCodeReader to show that the text
 * survives the round trip.
 */
package com.alnovan.android.support.camera.encode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes the Bitmap hold real pixels, so getPixels returns the drawn code and
 * not blank data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeEncoderTest {

	@Test
	public void theCodeDecodesBackToItsText() throws Exception {
		Bitmap bitmap = QRCodeEncoder.encodeAsBitmap("MTIzNDU2", BarcodeFormat.QR_CODE, 400, 400);
		assertEquals(400, bitmap.getWidth());
		int[] pixels = new int[400 * 400];
		// A stride of 400 fills the array row by row with ARGB ints, the layout that
		// RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 400);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
		assertEquals("MTIzNDU2", new QRCodeReader().decode(image).getText());
	}
}
