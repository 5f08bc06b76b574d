// Stand-in for Android-PickerView (not served by any registry): year / month / day / hour / minute / second wheels returning a Date.
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] pickers = new NumberPicker[6];
    private Calendar current = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                refresh();
            }
        };
        for (int i = 0; i < 6; i++) {
            if (options.type[i]) {
                pickers[i] = addWheel();
                pickers[i].setOnValueChangedListener(onChange);
                if (options.isCenterLabel && options.labels[i] != null && options.labels[i].length() > 0) {
                    TextView label = new TextView(context);
                    label.setText(options.labels[i]);
                    label.setGravity(Gravity.CENTER);
                    wheels.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        refresh();
    }

    /** Puts the wheels on this date (kept inside the range). */
    public void setDate(Calendar date) {
        current = (Calendar) date.clone();
        refresh();
    }

    private void readWheels() {
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = pickers[i] != null ? pickers[i].getValue() : current.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        }
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(Calendar.YEAR, values[0]);
        current.set(Calendar.MONTH, values[1] - 1);
        current.set(Calendar.DAY_OF_MONTH, Math.min(values[2], current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        current.set(Calendar.HOUR_OF_DAY, values[3]);
        current.set(Calendar.MINUTE, values[4]);
        current.set(Calendar.SECOND, values[5]);
    }

    private void refresh() {
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        if (start != null && current.before(start)) {
            current = (Calendar) start.clone();
        } else if (end != null && current.after(end)) {
            current = (Calendar) end.clone();
        }
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH) + 1;
        boolean startYear = start != null && year == start.get(Calendar.YEAR);
        boolean endYear = end != null && year == end.get(Calendar.YEAR);
        boolean startMonth = startYear && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == end.get(Calendar.MONTH) + 1;
        fill(0, start != null ? start.get(Calendar.YEAR) : 1900, end != null ? end.get(Calendar.YEAR) : 2100);
        fill(1, startYear ? start.get(Calendar.MONTH) + 1 : 1, endYear ? end.get(Calendar.MONTH) + 1 : 12);
        fill(2, startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH));
        fill(3, 0, 23);
        fill(4, 0, 59);
        fill(5, 0, 59);
    }

    private void fill(int index, int min, int max) {
        NumberPicker picker = pickers[index];
        if (picker == null) {
            return;
        }
        String label = options.isCenterLabel || options.labels[index] == null ? "" : options.labels[index];
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            int v = min + i;
            values[i] = (index > 0 && v < 10 ? "0" + v : String.valueOf(v)) + label;
        }
        int value = current.get(FIELDS[index]) + (index == 1 ? 1 : 0);
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(min, Math.min(value, max)));
        picker.setWrapSelectorWheel(options.cyclic);
    }

    @Override
    protected void onSubmit() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }
}
