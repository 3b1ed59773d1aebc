/*
 * Checks that scanning a drug barcode adds the drug to the drug-use list. The empty list hides its
 * scroll view and will not go on, while the centre button hands over to the capture screen. An
 * EAN-13 code is drawn into a raw preview frame and fed straight into the scanner's preview
 * callback. An unknown code leaves the scanner open with a failure toast, and a known one opens a
 * new list holding that drug.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.valberen.android.R;
import com.alnovan.android.AppTest;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.support.camera.CaptureActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

public class DrugUseSetActivityTest extends AppTest {

	/** The camera shows the scanner an EAN-13 code, the phone held upright. */
	private static void show(CaptureActivity scanner, Camera camera, String code) throws Exception {
		// The frame has w*h luminance bytes plus half as many chroma bytes, hence w*h*3/2. The
		// chroma bytes stay 0.
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// The barcode is encoded h wide and w tall, then turned a quarter into the w-by-h preview
		// frame, as seen by a phone held upright.
		BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, h, w);
		byte[] frame = new byte[w * h * 3 / 2];
		for (int row = 0; row < w; row++) {
			for (int col = 0; col < h; col++) {
				// Bar cell (col, row) lands at frame row h-1-col, column row. A set cell becomes 0
				// (black) and an empty one 255 (white).
				frame[(h - 1 - col) * w + row] = bars.get(col, row) ? 0 : (byte) 255;
			}
		}
		scanner.onPreviewFrame(frame, camera);
	}

	@Test
	public void aScannedCodeAddsItsDrugToTheList() throws Exception {
		login("13800001204");
		DrugUseSetActivity list = start(DrugUseSetActivity.class, new Intent().putExtra("drugList", new ArrayList<Drug>()).putExtra("patientId", 0L));
		// With an empty drug list the scroll view is gone and the right button only toasts.
		assertEquals(View.GONE, list.findViewById(R.id.scrollview).getVisibility());
		list.findViewById(R.id.btn_rightBottom).performClick();
		assertEquals("请先添加药品", ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.btn_center).performClick();
		// The list finishes itself when it opens the scanner, so the scanned drug comes back in a
		// new DrugUseSetActivity.
		assertTrue(list.isFinishing());
		CaptureActivity scanner = next(CaptureActivity.class);
		// The fake surface holder's callbacks are invoked by hand so the scanner gets its
		// surface-created call. A copy of the callback list is iterated in case a callback changes
		// that list.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.viewfinder_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		Camera camera = Camera.open();
		show(scanner, camera, "6901234567922");
		// The first code is not known to the backend, so the failure toast shows and the scanner
		// must stay open for the second try.
		waitFor("the unknown code", () -> "操作失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(scanner.isFinishing());
		show(scanner, camera, "6901234567908");

		DrugUseSetActivity scanned = next(DrugUseSetActivity.class);
		assertEquals("蒙脱石散", scanned.getDrugList().get(0).getDrugName());
		assertEquals(View.VISIBLE, scanned.findViewById(R.id.scrollview).getVisibility());
		assertTrue(texts(scanned).contains("蒙脱石散"));
		scanned.findViewById(R.id.btn_leftBottom).performClick();
		assertTrue(scanned.isFinishing());
	}
}
