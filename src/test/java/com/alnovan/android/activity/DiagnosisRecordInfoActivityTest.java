/*
 * Tests the diagnosis record screen and the two screens it opens: the per-drug rating screen and
 * the remarks screen. The first test walks one record end to end. It reads the record's fields and
 * report photos, rates a drug and reads the rating back read-only, and adds two remarks. On
 * returning, it checks the record's remark count. The second test checks that a remark added after
 * the remark list failed to load still appears. Each test logs in its own mobile number and takes
 * the record id from the stubbed patient object.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valberen.android.R;
import com.alnovan.android.AppTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DiagnosisRecordInfoActivityTest extends AppTest {

	/**
	 * Looks up a RatingBar by id under any view: the window for the overall drug rating, or a
	 * symptom row for that symptom's own rating.
	 */
	private static RatingBar stars(View screen, int id) {
		return (RatingBar) screen.findViewById(id);
	}

	@Test
	public void aRecordShowsItsDrugsAndReportsTakesADrugsRatingAndRemarks() throws Exception {
		login("13800001205");
		JSONObject patient = stub("patient?mobile=13800001205");
		DiagnosisRecordInfoActivity record = start(DiagnosisRecordInfoActivity.class,
				new Intent().putExtra("hbjlId", patient.getLongValue("hbjlId")).putExtra("nickname", "本人"));
		// The test takes the scroll view turning visible as the sign that the record has loaded,
		// and only then checks its texts.
		waitFor("the record", () -> record.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		assertTrue(texts(record).containsAll(Arrays.asList("本人", "上呼吸道感染", "发热 咳嗽", "黄浦区中心医院", "人民广场店", "(0条)")));
		LinearLayout reports = (LinearLayout) record.findViewById(R.id.reportFileListLL);
		// Two children are expected; the first child of the second one is the tappable photo,
		// which opens the image pager with a URL built from the record id.
		assertEquals(2, reports.getChildCount());
		((ViewGroup) reports.getChildAt(1)).getChildAt(0).performClick();
		List<?> photo = (List<?>) next(ImagePagerActivity.class).getIntent().getSerializableExtra("fileNames");
		assertEquals("http://www.shop.example/records/" + patient.getString("hbjlId") + "/xray.jpg", photo.get(0));

		ListView drugs = (ListView) record.findViewById(R.id.diagnosisLV);
		// Drug rows are read as ListView children, so the wait is for both rows to be laid out,
		// not just present in the adapter.
		waitFor("the drugs", () -> drugs.getChildCount() == 2);
		assertEquals("感冒灵颗粒", ((TextView) drugs.getChildAt(0).findViewById(R.id.drugsName)).getText().toString());
		drugs.getChildAt(0).findViewById(R.id.remindBtn).performClick();
		DiagnosisRecordInfoCommonActivity rate = next(DiagnosisRecordInfoCommonActivity.class);
		LinearLayout symptoms = (LinearLayout) rate.findViewById(R.id.symptomRL);
		waitFor("the symptoms", () -> symptoms.getChildCount() == 2);
		View window = rate.getWindow().getDecorView();
		stars(window, R.id.drugUseEffectRB).setRating(4);
		// Child 1 of the symptom list is the second symptom; the half star given here is expected
		// back as 4.5 on reopening.
		stars(symptoms.getChildAt(1), R.id.symptomRB).setRating(4.5f);
		((EditText) rate.findViewById(R.id.feedbackinfo_et)).setText("两天退烧");
		rate.findViewById(R.id.topBtn).performClick();
		waitFor("the rating", rate::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		drugs.getChildAt(0).findViewById(R.id.remindBtn).performClick();
		DiagnosisRecordInfoCommonActivity rated = next(DiagnosisRecordInfoCommonActivity.class);
		// Reopening the same drug shows the saved rating read-only: the submit button is gone and
		// the symptom bar is disabled.
		waitFor("the rating read back", () -> rated.findViewById(R.id.topBtn).getVisibility() == View.GONE);
		View seen = rated.getWindow().getDecorView();
		assertEquals(4f, stars(seen, R.id.drugUseEffectRB).getRating(), 0);
		RatingBar cough = stars(((LinearLayout) rated.findViewById(R.id.symptomRL)).getChildAt(1), R.id.symptomRB);
		assertEquals(4.5f, cough.getRating(), 0);
		assertFalse(cough.isEnabled());
		assertEquals("两天退烧", ((EditText) rated.findViewById(R.id.feedbackinfo_et)).getText().toString());

		record.findViewById(R.id.ll_remind).performClick();
		DiagnosisRemindActivity remarks = next(DiagnosisRemindActivity.class);
		// The remarks screen starts empty, signalled by the no-records toast; submitting with an
		// empty field is refused with a prompt.
		waitFor("no remarks yet", () -> "没有找到相关记录".equals(ShadowToast.getTextOfLatestToast()));
		remarks.findViewById(R.id.btn_rightBottom).performClick();
		assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
		((EditText) remarks.findViewById(R.id.treatmentDateET)).setText("下周三上午复诊");
		remarks.findViewById(R.id.btn_rightBottom).performClick();
		waitFor("the remark", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the recorded toasts lets the next wait see a fresh success toast instead of
		// matching the first one at once.
		ShadowToast.reset();
		((EditText) remarks.findViewById(R.id.treatmentDateET)).setText("带上化验单");
		remarks.findViewById(R.id.btn_rightBottom).performClick();
		waitFor("the second remark", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(remarks).containsAll(Arrays.asList("下周三上午复诊", "带上化验单")));
		remarks.findViewById(R.id.nav_left).performClick();
		// Hands the remarks screen's result back to the record, which then shows two remarks in
		// its count.
		result(record, remarks);
		assertEquals("(2条)", ((TextView) record.findViewById(R.id.rowCntTv)).getText().toString());
	}

	@Test
	public void aRemarkMadeAfterTheRemarksFailedToLoadIsListed() throws Exception {
		login("13800001206");
		JSONObject patient = stub("patient?mobile=13800001206");
		stub("down?action=health_remarkQuery.do");
		DiagnosisRemindActivity remarks = start(DiagnosisRemindActivity.class, new Intent().putExtra("hbjlId", patient.getLongValue("hbjlId")));
		waitFor("the failed load", () -> "网络连接异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) remarks.findViewById(R.id.treatmentDateET)).setText("下周三上午复诊");
		remarks.findViewById(R.id.btn_rightBottom).performClick();
		waitFor("the remark", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(remarks).contains("下周三上午复诊"));
	}
}
