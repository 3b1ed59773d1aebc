/*
 * Exercises the medical report screens for a patient filed through the test stub. It covers
 * browsing the report pager, opening a report's pictures in ImagePagerActivity, the comparison
 * screen, deletion by long press, and uploading a new report through UploadMedicalReportActivity.
 * patient logs in, has the stub file the patient and then starts the app, returning the patient
 * id. reports starts the report screen and waits until its index reads the given "current/total",
 * so the total doubles as a count of the patient's reports.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valberen.android.R;
import com.alnovan.android.AppTest;
import com.alnovan.android.domain.MedicalReport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MedicalReportActivityTest extends AppTest {

	/** A user whose hospital filed a patient with reports, the app then started with the saved login. */
	private static long patient(String mobile) throws Exception {
		login(mobile);
		// The stub call comes between login and home, so the app starts only after the patient is
		// filed.
		JSONObject filed = stub("patient?mobile=" + mobile);
		home();
		return filed.getLong("patientId");
	}

	private static MedicalReportActivity reports(String index) {
		MedicalReportActivity reports = start(MedicalReportActivity.class, new Intent());
		waitFor("the reports", () -> index.equals(((TextView) reports.findViewById(R.id.view_pager_index)).getText().toString()));
		return reports;
	}

	/** The pager's page of this position (the adapter puts each new page first). */
	private static View page(ViewPager pager, int position) {
		// With two pages the children are ordered page 1, page 0, so position 0 maps to child 2 -
		// 1 - 0 = 1.
		return pager.getChildAt(pager.getChildCount() - 1 - position);
	}

	@Test
	public void theReportsAreBrowsedOpenedComparedAndDeleted() throws Exception {
		patient("13800001206");
		MedicalReportActivity reports = reports("1/2");
		assertTrue(texts(reports).contains("本人"));
		ViewPager pager = (ViewPager) reports.findViewById(R.id.view_pager);
		pager.setCurrentItem(1);
		assertEquals("2/2", ((TextView) reports.findViewById(R.id.view_pager_index)).getText().toString());
		page(pager, 1).performClick();
		Intent open = next(ImagePagerActivity.class).getIntent();
		// The second report has two pictures, and their file names reach the viewer as one list.
		assertEquals(Arrays.asList("report2.jpg", "report2b.jpg"), open.getSerializableExtra("fileNames"));
		pager.setCurrentItem(0);
		page(pager, 0).performClick();
		assertNotEquals(open.getStringExtra("url"), next(ImagePagerActivity.class).getIntent().getStringExtra("url"));

		reports.findViewById(R.id.btn_leftBottom).performClick();
		MedicalReportComparisonActivity compared = next(MedicalReportComparisonActivity.class);
		waitFor("the comparison", () -> texts(compared).contains("放射科"));
		// The comparison must show both departments and, for the item, its range and the value
		// recorded on each visit date.
		assertTrue(texts(compared).containsAll(Arrays.asList("检验科", "白细胞计数", "4.0-10.0", "2026-11-20：", "11.2", "2026-11-27：", "7.5")));

		page(pager, 0).performLongClick();
		// Confirming the long-press dialog deletes page 0's report, so the index drops from 2
		// pages to 1/1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", () -> "1/1".equals(((TextView) reports.findViewById(R.id.view_pager_index)).getText().toString()));
		reports("1/1");
	}

	@Test
	public void aReportNeedsItsDateAndAPictureAndIsUploadedToThePatient() throws Exception {
		long patientId = patient("13800001207");
		UploadMedicalReportActivity upload = start(UploadMedicalReportActivity.class, new Intent().putExtra("patientId", patientId));
		upload.findViewById(R.id.topBtn).performClick();
		// Saving is refused first for the missing date, then, once a date is set, for the missing
		// picture.
		assertEquals("请选择就诊日期", ShadowToast.getTextOfLatestToast());
		upload.findViewById(R.id.treatmentDateET).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so month 11 is December, shown unpadded as 2026-12-4.
		date.updateDate(2026, 11, 4);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-12-4", ((TextView) upload.findViewById(R.id.treatmentDateET)).getText().toString());
		upload.findViewById(R.id.topBtn).performClick();
		assertEquals("请添加报告图片", ShadowToast.getTextOfLatestToast());

		// the gallery writes the picked picture where it was asked to
		upload.findViewById(R.id.toPhotoBtn).performClick();
		Intent gallery = shadowOf(upload).getNextStartedActivity();
		// The screen chooses where the picture goes through EXTRA_OUTPUT. The test writes a
		// 400x300 JPEG there and returns RESULT_OK with an empty intent, so the screen has to find
		// the picture by its own path.
		File picture = new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture.getParentFile().mkdirs();
		picture.deleteOnExit();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		GridView pictures = (GridView) upload.findViewById(R.id.grv_content);
		waitFor("the picture", () -> pictures.getChildCount() == 1);
		upload.findViewById(R.id.topBtn).performClick();
		waitFor("the upload", upload::isFinishing);

		assertEquals(90, shadowOf(upload).getResultCode());
		MedicalReport sent = (MedicalReport) shadowOf(upload).getResultIntent().getSerializableExtra("medicalReport");
		// The uploaded file is fetched from the report's url joined with its first file name and
		// must match the written picture byte for byte.
		try (InputStream in = new URL(sent.getUrl() + "/" + sent.getFileNames().get(0)).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
		}
		// The new report raises the total to 3.
		reports("1/3");
	}
}
