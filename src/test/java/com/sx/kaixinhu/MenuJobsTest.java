package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.haibin.calendarview.CalendarView;
import com.sx.kaixinhu.ui.activity.foodmenu.NewFoodMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import server.BackendServer;

/** Jobs 52–57: menus, supply list, meal calendar, food sources, kitchen cameras and replays. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity loginAsParent() throws Exception {
        AppDriver.launch();
        return AppDriver.login("13800138000", "kaixin123", "李小明");
    }

    /** Taps banner n of the home as a finger would tap its page. */
    private Activity tapBanner(Activity main, int n) throws Exception {
        ViewPager pager = first((ViewGroup) AppDriver.find(main, "banner_home"), ViewPager.class);
        ((View) pager.getAdapter().instantiateItem(pager, n)).performClick();
        AppDriver.settle();
        return AppDriver.follow();
    }

    /** Taps the day in column col (0 = Sunday) of the calendar's week row. */
    private static void tapWeekDay(CalendarView calendar, int col) throws Exception {
        View week = calendar.getWeekViewPager();
        float x = (col + 0.5f) * week.getWidth() / 7f;
        float y = week.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
    }

    /** The view of the page a pager shows, found among the fragments of the screen. */
    private static View shownPage(ViewPager pager, java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f.getView() != null && f.getView().getParent() == pager && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        AppDriver.collect(view, sb);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T first(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return (T) child;
            }
            if (child instanceof ViewGroup) {
                T found = first((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- job 52: the daily menu ----

    @Test
    public void menuBannerOpensTheDailyMenuAndAPickedDayShowsItsDishesNutritionAndQuantities() throws Exception {
        Activity main = loginAsParent();
        Activity menu = tapBanner(main, 3);
        assertTrue(String.valueOf(menu), menu instanceof NewFoodMenuActivity);
        CalendarView calendar = (CalendarView) AppDriver.find(menu, "calendarView");
        tapWeekDay(calendar, 1);
        assertEquals(Calendar.MONDAY, dayOfWeek(calendar.getSelectedCalendar()));

        ViewPager meals = (ViewPager) AppDriver.find(menu, "viewPager");
        FragmentActivity screen = (FragmentActivity) menu;
        View breakfast = shownPage(meals, screen.getSupportFragmentManager().getFragments());
        String shown = AppDriver.visibleText(menu);
        assertTrue(shown, shown.contains("早餐") && shown.contains("午餐") && shown.contains("晚餐"));
        assertTrue(text(breakfast), text(breakfast).contains("鲜肉包") && text(breakfast).contains("手工发面，鲜猪肉馅"));
        // Monday's breakfast: 50 g flour and 25 g pork, 25 g millet, 50 g egg
        click(breakfast, "营养分析");
        assertTrue(text(breakfast), text(breakfast).contains("能量\n379\nkcal") && text(breakfast).contains("蛋白质\n19.6\ng"));
        click(breakfast, "带量菜谱");
        assertTrue(text(breakfast), text(breakfast).contains("面粉(50g)") && text(breakfast).contains("猪肉(25g)"));

        // a day without a menu
        tapWeekDay(calendar, 6);
        assertTrue(AppDriver.visibleText(menu), AppDriver.visibleText(menu).contains("暂无菜品信息"));
    }

    /** Clicks the shown view with that text inside a part of the screen. */
    private static void click(View root, String text) throws Exception {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text + " in " + text(root));
        }
        AppDriver.clickView(found);
        AppDriver.settle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()).trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int dayOfWeek(com.haibin.calendarview.Calendar day) {
        Calendar c = Calendar.getInstance();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return c.get(Calendar.DAY_OF_WEEK);
    }
}
