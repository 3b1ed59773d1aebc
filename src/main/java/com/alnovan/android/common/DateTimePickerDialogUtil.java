/*
 * Builds click listeners that open a 24-hour time picker or a date picker for the clicked text
 * view and write the chosen value back into it. Each onClick stores the clicked view in currentEt
 * and seeds the shared mHour/mMinute or mYear/mMonth/mDay fields. The default set listeners later
 * read currentEt, so one instance can serve several fields but always writes to the last one
 * clicked.
 */
package com.alnovan.android.common;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * DateTimePickerDialogUtil t = new DateTimePickerDialogUtil(this);
 * 
 * @category 时间日期选择器
 */
public class DateTimePickerDialogUtil {
	static final int DATE_DIALOG_ID = 0;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private Context mContext;
	
	private Calendar currentDate;
	private TextView currentEt;

	public DateTimePickerDialogUtil(Context context) {
		this.mContext = context;
	}

	// 时间选择器
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;

			// Zero-padded, e.g. hour 9 and minute 5 become 09:05.
			currentEt.setText(pad(mHour) + ":" + pad(mMinute));
		}
	};

	// 日期选择器
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			
			// monthOfYear counts from 0, hence the +1; there is no padding, so month 0 and day 7
			// end as -1-7 after the year.
			currentEt.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
		}
	};

	@SuppressWarnings("deprecation")
	public TimeListener getTimeListener() {
		return new TimeListener();
	}
	
	public TimeListener getTimeListener(TimePickerDialog.OnTimeSetListener timeSetListener) {
		return new TimeListener(timeSetListener);
	}
	
	public class TimeListener implements View.OnClickListener {
		
		private TimePickerDialog.OnTimeSetListener timeSetListener;
		
		public TimeListener(){
			this.timeSetListener = mTimeSetListener;
		}
		
		/**
		 * With a caller's listener, the chosen time goes only to that listener; the view gets text
		 * here only when it was empty at click time.
		 */
		public TimeListener(TimePickerDialog.OnTimeSetListener timeSetListener){
			this.timeSetListener = timeSetListener;
		}

		@Override
		public void onClick(View v) {
			currentEt = (TextView) v;
			if(StringUtil.isEmpty(currentEt.getText().toString())){
				currentDate = Calendar.getInstance();
				mHour = currentDate.get(Calendar.HOUR_OF_DAY);
				mMinute = currentDate.get(Calendar.MINUTE);
				
				currentEt.setText(pad(mHour) + ":" + pad(mMinute));
			}else{
				// Expects H:M text; text without a colon throws ArrayIndexOutOfBoundsException and
				// non-numeric parts throw NumberFormatException.
				String[] timeStr = currentEt.getText().toString().split(":");
				mHour = Integer.parseInt(timeStr[0]);
				mMinute = Integer.parseInt(timeStr[1]);
			}

			@SuppressWarnings("deprecation")
			TimePickerDialog dialog = new TimePickerDialog(mContext, timeSetListener,
					mHour, mMinute, true);
			dialog.show();
		}
	}

	public DateListener getDateListener() {
		return new DateListener();
	}
	
	@SuppressWarnings("deprecation")
	public class DateListener implements View.OnClickListener {
		
		DateListener() {
		}

		@Override
		public void onClick(View v) {
			// 得到年月日
			currentEt = (EditText) v;
			// The view must be an EditText for the cast above, and the dialog always opens on
			// today's date whatever the field holds.
			currentDate = Calendar.getInstance();
			mYear = currentDate.get(Calendar.YEAR);
			mMonth = currentDate.get(Calendar.MONTH);
			mDay = currentDate.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(mContext,
					mDateSetListener, mYear, mMonth, mDay);
			dialog.show();
		}
	}

	/**
	 * Adds a leading zero below 10: 7 gives 07, 12 stays 12.
	 */
	public static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
}
