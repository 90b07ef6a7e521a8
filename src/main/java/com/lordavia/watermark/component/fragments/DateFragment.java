/*
 * Offers the current moment, or a user-picked date and time, as a list of formatted strings, and
 * applies the tapped string as a text mark through the component listener. A single Calendar is
 * the shared state: setupViews sets it to now, and the date and time picker callbacks each change
 * only their own fields. Every change then goes through updateDisplay, which rebuilds the whole
 * list and both button labels.
 */
package com.lordavia.watermark.component.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordavia.common.adapter.BaseRecyclerAdapter;
import com.lordavia.watermark.R;
import com.lordavia.watermark.adapter.DateAdapter;
import com.lordavia.watermark.component.ComponentFragment;
import com.lordavia.watermark.provider.TextMark;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateFragment extends ComponentFragment {
    private DateAdapter adapter;
    /**
     * Keeps the fields the pickers don't touch: a date change preserves the chosen time, and a
     * time change preserves the date and the current seconds.
     */
    private Calendar calendar = Calendar.getInstance();
    private TextView dateText;
    private TextView timeText;
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDisplay(calendar.getTimeInMillis());
        }
    };

    private void updateDisplay(long millis) {
        // The list always has six entries. Index 0 uses the locale's default date-time format, and
        // the five patterns follow in order; a, EEE and MMM render in the default locale.
        String[] formats = new String[] {
                "EEE, dd MMM yyyy a hh:mm",
                "yyyy/MM/dd EEE",
                "yyyy-MM-dd HH:mm",
                "yyyy-MM-dd a hh:mm",
                "yyyy/MM/dd"
        };
        List<String> list = new ArrayList<>();
        list.add(DateFormat.getDateTimeInstance().format(millis));
        for (String text : formats) {
            list.add(new SimpleDateFormat(text, Locale.getDefault()).format(millis));
        }
        // Each update replaces the previous list, so a tap always applies a string built from the
        // latest calendar value.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();

        // The button labels are derived from the same millis, so they always match the list and
        // the pickers' starting values.
        dateText.setText(DateFormat.getDateInstance().format(millis));
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis));
    }

    public static final Fragment newInstance() {
        return new DateFragment();
    }

    private void showTimePicker() {
        // The final true opens the picker in 24-hour mode, matching the HH:mm label.
        TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                updateDisplay(calendar.getTimeInMillis());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    private void showDatePicker() {
        // Opens on the calendar's current date. Calendar.MONTH and the picker's month are both
        // zero-based, so no offset is needed.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.action_title)).setText(R.string.date);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        adapter = new DateAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Each tap wraps the chosen string in a new TextMark; without a listener the tap
                // is ignored.
                TextMark textMark = new TextMark();
                textMark.setText(adapter.getItem(position));
                if (getListener() != null) {
                    getListener().apply(textMark);
                }
            }
        });

        dateText = (TextView) findViewById(R.id.btn_choose_date);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        timeText = (TextView) findViewById(R.id.btn_choose_time);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        // Set on every setupViews, so rebuilding the view resets any picked date and time to now.
        calendar.setTimeInMillis(System.currentTimeMillis());
        updateDisplay(calendar.getTimeInMillis());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_date_mark;
    }
}
