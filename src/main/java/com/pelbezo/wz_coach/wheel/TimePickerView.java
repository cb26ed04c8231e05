/*
 * A date dialog with three NumberPicker wheels: year shows the given labels by index, month runs
 * 1..12, and the day wheel's upper bound follows the chosen year and month. Year and month changes
 * call updateDays, while the day wheel needs no listener because nothing depends on it. OK builds
 * a Calendar from the three wheels and hands its Date to the listener.
 */
package com.pelbezo.wz_coach.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择: year (from the given labels), month and day wheels. OK passes the picked day, at
 * 00:00, to the OnTimeSelectListener and closes.
 */
public class TimePickerView extends Dialog implements View.OnClickListener {
    /**
     * Each label must parse as an integer, since getYear reads the chosen one with
     * Integer.parseInt; the array must not be empty, as the wheel's maximum would then be -1.
     */
    private String[] years;
    private NumberPicker year, month, day;
    private TextView tvTitle;
    private OnTimeSelectListener timeSelectListener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Starts on today's month and day, and on this year when it is among the labels, else on
     * the last label.
     */
    public TimePickerView(Context context, String[] years) {
        super(context, R.style.helper_dialog);
        this.years = years;
        setContentView(R.layout.pickerview_time);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        year = (NumberPicker) findViewById(R.id.year);
        month = (NumberPicker) findViewById(R.id.month);
        day = (NumberPicker) findViewById(R.id.day);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        Calendar today = Calendar.getInstance();
        year.setMinValue(0);
        // Range is set before setDisplayedValues, whose array must cover every value from 0 to
        // length-1.
        year.setMaxValue(years.length - 1);
        year.setDisplayedValues(years);
        int index = Arrays.asList(years).indexOf(String.valueOf(today.get(Calendar.YEAR)));
        year.setValue(index >= 0 ? index : years.length - 1);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(today.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        updateDays();
        // The clamp matters when the year fell back to the last label: on 29 February with a
        // non-leap last year the wheel tops out at 28, so 28 is shown.
        day.setValue(Math.min(today.get(Calendar.DAY_OF_MONTH), day.getMaxValue()));

        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(changeListener);
        month.setOnValueChangedListener(changeListener);
    }

    /**
     * Keeps the day wheel within the picked month, e.g. 1..29 for February 2016.
     */
    private void updateDays() {
        Calendar cal = Calendar.getInstance();
        // Clearing and using day 1 makes getActualMaximum depend only on year and month, e.g. 30
        // for April; NumberPicker lowers a current value above the new maximum, so a picked 31
        // becomes 30.
        cal.clear();
        cal.set(getYear(), month.getValue() - 1, 1);
        day.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private int getYear() {
        return Integer.parseInt(years[year.getValue()]);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
            Calendar cal = Calendar.getInstance();
            // clear zeroes hour, minute, second and millisecond, so the Date is the start of that
            // day in the default time zone.
            cal.clear();
            cal.set(getYear(), month.getValue() - 1, day.getValue());
            timeSelectListener.onTimeSelect(cal.getTime());
        }
        // Cancel, or OK with no listener set, only closes the dialog.
        dismiss();
    }
}
