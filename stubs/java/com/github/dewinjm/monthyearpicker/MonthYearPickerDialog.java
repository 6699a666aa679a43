/*
 * Stand-in for the month / year picker of the com.github.dewinjm:monthyearpicker library, which no
 * registry serves: a dialog with a month and a year wheel that hands the pair to its listener.
 */
package com.github.dewinjm.monthyearpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class MonthYearPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * monthOfYear counts from 0, as Calendar.MONTH does.
     */
    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear);
    }

    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final OnDateSetListener listener;

    MonthYearPickerDialog(Context context, int year, int monthOfYear, OnDateSetListener listener) {
        super(context);
        this.listener = listener;

        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        monthPicker.setValue(monthOfYear);

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(year);

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        setView(layout);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onDateSet(yearPicker.getValue(), monthPicker.getValue());
        }
    }
}
