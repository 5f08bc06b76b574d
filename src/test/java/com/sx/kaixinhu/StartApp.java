package com.sx.kaixinhu;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * The start command (README): starts the backend stand-in and the app, optionally opens a screen
 * (-Dopen=class), types into it (-Dtype=id=text,id=text) and clicks views in turn (-Dclick=id,id),
 * following each screen a click opens, then prints the visible text of the last screen and saves
 * it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = AppDriver.startServer();
        try {
            Activity screen = AppDriver.launch();
            String open = System.getProperty("open", "");
            if (!open.isEmpty()) {
                screen = AppDriver.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), open));
            }
            for (String pair : System.getProperty("type", "").split(",")) {
                if (pair.contains("=")) {
                    AppDriver.type(screen, pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            for (String click : System.getProperty("click", "").split(",")) {
                if (!click.isEmpty()) {
                    AppDriver.click(screen, click);
                    Activity next = AppDriver.next(screen);
                    screen = next != null ? next : screen;
                }
            }
            String text = AppDriver.visibleText(screen);
            System.out.println("== " + screen.getClass().getName() + " ==\n" + text);
            AppDriver.screenshot(screen, "target/screen.png");
        } finally {
            server.stop();
        }
    }
}
