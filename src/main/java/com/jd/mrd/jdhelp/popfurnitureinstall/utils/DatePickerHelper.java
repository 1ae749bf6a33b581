/*
 * Shows a date dialog opened on today and writes the chosen date into a button as yyyy-MM-dd.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.utils;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerHelper {
	
	/**
	 * Pads a single digit with a leading zero: 7 becomes "07", and 12 stays "12".
	 */
	public String formatTwoDigits(int date){
		if(date > 9){
			return String.valueOf(date);
		}else{
			return "0" + date;
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showDatePicker(Context context, final Button dateButton){
		Calendar calendar = Calendar.getInstance(); 
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, hence the + 1. Year Y, month 2, day 5 is shown as
				// Y-03-05.
				dateButton.setText(year + "-" + formatTwoDigits(monthOfYear + 1) + "-" + formatTwoDigits(dayOfMonth));
			}
		};
	    DatePickerDialog dialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar  
	            .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	    // Blocking descendant focus keeps the picker's number fields from taking focus, so values
	    // are chosen by scrolling and not by typing.
	    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        dialog.show();
	}
}
