/*
 * Starts CaptureActivity under Robolectric with an empty drug list, then calls the viewfinder's
 * surface callbacks by hand, because Robolectric's fake surface holder only records them. It then
 * builds one NV21 preview frame that holds an EAN-13 code, laid out as an upright phone would see
 * it. The frame goes to the activity's camera callback, and the test pumps the main looper until
 * the decoded digits show in the contents view.
 */
package com.alnovan.android.support.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.valberen.android.R;
import com.alnovan.android.domain.Drug;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureActivityTest {

	@Test
	public void decodesAnUprightBarcodeFromAPreviewFrame() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
		intent.putExtra("drugList", new ArrayList<Drug>());
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.viewfinder_view)).getFakeSurfaceHolder();
		// Loops over a copy, so a callback that adds or removes callbacks during surfaceCreated
		// cannot break the loop with a ConcurrentModificationException.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// The frame must match the preview size the activity set on the camera, or the decoder
		// would read it with the wrong width and height.
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// The phone upright: the code's bars run along the sensor's long side (NV21, luminance first).
		BitMatrix code = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, h, w);
		// NV21 takes w*h luminance bytes, then w*h/2 chroma bytes, which stay zero here; for
		// 640x480 that is 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int row = 0; row < w; row++) {
			for (int col = 0; col < h; col++) {
				// Turns the code a quarter turn: matrix column col becomes sensor row h-1-col, and
				// matrix row becomes sensor column, so each bar fills a whole sensor row. With
				// h=480, matrix column 0 lands in row 479; dark modules get luminance 0 and light
				// ones 255.
				frame[(h - 1 - col) * w + row] = code.get(col, row) ? 0 : (byte) 255;
			}
		}
		shadowOf(activity.camera).invokePreviewCallback(frame);

		TextView status = (TextView) activity.findViewById(R.id.contents_text_view);
		// Waits up to about three seconds (300 passes of 10 ms) and idles the main looper on each
		// pass so that work posted to it runs; the loop stops early once the text appears.
		for (int i = 0; i < 300 && !status.getText().toString().equals("6901234567892"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("6901234567892", status.getText().toString());
	}
}
