/*
 * Opens a Material date picker for a "yyyy-MM-dd" string and reports the chosen date through a
 * callback. showDatePicker routes the work through AccountRepository.runOnUiThread, and the dialog
 * is preselected from the current value. Every way the dialog closes (confirm, cancel, negative
 * button) goes through dismissWithResult, which dismisses the picker and then hands back either
 * the new date or the unchanged input.
 */
package com.ew.intl.util;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.SimpleCallback;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DatePickerUtil {

    public static void showDatePicker(AppCompatActivity activity,
                                      String currentDate, SimpleCallback<String> callback) {
        AccountRepository.runOnUiThread(() -> openDatePicker(activity, currentDate, callback));
    }

    private static void openDatePicker(AppCompatActivity activity,
                                       String currentDate, SimpleCallback<String> callback) {
        showDatePickerDialog(activity, currentDate, callback);
    }

    private static void showDatePickerDialog(AppCompatActivity activity,
                                             String currentDate, SimpleCallback<String> callback) {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTitleText("Select Date");

        // Use UTC for consistent parsing and formatting
        SimpleDateFormat utcFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Parsing and formatting share this UTC formatter, so a string parsed to midnight UTC and
        // later formatted comes back as the same calendar day, whatever the device's own time zone
        // is.
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Use UTC timestamp for selection
        if (!TextUtils.isEmpty(currentDate)) {
            // An unparseable string is swallowed here and leaves no selection set, so the picker
            // opens on its own default.
            try {
                Date date = utcFormatter.parse(currentDate);
                if (date != null) {
                    builder.setSelection(date.getTime());
                }
            } catch (Exception e) {
                // Invalid date format, use default
            }
        } else {
            // Use today's date in UTC
            builder.setSelection(MaterialDatePicker.todayInUtcMilliseconds());
        }

        MaterialDatePicker<Long> picker = builder.build();

        picker.addOnPositiveButtonClickListener(selection -> {
            // The selection is midnight UTC, so it is formatted in UTC as well
            String formattedDate = utcFormatter.format(new Date(selection));
            dismissWithResult(picker, formattedDate, callback);
        });

        picker.setCancelable(false);
        // Cancelling or pressing the negative button reports the original currentDate, so the
        // caller's value stays unchanged.
        picker.addOnCancelListener(dialog -> dismissWithResult(picker, currentDate, callback));
        picker.addOnNegativeButtonClickListener(view -> dismissWithResult(picker, currentDate, callback));

        picker.show(activity.getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
    }

    private static void dismissWithResult(MaterialDatePicker<Long> dialog, String result,
                                          SimpleCallback<String> callback) {
        // The picker is dismissed before the callback runs; a null result, such as a null
        // currentDate on cancel, is passed on as an empty string.
        dialog.dismiss();
        if (callback != null) {
            callback.callback(result == null ? "" : result);
        }
    }

}
