package com.sx.kaixinhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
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
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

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
    private static BackendServer server;

    private AppDriver() {
    }

    /**
     * The backend stand-in on the port of the dev server setting. The app's preferences are kept:
     * they were cleared when the test before ended (see stop), before this test's Application
     * started and stored its own.
     */
    public static BackendServer startServer() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        STACK.clear();
        FOR_RESULT.clear();
        payApps(app);
        server = BackendServer.start(Uri.parse(app.getString(R.string.server_main_dev)).getPort());
        return server;
    }

    /**
     * The phone's WeChat and Alipay: the WeChat package that the WeChat SDK looks for, and an
     * Alipay screen that takes alipays: links. Neither pays (see outside).
     */
    private static void payApps(Application app) {
        ShadowPackageManager phone = shadowOf(app.getPackageManager());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        try { // WeChat's own certificate, which the WeChat SDK checks the package against
            java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            certificate.setAccessible(true);
            weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle(); // the SDK version it takes requests of, and its pay screen
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXEntryActivity");
        phone.installPackage(weChat);
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Pay");
        phone.addActivityIfNotPresent(alipay);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("alipays");
        phone.addIntentFilterForActivity(alipay, links);
    }

    /**
     * Stops the stand-in and clears what outlives a test under Robolectric: the preferences'
     * static cache, the user and pupil kept in memory, the old backend's token parameter taken
     * from them, and the roots of the files dir that FileProvider saw first.
     */
    public static void stop(BackendServer stopped) {
        stopped.stop();
        BasePreferences.clear();
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentStudent();
        RequestEntityBuilder2.addCommonParams("token", "");
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * Opens the screens that the app started, in the order it started them, and returns the last
     * one opened, or null when it started none. A screen of another app is played as the phone's
     * would be where a job goes through it (the crop screen), else it is only named.
     */
    public static Activity next(Activity from) throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult one; (one = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            started.add(0, one);
            shadowOf(from).getNextStartedActivity();
        }
        Activity opened = null;
        for (ShadowActivity.IntentForResult one : started) {
            Intent intent = new Intent(one.intent);
            if (intent.getComponent() == null) {
                ResolveInfo resolved = from.getPackageManager().resolveActivity(intent, 0);
                if (resolved == null || !resolved.activityInfo.packageName.equals(from.getPackageName())) {
                    outside(from, one);
                    continue;
                }
                intent.setClassName(from.getPackageName(), resolved.activityInfo.name);
            } else if (!intent.getComponent().getPackageName().equals(from.getPackageName())) {
                // a screen of another app named by its class, such as WeChat's
                outside(from, one);
                continue;
            }
            opened = open(intent, one.requestCode >= 0 ? one.intent : null);
        }
        return opened;
    }

    /**
     * The phone's crop screen writes the picture it was handed where it is asked to; WeChat
     * answers a payment cancelled by the user, as its app hands the result back; other apps (and
     * Alipay, whose payment the app checks itself) are named.
     */
    private static void outside(Activity from, ShadowActivity.IntentForResult started) throws Exception {
        System.out.println("   (outside the app: " + started.intent + ")");
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if ("com.android.camera.action.CROP".equals(started.intent.getAction()) && output != null) {
            // the files behind the app's shared addresses (a resolver's stream cannot be closed on this JVM)
            java.nio.file.Files.copy(java.nio.file.Paths.get(com.lorbera.framework.utils.ImageSelectorUtil.getRealPathFromUri(from, started.intent.getData())),
                    java.nio.file.Paths.get(com.lorbera.framework.utils.ImageSelectorUtil.getRealPathFromUri(from, output)),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
            settle();
        } else if (started.intent.getComponent() != null && "com.tencent.mm".equals(started.intent.getComponent().getPackageName())
                && started.intent.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            Bundle result = new Bundle();
            resp.toBundle(result);
            String content = "weixin://sendresp?appid=wx_stand_in";
            int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
            open(new Intent().setClassName(from, from.getPackageName() + ".wxapi.WXPayEntryActivity").putExtras(result)
                    .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                    .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                    .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm")));
        }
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
     * One step of a user on the current screen (see StartApp): "id" clicks a view, "~id" taps it
     * with a finger (pressed), "id=text" types ("=text" into the only field of the dialog on top;
     * "@sms" and "@captcha" type the last code the stand-in sent), "id#n" clicks row n of a list or
     * page n of a banner ("#n": of the list on top, such as a picker's grid that has no id),
     * "id@value" picks a day (yyyy-MM-dd, or +n days from today) on a calendar or taps star n of a
     * rating bar, "@value" turns a wheel of the picker on top to that text or sets its date
     * dialog's date, a quoted text clicks the view that shows it, "back" presses
     * back, "finger" lays an enrolled finger on the sensor, "js:name.method(a|b)" calls the
     * current page's bridge as its script would, "push:key=value;..." hands the push service an
     * opened notification ("push-receiver:" the older receiver). Dialogs and popups on top of the
     * screen are searched first, then the screen, its lists scrolled as a finger would. "id>"
     * presses the keyboard's action key (search, done) in that field. Returns the screen after it,
     * once the app has no request in flight and the reloads it plans within 2.5 s are done.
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
        } else if (step.equals("finger")) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else if (step.startsWith("js:")) {
            bridge(screen, step.substring(3));
        } else if (step.startsWith("push:") || step.startsWith("push-receiver:")) {
            push(step.substring(step.indexOf(':') + 1), step.startsWith("push:"));
        } else if (step.startsWith("\"")) {
            String text = step.replace("\"", "");
            View view = findText(screen, text);
            view = view != null ? view : belowTheFold(screen, v -> findText(v, text, false));
            if (view == null) {
                throw new IllegalArgumentException("no view shows " + step);
            }
            clickView(view);
        } else if (step.startsWith("~")) {
            View view = findView(screen, step.substring(1));
            tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        } else if (step.matches("\\w+>")) {
            TextView field = (TextView) findView(screen, step.substring(0, step.length() - 1));
            int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        } else if (step.matches("\\w*@.*")) {
            pick(screen, step.substring(0, step.indexOf('@')), step.substring(step.indexOf('@') + 1));
        } else if (step.contains("=")) {
            String id = step.substring(0, step.indexOf('='));
            String text = step.substring(step.indexOf('=') + 1);
            text = text.equals("@sms") ? server.getStore().lastSms : text.equals("@captcha") ? server.getStore().lastCaptcha : text;
            View view = id.isEmpty() ? first(topWindow(screen), android.widget.EditText.class) : findView(screen, id);
            ((TextView) view).setText(text);
        } else if (step.contains("#")) {
            String id = step.substring(0, step.indexOf('#'));
            View list = !id.isEmpty() ? findView(screen, id) : first(topWindow(screen), AdapterView.class) != null
                    ? first(topWindow(screen), AdapterView.class) : first(topWindow(screen), RecyclerView.class);
            int n = Integer.parseInt(step.substring(step.indexOf('#') + 1));
            if (list instanceof RecyclerView || list instanceof AdapterView) {
                clickRow(list, n);
            } else {
                tapPage(list, n);
            }
        } else {
            View view = findView(screen, step);
            if (view instanceof CheckBox && !view.hasOnClickListeners()) {
                ((CheckBox) view).toggle();
            } else {
                view.performClick();
            }
        }
        settle();
        follow(); // the screens it opened, and the results of those it closed, before waiting for what they plan
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 25; i++) {
            looper.idleFor(Duration.ofMillis(100));
            if ((requests() > 0 || loading()) && !settle()) {
                break;
            }
        }
        settle();
        return follow();
    }

    /** "id@value": a day on a calendar (paged there as a finger swipes), a star of a rating bar; "@value": the picker on top. */
    private static void pick(Activity screen, String id, String value) throws Exception {
        if (id.isEmpty()) {
            View top = topWindow(screen);
            android.widget.DatePicker date = first(top, android.widget.DatePicker.class);
            if (date != null) {
                LocalDate day = day(value);
                date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
                return;
            }
            for (android.widget.NumberPicker wheel : all(top, android.widget.NumberPicker.class)) {
                String[] shown = wheel.getDisplayedValues();
                for (int i = 0; shown != null && i < shown.length; i++) {
                    if (shown[i].equals(value)) {
                        turn(wheel, wheel.getMinValue() + i);
                        return;
                    }
                }
                if (shown == null && value.matches("\\d+") && Integer.parseInt(value) >= wheel.getMinValue()
                        && Integer.parseInt(value) <= wheel.getMaxValue()) {
                    turn(wheel, Integer.parseInt(value));
                    return;
                }
            }
            throw new IllegalArgumentException("no wheel or date on top takes " + value);
        }
        View view = findView(screen, id);
        if (view instanceof CalendarView) {
            tapDay((CalendarView) view, day(value));
        } else {
            int star = Integer.parseInt(value);
            tap(view, view.getPaddingLeft() + (star - 0.5f) * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 5f,
                    view.getHeight() / 2f);
        }
    }

    private static LocalDate day(String value) {
        return value.startsWith("+") ? LocalDate.now().plusDays(Long.parseLong(value.substring(1))) : LocalDate.parse(value);
    }

    /** A wheel turned by a finger to value: the picker hears the change. */
    private static void turn(android.widget.NumberPicker wheel, int value) throws Exception {
        int old = wheel.getValue();
        wheel.setValue(value);
        java.lang.reflect.Field listener = android.widget.NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        android.widget.NumberPicker.OnValueChangeListener heard = (android.widget.NumberPicker.OnValueChangeListener) listener.get(wheel);
        if (heard != null) {
            heard.onValueChange(wheel, old, value);
        }
    }

    /** Taps a day on the calendar's month grid (or week row, when that shows), swiping to its month first. */
    public static void tapDay(CalendarView calendar, LocalDate day) throws Exception {
        for (int i = 0; i < 24 && cell(calendar, day) < 0; i++) {
            LocalDate first = shownCells(calendar).stream().filter(java.util.Objects::nonNull)
                    .map(c -> LocalDate.of(c.getYear(), c.getMonth(), c.getDay())).findFirst().get();
            if (first.isAfter(day)) {
                calendar.scrollToPre();
            } else {
                calendar.scrollToNext();
            }
            settle();
        }
        View grid = calendar.getMonthViewPager().isShown() ? calendar.getMonthViewPager() : calendar.getWeekViewPager();
        int cell = cell(calendar, day);
        int rows = shownCells(calendar).size() / 7;
        tap(grid, (cell % 7 + 0.5f) * grid.getWidth() / 7f, (cell / 7 + 0.5f) * grid.getHeight() / rows);
    }

    private static int cell(CalendarView calendar, LocalDate day) throws Exception {
        List<com.haibin.calendarview.Calendar> cells = shownCells(calendar);
        for (int i = 0; i < cells.size(); i++) {
            com.haibin.calendarview.Calendar c = cells.get(i);
            if (c != null && c.getYear() == day.getYear() && c.getMonth() == day.getMonthValue() && c.getDay() == day.getDayOfMonth()) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static List<com.haibin.calendarview.Calendar> shownCells(CalendarView calendar) throws Exception {
        View grid = calendar.getMonthViewPager().isShown() ? calendar.getMonthViewPager() : calendar.getWeekViewPager();
        java.lang.reflect.Method cells = grid.getClass().getDeclaredMethod("cells");
        cells.setAccessible(true);
        return (List<com.haibin.calendarview.Calendar>) cells.invoke(grid);
    }

    /** Swipes a banner or pager to its page n and taps the page that shows. */
    private static void tapPage(View banner, int n) throws Exception {
        androidx.viewpager.widget.ViewPager pager = banner instanceof androidx.viewpager.widget.ViewPager
                ? (androidx.viewpager.widget.ViewPager) banner : first(banner, androidx.viewpager.widget.ViewPager.class);
        int pages = pager.getAdapter().getCount();
        if (banner instanceof com.lorbera.framework.ui.widgets.FlyBanner) {
            java.lang.reflect.Field urls = com.lorbera.framework.ui.widgets.FlyBanner.class.getDeclaredField("mImageUrls");
            urls.setAccessible(true);
            pages = ((List<?>) urls.get(banner)).size();
        }
        int current = pager.getCurrentItem();
        pager.setCurrentItem(current - current % pages + n, false);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no page " + n + " shows");
    }

    /** "name.method(a|b)": the page's script calls its bridge object with these arguments. */
    private static void bridge(Activity screen, String call) throws Exception {
        String name = call.substring(0, call.indexOf('.'));
        String method = call.substring(call.indexOf('.') + 1, call.indexOf('('));
        String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
        String[] args = inside.isEmpty() ? new String[0] : inside.split("\\|", -1);
        for (android.webkit.WebView page : all(screen.getWindow().getDecorView(), android.webkit.WebView.class)) {
            Object target = shadowOf(page).getJavascriptInterface(name);
            for (java.lang.reflect.Method m : target == null ? new java.lang.reflect.Method[0] : target.getClass().getMethods()) {
                // "()" also calls a method of one text, as a page's call with '' does
                if (m.getName().equals(method) && inside.isEmpty() && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
                    m.invoke(target, "");
                    return;
                }
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = m.getParameterTypes()[i];
                        values[i] = type == int.class ? Integer.valueOf(args[i]) : type == long.class ? Long.valueOf(args[i])
                                : type == double.class ? Double.valueOf(args[i]) : type == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                    }
                    m.invoke(target, values);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no page bridge " + name + " with " + method + " of " + args.length + " arguments");
    }

    /** An opened notification as the push SDK hands it over: type_key, messageId, type and title, the rest its params. */
    private static void push(String fields, boolean service) throws Exception {
        org.json.JSONObject extras = new org.json.JSONObject();
        org.json.JSONObject params = new org.json.JSONObject();
        for (String pair : fields.split(";")) {
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            (key.matches("type_key|messageId|type|title") ? extras : params).put(key, value);
        }
        extras.put("params", params);
        Application app = RuntimeEnvironment.getApplication();
        if (service) {
            cn.jpush.android.api.NotificationMessage message = new cn.jpush.android.api.NotificationMessage();
            message.notificationExtras = extras.toString();
            Robolectric.setupService(com.sx.kaixinhu.receiver.MyJPushMessageService.class).onNotifyMessageOpened(app, message);
        } else {
            app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extras.toString()));
        }
    }

    /** The first view below root of the type, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** A view that a list of the screen (or of the dialog on top) holds below the fold, scrolled to as a finger would. */
    private static View belowTheFold(Activity screen, java.util.function.Function<View, View> search) {
        View top = topWindow(screen);
        List<RecyclerView> lists = all(top, RecyclerView.class);
        if (top != screen.getWindow().getDecorView()) {
            lists.addAll(all(screen.getWindow().getDecorView(), RecyclerView.class));
        }
        for (RecyclerView list : lists) {
            for (int n = 0; list.getAdapter() != null && n < list.getAdapter().getItemCount(); n++) {
                list.scrollToPosition(n);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 1), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                View found = search.apply(list);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        view = view != null || id == 0 ? view : belowTheFold(screen, v -> v.findViewById(id));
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

    /** A finger on the last star of a rating bar. */
    public static void tapLastStar(View bar) throws InterruptedException {
        tap(bar, bar.getWidth() - 1, bar.getHeight() / 2f);
    }

    /**
     * Runs the main looper until it stays idle, no request of the app (nor Alipay's SDK) is in
     * flight and no loading dialog shows (the app's clock runs on while only a loading dialog
     * shows, as a phone's would); false when that does not happen within 20 s.
     */
    public static boolean settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            boolean atRest = looper.isIdle() && requests() == 0;
            boolean dialog = atRest && loading();
            boolean busy = !atRest || dialog || alipaying();
            if (dialog) {
                looper.idleFor(Duration.ofMillis(100)); // the app's clock runs on to what its loading dialog waits for
            }
            looper.idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(busy ? 10 : 40);
        }
        return quiet >= 10;
    }

    /** The app's requests queued, running or waited for on its one HTTP client. */
    private static int requests() {
        try {
            java.lang.reflect.Field client = com.lorbera.framework.net.HttpNewComponent.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            com.squareup.okhttp.Dispatcher dispatcher = ((com.squareup.okhttp.OkHttpClient) client.get(null)).getDispatcher();
            java.lang.reflect.Field executed = com.squareup.okhttp.Dispatcher.class.getDeclaredField("executedCalls");
            executed.setAccessible(true);
            synchronized (dispatcher) {
                return dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() + ((java.util.Collection<?>) executed.get(dispatcher)).size();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether Alipay's SDK is making a payment on a thread of the app (it answers on the main looper). */
    private static boolean alipaying() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement call : stack) {
                if (call.getClassName().equals("com.alipay.sdk.app.PayTask")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the framework's loading dialog shows over the screen on top. */
    private static boolean loading() {
        Activity screen = STACK.isEmpty() ? null : top().get();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View text = window.findViewById(R.id.tv_loading_msg);
            if (text != null && window.isShown() && window.getWindowToken() != null && activityOf(window.getContext()) == screen) {
                return true;
            }
        }
        return false;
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

    /** Pictures in the phone's media store, as a phone with photos has them. */
    public static void gallery(String... paths) {
        ShadowContentResolver.registerProviderInternal("media", new Pictures(paths));
    }

    /** The phone's media store, as the picker reads it: the pictures' file paths. */
    private static class Pictures extends ContentProvider {
        private final String[] paths;

        Pictures(String... paths) {
            this.paths = paths;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The screen as the phone shows it: its window, then each dialog or popup over it, dimmed as it asks. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        draw(activity, new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A screen's window and the windows over it; a translucent screen over the one below it. */
    private static void draw(Activity activity, Canvas canvas) {
        android.content.res.TypedArray theme = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = theme.getBoolean(0, false);
        theme.recycle();
        for (int i = STACK.size() - 1; translucent && i > 0; i--) {
            if (STACK.get(i).get() == activity) {
                draw(STACK.get(i - 1).get(), canvas);
                break;
            }
        }
        View v = activity.getWindow().getDecorView();
        v.draw(canvas);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window == v || !window.isShown() || window.getWindowToken() == null || activityOf(window.getContext()) != activity) {
                continue;
            }
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(android.graphics.Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            if (at[0] == 0 && at[1] == 0) {
                int gravity = lp.gravity;
                int horizontal = gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
                at[0] = horizontal == android.view.Gravity.LEFT ? 0 : horizontal == android.view.Gravity.RIGHT
                        ? v.getWidth() - window.getWidth() : (v.getWidth() - window.getWidth()) / 2;
                at[1] = vertical == android.view.Gravity.TOP ? lp.y : vertical == android.view.Gravity.BOTTOM
                        ? v.getHeight() - window.getHeight() - lp.y : (v.getHeight() - window.getHeight()) / 2;
                at[0] += horizontal == android.view.Gravity.LEFT || horizontal == android.view.Gravity.RIGHT ? lp.x : 0;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
    }
}
