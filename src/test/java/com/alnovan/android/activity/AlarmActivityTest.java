/*
 * Starts AlarmTest, which schedules three alarms and finishes at once, then fires them in order
 * through Robolectric's alarm manager. Each fired alarm must open an alarm screen whose dialog
 * shows its message while a sound loops. After OK is pressed the screen finishes and the sound
 * stops.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.alnovan.android.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class AlarmActivityTest extends AppTest {

	@Test
	public void theAlarmsFireInTurnAndEachShowsItsMessageWithASoundUntilOk() {
		AlarmTest setter = start(AlarmTest.class, new Intent());
		assertTrue(setter.isFinishing());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		assertEquals(3, alarms.getScheduledAlarms().size());

		// the phone plays its sound files
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();
		// Records each player the app creates; the newest is the one the alarm screen just
		// started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		String[] messages = {"该吃感冒药了", "该吃胃药了", "该吃消炎药了"};
		long last = 0;
		for (String message : messages) {
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			// peekNextScheduledAlarm gives the earliest, and each must come at least ten seconds
			// after the one before.
			assertTrue(alarm.triggerAtTime >= last + 10000);
			last = alarm.triggerAtTime;
			alarms.fireAlarm(alarm);
			AlarmActivity ringing = next(AlarmActivity.class);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			MediaPlayer sound = sounds.get(sounds.size() - 1);
			assertTrue(sound.isPlaying() && sound.isLooping());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ringing.isFinishing());
			assertFalse(sound.isPlaying());
		}
		// After the three have fired, no alarm may remain scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
