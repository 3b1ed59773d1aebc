package com.alnovan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alnovan.android.activity.HomeActivity_New;
import com.alnovan.android.activity.StepActivity;
import com.alnovan.android.activity.UyaoActivity;
import com.alnovan.android.common.UyaoApplication;
import com.valberen.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, run by hand (README): the stand-in up, the phone placed through the platform location
 * service, the launcher run until it hands over (the guide on a first run), then on as a user to the home
 * screen. Each screen's visible texts are printed and a screenshot is written under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		locateAt(LAT, LNG, ADDRESS);
		show(start(UyaoActivity.class, null), "start-0-splash");
		StepActivity guide = next(StepActivity.class);
		show(guide, "start-1-guide");

		((ViewPager) guide.findViewById(R.id.vPager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		show(guide, "start-2-guide-last");
		guide.findViewById(R.id.home_frist).performClick();
		HomeActivity_New home = next(HomeActivity_New.class);
		UyaoApplication app = (UyaoApplication) home.getApplication();
		waitFor("the home sections", () -> !app.locData.isIndexDrugCategoryEmpty);
		long shown = System.currentTimeMillis() + 1000; // the images the stand-in serves
		waitFor("the images", () -> System.currentTimeMillis() > shown);
		show(home, "start-3-home");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		if (offer != null && offer.isShowing()) {
			System.out.println("== dialog over it: " + shadowOf(offer).getTitle() + ": " + shadowOf(offer).getMessage());
		}
	}

	private static void show(Activity screen, String name) throws Exception {
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + screen.getClass().getSimpleName() + " (" + file + ")");
		for (String text : texts(screen)) {
			System.out.println("   " + text);
		}
	}
}
