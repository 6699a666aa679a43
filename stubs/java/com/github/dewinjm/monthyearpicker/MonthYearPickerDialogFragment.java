/*
 * Stand-in for the com.github.dewinjm:monthyearpicker library's dialog fragment, which no registry
 * serves: it shows a MonthYearPickerDialog opened at the given month and year.
 */
package com.github.dewinjm.monthyearpicker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class MonthYearPickerDialogFragment extends DialogFragment {

    private static final String MONTH = "month";
    private static final String YEAR = "year";

    private MonthYearPickerDialog.OnDateSetListener onDateSetListener;

    public static MonthYearPickerDialogFragment getInstance(int monthOfYear, int year) {
        Bundle args = new Bundle();
        args.putInt(MONTH, monthOfYear);
        args.putInt(YEAR, year);
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is read when the date is set, so one set after show() still counts.
        return new MonthYearPickerDialog(requireContext(), requireArguments().getInt(YEAR),
                requireArguments().getInt(MONTH), (year, monthOfYear) -> {
                    if (onDateSetListener != null) {
                        onDateSetListener.onDateSet(year, monthOfYear);
                    }
                });
    }
}
