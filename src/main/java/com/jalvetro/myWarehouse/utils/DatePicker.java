package com.jalvetro.myWarehouse.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Dialog that opens a date picker set to today's date.
 */
public class DatePicker extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is what DatePickerDialog expects, so
        // it is passed unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * The month here is also zero-based.
     */
    @Override
    public void onDateSet(android.widget.DatePicker view, int year,
                          int month, int day) {
        // The selected date is not used
    }
}
