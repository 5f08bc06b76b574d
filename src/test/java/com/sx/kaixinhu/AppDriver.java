package com.sx.kaixinhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.UserPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * Starts the backend stand-in and the app the way Android does, lets the main looper and the
 * network finish, and reads what a screen shows. It keeps the back stack as Android would: a
 * screen that an app's click starts is opened on top, a finished one hands its result to the one
 * below, which resumes.
 */
public final class AppDriver {
    /** The back stack, bottom first, and beside it the intent of each screen started for a result. */
    private static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();
    private static final List<Intent> FOR_RESULT = new ArrayList<>();

    private AppDriver() {
    }

    /**
     * The backend stand-in on the port of the dev server setting. The app's preferences are
     * cleared first: their static cache outlives a test under Robolectric, as do the user and
     * pupil kept in memory and the old backend's token parameter taken from them.
     */
    public static BackendServer startServer() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        BasePreferences.clear();
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentStudent();
        RequestEntityBuilder2.addCommonParams("token", "");
        try { // FileProvider keeps the roots of the files dir it saw first; each test has a dir of its own
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        STACK.clear();
        FOR_RESULT.clear();
        return BackendServer.start(Uri.parse(app.getString(R.string.server_main_dev)).getPort());
    }

    /** The launcher activity of the manifest, created and resumed. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    public static Activity open(Intent intent) throws Exception {
        return open(intent, null);
    }

    /**
     * Opens a screen of the app on top of the stack; a singleTask screen or a CLEAR_TOP intent that
     * finds its screen in the stack closes the ones above it and hands it the new intent.
     */
    private static Activity open(Intent intent, Intent forResult) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = STACK.size() - 1; reuse && i >= 0; i--) {
            ActivityController<? extends Activity> c = STACK.get(i);
            if (c.get().getClass().getName().equals(info.name) && !c.get().isFinishing()) {
                while (STACK.size() - 1 > i) {
                    pop().pause().stop().destroy();
                }
                c.newIntent(intent).restart().resume();
                settle();
                return c.get();
            }
        }
        ActivityController<? extends Activity> below = top();
        if (below != null) {
            below.pause();
        }
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        STACK.add(controller);
        FOR_RESULT.add(forResult);
        controller.setup();
        if (below != null) {
            below.stop();
        }
        settle();
        return controller.get();
    }

    private static ActivityController<? extends Activity> top() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
    }

    private static ActivityController<? extends Activity> pop() {
        FOR_RESULT.remove(FOR_RESULT.size() - 1);
        return STACK.remove(STACK.size() - 1);
    }

    /** Opens the screen that the app started last, or returns null when it started none. */
    public static Activity next(Activity from) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        Intent intent = new Intent(started.intent);
        if (intent.getComponent() == null) {
            ResolveInfo resolved = from.getPackageManager().resolveActivity(intent, 0);
            if (resolved == null || !resolved.activityInfo.packageName.equals(from.getPackageName())) {
                System.out.println("   (outside the app: " + started.intent + ")");
                return null;
            }
            intent.setClassName(from.getPackageName(), resolved.activityInfo.name);
        }
        return open(intent, started.requestCode >= 0 ? started.intent : null);
    }

    /**
     * The screen on top, after the finished ones are closed: each hands its result to the one
     * below, which then resumes.
     */
    public static Activity current() throws Exception {
        boolean resumed = false;
        while (STACK.size() > 1 && top().get().isFinishing()) {
            Intent forResult = FOR_RESULT.get(FOR_RESULT.size() - 1);
            ActivityController<? extends Activity> done = pop();
            done.pause();
            if (forResult != null) {
                ShadowActivity result = shadowOf(done.get());
                shadowOf(top().get()).receiveResult(forResult, result.getResultCode(), result.getResultIntent());
            }
            done.stop().destroy();
            resumed = true;
        }
        if (resumed && !top().get().isFinishing()) {
            top().restart().resume();
            settle();
        }
        return STACK.isEmpty() ? null : top().get();
    }

    /** Opens every screen the app started, then returns the one on top. */
    public static Activity follow() throws Exception {
        Activity screen = current();
        for (int i = 0; i < 20 && screen != null && next(screen) != null; i++) {
            screen = current();
        }
        return current();
    }

    /**
     * One step of a user on the current screen (see StartApp): "id" clicks a view, "id=text" types,
     * "id#n" clicks row n of a list, a quoted text clicks the view that shows it, "back" presses
     * back. Dialogs and popups on top of the screen are searched first. Returns the screen after it.
     * "id>" presses the keyboard's action key (search, done) in that field.
     */
    public static Activity step(String step) throws Exception {
        Activity screen = current();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (step.equals("back")) {
            View top = topWindow(screen);
            if (top != screen.getWindow().getDecorView()) {
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else {
                screen.onBackPressed();
            }
        } else if (step.startsWith("\"")) {
            View view = findText(screen, step.replace("\"", ""));
            if (view == null) {
                throw new IllegalArgumentException("no view shows " + step);
            }
            clickView(view);
        } else if (step.matches("\\w+>")) {
            TextView field = (TextView) findView(screen, step.substring(0, step.length() - 1));
            int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        } else if (step.contains("=")) {
            View view = findView(screen, step.substring(0, step.indexOf('=')));
            ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
        } else if (step.contains("#")) {
            clickRow(findView(screen, step.substring(0, step.indexOf('#'))), Integer.parseInt(step.substring(step.indexOf('#') + 1)));
        } else {
            View view = findView(screen, step);
            if (view instanceof CheckBox && !view.hasOnClickListeners()) {
                ((CheckBox) view).toggle();
            } else {
                view.performClick();
            }
        }
        settle();
        return follow();
    }

    /**
     * Logs in as a user would: the me tab's login entry falls back from one-click login to the
     * password form, then the diner is picked by name (the first if none is given).
     */
    public static Activity login(String phone, String password, String diner) throws Exception {
        Activity screen = current() != null ? current() : launch();
        step("rb_main_tab_me");
        step("rl_to_detail");
        step("tv_password");
        step("et_login_phone=" + phone);
        step("et_login_pwd=" + password);
        ((CheckBox) findView(current(), "cb_protocol")).setChecked(true);
        screen = step("tv_login");
        if (!screen.getClass().getSimpleName().equals("ChoiceRoleActivity")) {
            return screen;
        }
        if (diner == null || diner.isEmpty()) {
            RecyclerView groups = (RecyclerView) find(screen, "ry_student");
            RecyclerView first = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
            clickRow(first, 0);
            settle();
            return follow();
        }
        return step("\"" + diner + "\"");
    }

    /** The topmost window of the screen: a dialog or popup it opened, else the screen itself. */
    public static View topWindow(Activity screen) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        View decor = screen.getWindow().getDecorView();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v != decor && v.isShown() && v.getWindowToken() != null && activityOf(v.getContext()) == screen) {
                return v;
            }
        }
        return decor;
    }

    private static Activity activityOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** A view by id name, in the dialog or popup on top first, then in the screen. */
    public static View findView(Activity screen, String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        View view = id == 0 ? null : topWindow(screen).findViewById(id);
        view = view != null ? view : find(screen, idName);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + screen.getClass().getSimpleName());
        }
        return view;
    }

    /** The shown view whose text is the given one (or holds it), on top first. */
    public static View findText(Activity screen, String text) {
        View top = topWindow(screen);
        View found = findText(top, text, true);
        found = found != null ? found : findText(top, text, false);
        if (found == null && top != screen.getWindow().getDecorView()) {
            found = findText(screen.getWindow().getDecorView(), text, true);
            found = found != null ? found : findText(screen.getWindow().getDecorView(), text, false);
        }
        return found;
    }

    private static View findText(View view, String text, boolean exact) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = String.valueOf(((TextView) view).getText()).trim();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks a view as a finger would: the nearest clickable one of it and its parents, or its list row. */
    public static void clickView(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof RecyclerView)) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners() || v.isClickable()) {
                v.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("nothing to click at " + view);
    }

    /** Clicks row n of a RecyclerView, ListView or GridView. */
    public static void clickRow(View list, int n) {
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(n);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(rv.getHeight(), 1), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        } else {
            AdapterView<?> av = (AdapterView<?>) list;
            View row = av.getChildAt(n - av.getFirstVisiblePosition());
            av.performItemClick(row, n, av.getItemIdAtPosition(n));
        }
    }

    /** A finger down and up at (x, y) of the view. */
    public static void tap(View view, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Taps a day of the month the calendar's month grid shows, its weeks from Monday or from Sunday. */
    public static void tapMonthDay(CalendarView calendar, LocalDate day, boolean mondayFirst) throws InterruptedException {
        View month = calendar.getMonthViewPager();
        int blanks = (day.withDayOfMonth(1).getDayOfWeek().getValue() - (mondayFirst ? 1 : 0)) % 7;
        int cell = blanks + day.getDayOfMonth() - 1;
        int rows = (blanks + day.lengthOfMonth() + 6) / 7;
        tap(month, (cell % 7 + 0.5f) * month.getWidth() / 7f, (cell / 7 + 0.5f) * month.getHeight() / rows);
    }

    /** A finger on the last star of a rating bar. */
    public static void tapLastStar(View bar) throws InterruptedException {
        tap(bar, bar.getWidth() - 1, bar.getHeight() / 2f);
    }

    /** Runs the main looper until it stays idle, while network answers come in. */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            boolean busy = !looper.isIdle();
            looper.idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(40);
        }
    }

    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    public static void type(Activity activity, String idName, String text) {
        ((TextView) find(activity, idName)).setText(text);
    }

    public static void click(Activity activity, String idName) throws InterruptedException {
        find(activity, idName).performClick();
        settle();
    }

    /** The texts a person sees on the screen, one a line. */
    public static String visibleText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                sb.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    public static void screenshot(Activity activity, String path) throws IOException {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
