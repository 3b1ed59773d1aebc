/*
 * Schedules three one-shot wake-up alarms, each opening AlarmActivity with a reminder message, and
 * then finishes at once. The reminders live in the static clickList, filled on the first creation
 * only; each entry holds a title, a msg and a time that counts tens of seconds from now. The
 * alarms stay registered with AlarmManager after this screen closes.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.valberen.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmTest extends Activity {
	
	private AlarmManager aManager;	public static int num = 5;
	/**
	 * Static, so it outlives each instance; the null check keeps the three entries from being
	 * added again on later launches.
	 */
	public static List<HashMap<String,String>> clickList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    	if(null == clickList){
	    		clickList = new ArrayList<HashMap<String,String>>();
	    		HashMap<String,String> tishi = new HashMap<String,String>();
	        	tishi.put("title","用药提醒1");
	        	tishi.put("msg", "该吃感冒药了");
	        	tishi.put("time", "1");
	        	clickList.add(tishi);
	        	
	        	HashMap<String,String> tishi1 = new HashMap<String,String>();
	        	tishi1.put("title","用药提醒2");
	        	tishi1.put("msg", "该吃胃药了");
	        	tishi1.put("time", "2");
	        	clickList.add(tishi1);
	        	
	        	HashMap<String,String> tishi2 = new HashMap<String,String>();
	        	tishi2.put("title","用药提醒3");
	        	tishi2.put("msg", "该吃消炎药了");
	        	tishi2.put("time", "3");
	        	clickList.add(tishi2);
			}

	        // Only entries 0 to 2 are read, so the list must hold at least three.
	        HashMap<String,String> tishi = clickList.get(0);
	        setContentView(R.layout.activity_alarm_test);
	        Intent intent = new Intent(AlarmTest.this, AlarmActivity.class);                  		
	        Bundle bundle=new Bundle();
	        bundle.putString("msg", tishi.get("msg"));
	        intent.putExtras(bundle);
	        //PendingIntent作为AlarmManager.set(）的参数，  
	        //当闹钟响的时候，就会调用这个pIntent对应的intent了  
	        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,0);
	        Calendar c = Calendar.getInstance();          
	        //设置闹钟开始的时间(当前时间加上time*10秒)  
	        c.setTimeInMillis(System.currentTimeMillis()+Integer.parseInt(tishi.get("time"))*10*1000);  	
			//指定时间的闹钟   
			aManager = (AlarmManager) getSystemService(ALARM_SERVICE);           
			// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
			aManager.set(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(),pi);
			
			HashMap<String,String> tishi1 = clickList.get(1);
	        Intent intent1 = new Intent(AlarmTest.this, AlarmActivity.class);                  		
	        Bundle bundle1=new Bundle();
	        bundle1.putString("msg", tishi1.get("msg"));
	        intent1.putExtras(bundle1);
	        // Each alarm uses its own request code (0, 1, 2); PendingIntent matching ignores
	        // extras, so a shared code for the same target would reuse one intent and lose the
	        // other messages.
	        PendingIntent pi1 = PendingIntent.getActivity(this, 1, intent1,1);
	        Calendar c1 = Calendar.getInstance();        
	        c1.setTimeInMillis(System.currentTimeMillis()+Integer.parseInt(tishi1.get("time"))*10*1000);  		        
			aManager = (AlarmManager) getSystemService(ALARM_SERVICE);           
			aManager.set(AlarmManager.RTC_WAKEUP,c1.getTimeInMillis(),pi1);
			
			HashMap<String,String> tishi2 = clickList.get(2);
	        Intent intent2 = new Intent(AlarmTest.this, AlarmActivity.class);                  		
	        Bundle bundle2 = new Bundle();
	        bundle2.putString("msg", tishi2.get("msg"));
	        intent2.putExtras(bundle2);
	        PendingIntent pi2 = PendingIntent.getActivity(this, 2, intent2,2);
	        Calendar c2 = Calendar.getInstance();        
	        c2.setTimeInMillis(System.currentTimeMillis()+Integer.parseInt(tishi2.get("time"))*10*1000);  		        
			aManager = (AlarmManager) getSystemService(ALARM_SERVICE);           
			aManager.set(AlarmManager.RTC_WAKEUP,c2.getTimeInMillis(),pi2);
			
			finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.alarm_test, menu);
		return true;
	}

}
