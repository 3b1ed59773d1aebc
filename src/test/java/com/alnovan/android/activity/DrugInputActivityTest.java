/*
 * Tests the hand-entry drug screen: picking a box photo through a gallery request and sending the
 * drug, and refusing an empty name. The photo test plays the gallery's part itself. It writes an
 * image to the output URI the screen supplied, then feeds back RESULT_OK. It then checks the
 * preview, the result and the uploaded copy.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.alnovan.android.AppTest;
import com.alnovan.android.domain.Drug;
import com.valberen.android.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class DrugInputActivityTest extends AppTest {

	@Test
	public void aHandEnteredDrugIsSentWithItsBoxPhoto() throws Exception {
		login("13800005001");
		DrugInputActivity input = start(DrugInputActivity.class, new Intent().putExtra("drugName", "自备降压药"));

		// 图库把裁好的照片写到所给的位置
		input.findViewById(R.id.iv_picture).performClick();
		IntentForResult gallery = shadowOf(input).getNextStartedActivityForResult();
		// Request code 50 is the one the screen starts the gallery pick with; the target file
		// comes from the EXTRA_OUTPUT URI it sent.
		assertEquals(50, gallery.requestCode);
		File photo = new File(((Uri) gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent directories may not exist yet in the test file system, so they are created
		// before writing.
		photo.getParentFile().mkdirs();
		byte[] bytes;
		try (InputStream box = new URL("http://www.shop.example/images/box.png").openStream()) {
			bytes = box.readAllBytes();
		}
		Files.write(photo.toPath(), bytes);
		// The finally deletes the photo file even when an assertion or a wait fails.
		try {
			shadowOf(input).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
			assertNotNull(((ImageView) input.findViewById(R.id.v_pic)).getDrawable());

			input.findViewById(R.id.btn_ok).performClick();
			waitFor("the drug sent", input::isFinishing);
		} finally {
			photo.delete();
		}
		// The screen finishes with result code 200 and the drug as a serializable extra. The
		// uploaded file, named by the returned drug id, must hold exactly the bytes written above.
		assertEquals(200, shadowOf(input).getResultCode());
		Drug drug = (Drug) shadowOf(input).getResultIntent().getSerializableExtra("drug");
		assertEquals("自备降压药", drug.getDrugName());
		try (InputStream kept = new URL("http://www.shop.example/uploadList/drug/temp/" + drug.getDrugId() + ".jpg").openStream()) {
			assertArrayEquals(bytes, kept.readAllBytes());
		}
	}

	@Test
	public void aDrugNeedsAName() throws Exception {
		login("13800005002");
		DrugInputActivity input = start(DrugInputActivity.class, new Intent());
		((EditText) input.findViewById(R.id.et_drug)).setText("");
		input.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());
	}
}
