/*
 * Week-day header for the calendar view, inflated from custom_week_bar with one TextView child per
 * day. It marks the selected day's child and relabels every child when the first day of the week
 * changes.
 */
package com.sx.kaixinhu.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.sx.kaixinhu.R;

public class CustomWeekBar extends WeekBar {

    /**
     * Starts at 0, so the first selection clears the first child before marking the new one.
     */
    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // Unselects the previous child before selecting the new one, so only one header cell is
        // marked at a time.
        getChildAt(mPreSelectedIndex).setSelected(false);
        int currentSelectedIndex = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(currentSelectedIndex).setSelected(true);
        mPreSelectedIndex = currentSelectedIndex;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        // Every child is cast to TextView, so the inflated layout must hold only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekString(i, weekStart));
        }
    }

    // weekStart: 1 = Sunday, 2 = Monday, otherwise Saturday
    private String getWeekString(int index, int weekStart) {
        String[] strArray = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (weekStart == 1) {
            return strArray[index];
        } else if (weekStart == 2) {
            // Rotates the array by one: with weekStart 2, index 0 reads strArray[1] and index 6
            // wraps to strArray[0].
            int i = index == 6 ? 0 : index + 1;
            return strArray[i];
        } else {
            // Rotates the other way: index 0 reads strArray[6] and index 1 reads strArray[0].
            int i = index == 0 ? 6 : index - 1;
            return strArray[i];
        }
    }
}
