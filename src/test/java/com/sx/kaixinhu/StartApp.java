package com.sx.kaixinhu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The start command (README): starts the backend stand-in and the app, optionally logs in
 * (-Dlogin=phone/password[/diner]) and opens a screen (-Dopen=class, with -Dextras), then does the steps of
 * -Dsteps (see AppDriver.step; "open=class" opens a screen as -Dopen does; -Dtype=id=text,... and
 * -Dclick=id,... are steps too), printing a
 * line per step, and at the end the visible text of the current screen and of a dialog over it,
 * the address each page of it loaded, saved as target/screen.png. -Dgallery=file,... puts pictures
 * in the phone's gallery (storage allowed), -Dscan=text is what the scanner's camera reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = AppDriver.startServer();
        try {
            String gallery = System.getProperty("gallery", "");
            if (!gallery.isEmpty()) {
                // where a phone keeps its photos (external storage), so the app can hand them on as its own files
                List<String> photos = new ArrayList<>();
                java.io.File camera = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
                camera.mkdirs();
                for (String file : gallery.split(",")) {
                    java.io.File photo = new java.io.File(camera, new java.io.File(file).getName());
                    java.nio.file.Files.copy(java.nio.file.Paths.get(file), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    photos.add(photo.getPath());
                }
                AppDriver.gallery(photos.toArray(new String[0]));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
            if (!System.getProperty("scan", "").isEmpty()) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            Activity screen = AppDriver.launch();
            String[] login = System.getProperty("login", "").split("/");
            if (login.length >= 2) {
                screen = AppDriver.login(login[0], login[1], login.length > 2 ? login[2] : null);
                System.out.println("-> logged in as " + login[0] + ": " + screen.getClass().getName() + toast(0));
            }
            String open = System.getProperty("open", "");
            if (!open.isEmpty()) {
                AppDriver.open(extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), open)));
                screen = AppDriver.follow();
            }
            for (String step : steps()) {
                int toasts = ShadowToast.shownToastCount();
                if (step.startsWith("open=")) {
                    AppDriver.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), step.substring(5)));
                    screen = AppDriver.follow();
                } else {
                    screen = AppDriver.step(step);
                }
                System.out.println("-> " + step + ": " + screen.getClass().getName() + toast(toasts));
            }
            System.out.println("== " + screen.getClass().getName() + " ==\n" + AppDriver.visibleText(screen));
            View top = AppDriver.topWindow(screen);
            if (top != screen.getWindow().getDecorView()) {
                StringBuilder dialog = new StringBuilder();
                AppDriver.collect(top, dialog);
                System.out.println("== over it ==\n" + dialog);
            }
            for (WebView page : AppDriver.all(screen.getWindow().getDecorView(), WebView.class)) {
                String url = shadowOf(page).getLastLoadedUrl();
                org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf(page).getLastLoadDataWithBaseURL();
                if (url == null && data != null) {
                    // a page handed over as text has no address: its text (tags dropped), as the page shows it
                    String text = data.data.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
                    url = "(text) " + (text.length() > 200 ? text.substring(0, 200) + "…" : text);
                }
                System.out.println("== page: " + url);
                if (shadowOf(page).getLastEvaluatedJavascript() != null) {
                    System.out.println("   (the app last handed the page: " + shadowOf(page).getLastEvaluatedJavascript() + ")");
                }
            }
            AppDriver.screenshot(screen, "target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** -Dextras=key=value;key:int=1;key:long=1;key:double=1.5;key:boolean=true for the screen of -Dopen, as `am start` would hand them over. */
    private static Intent extras(Intent intent) {
        for (String pair : System.getProperty("extras", "").split(";")) {
            if (!pair.contains("=")) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":boolean")) {
                intent.putExtra(key.substring(0, key.length() - 8), Boolean.parseBoolean(value));
            } else if (key.endsWith(":double")) {
                intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static String toast(int before) {
        return ShadowToast.shownToastCount() > before ? " (toast: " + ShadowToast.getTextOfLatestToast() + ")" : "";
    }

    /** -Dtype, -Dclick and -Dsteps in turn; a step in quotes or a bridge call's parentheses may hold commas. */
    private static List<String> steps() {
        List<String> steps = new ArrayList<>();
        for (String pair : System.getProperty("type", "").split(",")) {
            if (pair.contains("=")) {
                steps.add(pair);
            }
        }
        for (String click : System.getProperty("click", "").split(",")) {
            if (!click.isEmpty()) {
                steps.add(click);
            }
        }
        String text = System.getProperty("steps", "");
        StringBuilder step = new StringBuilder();
        boolean quoted = false;
        int depth = 0;
        for (char c : (text + ",").toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && !quoted && depth == 0) {
                if (step.toString().trim().length() > 0) {
                    steps.add(step.toString().trim());
                }
                step.setLength(0);
            } else {
                step.append(c);
            }
        }
        return steps;
    }
}
