package com.ew.intl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.util.DatePickerUtil;

/**
 * A see-through screen that hosts the date picker, which needs a support fragment manager. It
 * closes once a date is chosen or the choice is cancelled, and hands the "yyyy-MM-dd" result (the
 * starting date on cancel) to the callback.
 */
public class DatePickerActivity extends AppCompatActivity {

    private static final String KEY_CURRENT_DATE = "CurrentDate";

    private static SimpleCallback<String> pendingCallback;

    public static void start(Context context, String currentDate, SimpleCallback<String> callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, DatePickerActivity.class);
        intent.putExtra(KEY_CURRENT_DATE, currentDate);
        AccountRepository.startActivity(context, intent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The picker fragment is restored by the fragment manager with its listeners lost.
            SimpleCallback<String> callback = pendingCallback;
            pendingCallback = null;
            finish();
            if (callback != null) {
                callback.callback(getIntent().getStringExtra(KEY_CURRENT_DATE));
            }
            return;
        }
        String current = getIntent().getStringExtra(KEY_CURRENT_DATE);
        DatePickerUtil.showDatePicker(this, current, date -> {
            SimpleCallback<String> callback = pendingCallback;
            pendingCallback = null;
            finish();
            if (callback != null) {
                callback.callback(date);
            }
        });
    }
}
