// Stand-in for haibin CalendarView (not served by any registry): the container that shows its CalendarView as a month (expanded) or a week (shrunk).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        CalendarView calendarView = findCalendarView(this);
        return calendarView == null || calendarView.getMonthViewPager().getVisibility() == VISIBLE;
    }

    public void expand() {
        show(true);
    }

    public void shrink() {
        show(false);
    }

    /**
     * The duration is ignored in this stub, and the switch to the week row is instant, unlike the
     * library, which animates the shrink over that time.
     */
    public void shrink(int duration) {
        show(false);
    }

    private void show(boolean month) {
        CalendarView calendarView = findCalendarView(this);
        if (calendarView != null) {
            calendarView.getMonthViewPager().setVisibility(month ? VISIBLE : GONE);
            calendarView.getWeekViewPager().setVisibility(month ? GONE : VISIBLE);
        }
    }

    private static CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
