// Stand-in for haibin CalendarView (not served by any registry): a month grid and a week row drawn on a Canvas, with scheme marks, selection and the listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    // Default: one day is always selected, paging selects a day of the new page.
    private static final int MODE_DEFAULT = 0;
    // After clearSingleSelect: only taps and scrollTo* select.
    private static final int MODE_SINGLE = 1;
    // Once a multi-select listener is set: taps toggle days.
    private static final int MODE_MULTI = 2;

    private static final int SELECTED_COLOR = 0xFF00A95F;

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    // The month view shows the month of this day, the week view its week.
    private Calendar anchor;
    private Calendar selected;
    private final List<Calendar> multiSelected = new ArrayList<>();
    private final Map<String, Calendar> schemes = new HashMap<>();
    private int selectMode = MODE_DEFAULT;
    private int weekStart = 1;
    private boolean fixMode;
    private Calendar minDate = day(1971, 1, 1);
    private Calendar maxDate = day(2055, 12, 31);

    private OnCalendarInterceptListener interceptListener;
    private OnCalendarSelectListener selectListener;
    private OnCalendarMultiSelectListener multiSelectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;

    private final WeekBar weekBar;
    private final DayGrid monthView;
    private final DayGrid weekView;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * Here attrs reach only LinearLayout, and colours, text sizes and row height are fixed, unlike
     * the library, which reads its own calendar attributes from the layout.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        anchor = day(curYear, curMonth, curDay);
        selected = anchor;

        weekBar = new WeekBar(context);
        weekBar.addDefaultLabels();
        weekBar.onWeekStartChange(weekStart);
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthView = new DayGrid(context, false);
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        weekView = new DayGrid(context, true);
        weekView.setVisibility(GONE);
        addView(weekView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false, true);
    }

    /**
     * smoothScroll is ignored in this stub, which always jumps to the target at once, unlike the
     * library, which animates the page change when it is true.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        Calendar c = withScheme(year, month, day);
        if (!inRange(c)) {
            return;
        }
        if (isIntercepted(c)) {
            moveTo(c);
            interceptListener.onCalendarInterceptClick(c, false);
            return;
        }
        if (selectMode != MODE_MULTI) {
            selected = c;
            weekBar.onDateSelected(c, weekStart, false);
            if (invokeListener && selectListener != null) {
                selectListener.onCalendarSelect(c, false);
            }
        }
        moveTo(c);
    }

    public void scrollToCurrent() {
        scrollToCalendar(curYear, curMonth, curDay);
    }

    /** Next month, or next week while the week view is shown. */
    public void scrollToNext() {
        page(1);
    }

    public void scrollToPre() {
        page(-1);
    }

    private void page(int step) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        Calendar target;
        if (weekView.getVisibility() == VISIBLE) {
            c.set(anchor.getYear(), anchor.getMonth() - 1, anchor.getDay());
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
            target = day(c);
        } else {
            c.set(anchor.getYear(), anchor.getMonth() - 1, 1);
            c.add(java.util.Calendar.MONTH, step);
            Calendar first = day(c);
            c.set(java.util.Calendar.DAY_OF_MONTH, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
            if (first.compareTo(maxDate) > 0 || day(c).compareTo(minDate) < 0) {
                return;
            }
            boolean current = first.getYear() == curYear && first.getMonth() == curMonth;
            target = current ? day(curYear, curMonth, curDay) : first;
        }
        if (target.compareTo(minDate) < 0) {
            target = minDate;
        } else if (target.compareTo(maxDate) > 0) {
            target = maxDate;
        }
        if (target.equals(anchor)) {
            return;
        }
        target = withScheme(target.getYear(), target.getMonth(), target.getDay());
        if (selectMode == MODE_DEFAULT) {
            selected = target;
            weekBar.onDateSelected(target, weekStart, false);
            if (selectListener != null) {
                selectListener.onCalendarSelect(target, false);
            }
        }
        moveTo(target);
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) {
            schemes.putAll(map);
        }
        refresh();
    }

    public void clearSchemeDate() {
        schemes.clear();
        refresh();
    }

    /** Redraws, asking the intercept listener again. */
    public void update() {
        refresh();
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        multiSelectListener = listener;
        if (listener != null) {
            selectMode = MODE_MULTI;
            selected = null;
            refresh();
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    /** Only days from min to max (inclusive) can be picked; the view moves into the range. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minDate = day(minYear, minMonth, minDay);
        maxDate = day(maxYear, maxMonth, maxDay);
        if (!inRange(anchor)) {
            anchor = minDate;
        }
        if (selected != null && !inRange(selected)) {
            selected = selectMode == MODE_DEFAULT ? withScheme(anchor.getYear(), anchor.getMonth(), anchor.getDay()) : null;
        }
        refresh();
    }

    public void setWeekStarWithMon() {
        weekStart = 2;
        weekBar.onWeekStartChange(weekStart);
        refresh();
    }

    /** The month view always shows six rows. */
    public void setFixMode() {
        fixMode = true;
        refresh();
    }

    public void clearSingleSelect() {
        if (selectMode != MODE_MULTI) {
            selectMode = MODE_SINGLE;
        }
        selected = null;
        refresh();
    }

    public void clearMultiSelect() {
        multiSelected.clear();
        refresh();
    }

    public void putMultiSelect(Calendar... calendars) {
        for (Calendar c : calendars) {
            if (c != null && !multiSelected.contains(c)) {
                multiSelected.add(c);
            }
        }
        refresh();
    }

    /** The selected day with its current scheme, or null when none is selected. */
    public Calendar getSelectedCalendar() {
        return selected == null ? null : withScheme(selected.getYear(), selected.getMonth(), selected.getDay());
    }

    /**
     * This stub returns the plain month grid, not a ViewPager as in the library, so the month
     * cannot be swiped and changes only through scrollTo* calls or a tap that moves the anchor.
     */
    public View getMonthViewPager() {
        return monthView;
    }

    public View getWeekViewPager() {
        return weekView;
    }

    private void onDayClick(Calendar c) {
        if (!inRange(c)) {
            if (selectMode == MODE_MULTI) {
                if (multiSelectListener != null) {
                    multiSelectListener.onCalendarMultiSelectOutOfRange(c);
                }
            } else if (selectListener != null) {
                selectListener.onCalendarOutOfRange(c);
            }
            return;
        }
        if (isIntercepted(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
            return;
        }
        if (selectMode == MODE_MULTI) {
            if (!multiSelected.remove(c)) {
                multiSelected.add(c);
            }
            refresh();
            if (multiSelectListener != null) {
                // This stub has no size limit: it passes Integer.MAX_VALUE and never calls
                // onMultiSelectOutOfSize, unlike the library, which reports a tap past its
                // configured maximum there.
                multiSelectListener.onCalendarMultiSelect(c, multiSelected.size(), Integer.MAX_VALUE);
            }
            return;
        }
        selected = c;
        weekBar.onDateSelected(c, weekStart, true);
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, true);
        }
        moveTo(c);
    }

    private void moveTo(Calendar c) {
        boolean yearChanged = c.getYear() != anchor.getYear();
        boolean monthChanged = yearChanged || c.getMonth() != anchor.getMonth();
        anchor = c;
        refresh();
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(c.getYear(), c.getMonth());
        }
        if (yearChanged && yearChangeListener != null) {
            yearChangeListener.onYearChange(c.getYear());
        }
    }

    private void refresh() {
        monthView.requestLayout();
        monthView.invalidate();
        weekView.requestLayout();
        weekView.invalidate();
    }

    private boolean inRange(Calendar c) {
        return c.compareTo(minDate) >= 0 && c.compareTo(maxDate) <= 0;
    }

    private boolean isIntercepted(Calendar c) {
        return interceptListener != null && interceptListener.onCalendarIntercept(c);
    }

    private Calendar withScheme(int year, int month, int day) {
        Calendar c = day(year, month, day);
        Calendar mark = schemes.get(c.toString());
        if (mark != null) {
            c.setScheme(mark.getScheme());
            c.setSchemeColor(mark.getSchemeColor());
        }
        return c;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private static Calendar day(java.util.Calendar c) {
        return day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** Column of a date's weekday. */
    private int column(java.util.Calendar c) {
        return (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    /** Draws the days of the anchor's month (or week) and reports taps. */
    private final class DayGrid extends View {

        private final boolean weekRow;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX;
        private float downY;

        DayGrid(Context context, boolean weekRow) {
            super(context);
            this.weekRow = weekRow;
            paint.setTextAlign(Paint.Align.CENTER);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /** Seven cells a row; null for the blanks around the month. */
        private List<Calendar> cells() {
            List<Calendar> cells = new ArrayList<>();
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            if (weekRow) {
                c.set(anchor.getYear(), anchor.getMonth() - 1, anchor.getDay());
                c.add(java.util.Calendar.DAY_OF_MONTH, -column(c));
                for (int i = 0; i < 7; i++) {
                    cells.add(withScheme(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)));
                    c.add(java.util.Calendar.DAY_OF_MONTH, 1);
                }
                return cells;
            }
            c.set(anchor.getYear(), anchor.getMonth() - 1, 1);
            int blanks = column(c);
            int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            // In this stub, cells before and after the month stay blank, unlike the library's
            // default show mode, which fills them with days of the neighbouring months.
            for (int i = 0; i < blanks; i++) {
                cells.add(null);
            }
            for (int d = 1; d <= days; d++) {
                cells.add(withScheme(anchor.getYear(), anchor.getMonth(), d));
            }
            int rows = fixMode ? 6 : (cells.size() + 6) / 7;
            while (cells.size() < rows * 7) {
                cells.add(null);
            }
            return cells;
        }

        private float dp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        private float sp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int rows = cells().size() / 7;
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize((int) (rows * dp(50)), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            List<Calendar> cells = cells();
            float cellWidth = getWidth() / 7f;
            float cellHeight = getHeight() / (float) (cells.size() / 7);
            float dayTextSize = sp(15);
            for (int i = 0; i < cells.size(); i++) {
                Calendar day = cells.get(i);
                if (day == null) {
                    continue;
                }
                float cx = (i % 7 + 0.5f) * cellWidth;
                float cy = (i / 7 + 0.5f) * cellHeight;
                boolean enabled = inRange(day) && !isIntercepted(day);
                boolean chosen = selectMode == MODE_MULTI ? multiSelected.contains(day) : day.equals(selected);
                if (chosen) {
                    paint.setColor(SELECTED_COLOR);
                    canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2 - dp(3), paint);
                }
                boolean today = day.getYear() == curYear && day.getMonth() == curMonth && day.getDay() == curDay;
                paint.setColor(chosen ? Color.WHITE : !enabled ? 0xFFCCCCCC : today ? 0xFFFF3F00 : 0xFF333333);
                paint.setTextSize(dayTextSize);
                float dayY = day.hasScheme() ? cy : cy + dayTextSize / 3;
                canvas.drawText(String.valueOf(day.getDay()), cx, dayY, paint);
                if (day.hasScheme()) {
                    paint.setColor(chosen ? Color.WHITE : day.getSchemeColor());
                    paint.setTextSize(sp(10));
                    canvas.drawText(day.getScheme(), cx, cy + dp(14), paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    // A finger that moves past the touch slop only drops the tap in this stub,
                    // unlike the library, whose pagers turn to the next or previous page on such a
                    // swipe.
                    if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                        List<Calendar> cells = cells();
                        int rows = cells.size() / 7;
                        int col = (int) (event.getX() / (getWidth() / 7f));
                        int row = (int) (event.getY() / (getHeight() / (float) rows));
                        int index = row * 7 + col;
                        if (col >= 0 && col < 7 && row >= 0 && row < rows && cells.get(index) != null) {
                            performClick();
                            onDayClick(cells.get(index));
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    public interface OnCalendarInterceptListener {
        /** True blocks the day: it is drawn grey and a tap goes to onCalendarInterceptClick. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
