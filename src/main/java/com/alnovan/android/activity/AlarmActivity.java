/*
 * Plays a looping alarm sound, picked at random from two raw resources, under a dialog that shows
 * the "msg" extra; the dialog's only button stops and releases the player and closes the screen.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;

import com.valberen.android.R;

import java.util.Random;

public class AlarmActivity extends Activity {
	private MediaPlayer alarmMusic;
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);  
    	super.requestWindowFeature(Window.FEATURE_NO_TITLE);  
       
    	Random rd = new Random();      
    	int alarmMusicResource = R.raw.alarm_one;
    	// nextInt(2) yields 0 or 1, so each sound has an even chance.
    	if(rd.nextInt(2) == 1){
    		alarmMusicResource = R.raw.alarm_two;
    	}
    	
    	// 循环播放随机选取的闹铃声音
    	alarmMusic = MediaPlayer.create(AlarmActivity.this,alarmMusicResource);
    	alarmMusic.setLooping(true);
    	alarmMusic.start();      
    	
    	// Not cancelable, so the back key cannot leave the music looping; the button is the only
    	// way out.
    	new AlertDialog.Builder(AlarmActivity.this)  
    	.setTitle("\u6e29\u99a8\u63d0\u9192\uff0c\u8bf7\u5403\u4ee5\u4e0b\u836f\u54c1")
    	.setMessage(getIntent().getExtras().getString("msg"))  
    	.setCancelable(false)
    	.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {  
    		public void onClick(DialogInterface dialog,int which) {        			       
    			// The player is released after stopping and must not be touched again.
    			alarmMusic.stop();
    			alarmMusic.release();
    			finish();
    		}  
    	}).show();  
	}
}
