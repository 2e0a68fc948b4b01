/*
 * Base for Robolectric tests that drive the app against a local HTTP backend. The static
 * singletons and the click timestamp are nulled before each test, so every test starts logged out
 * with fresh instances. The helpers move the main looper in two ways: idleFor advances its fake
 * clock, while waitFor polls in real time for work done on other threads, such as HTTP replies.
 * loginAs writes a session straight into preferences and AppConfig, so a test can skip the login
 * screen.
 */
package com.zalremex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalremex.app.ui.BaseUI;
import com.zalremex.app.utils.IActivityManager;
import com.zalremex.app.utils.MatidalUIManager;
import com.zalremex.app.utils.SpUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/** Starts the stub backend once, resets it and the app's static state before each test, and waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";
    public static final String VIN = "LZR12345678901234";
    protected BackendServer server;

    @Before
    public void resetState() {
        server = BackendServer.start();
        server.reset();
        // Nulling these fields keeps any singleton or top activity from carrying over from an
        // earlier test.
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(MatidalUIManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SpUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(IActivityManager.class, "topActivity", null);
        passClickGuard();
    }

    /** Lets the next guarded click through: BaseUI's 2 s guard reads the wall clock, which idleFor does not move. */
    public static void passClickGuard() {
        ReflectionHelpers.setStaticField(BaseUI.class, "lastClickTime", 0L);
    }

    /** Idles the main looper until the condition holds, for at most 10 s of real time. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 10 s deadline in nanoseconds; the condition is checked before the deadline, so one
        // that turns true on the last pass still succeeds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Runs tasks already posted to the main thread without moving its clock, delivering
            // results that background threads have posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            try {
                // A real sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper's clock on by ms (delayed posts and animations). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs the user in on the server and saves the session as LoginUI2 does. */
    public void loginAs(String phone) {
        String token = server.issueToken(phone);
        java.util.Map<String, String> account = server.account(phone);
        // An account without a vin counts as having no bound device, and its status is stored as
        // "0".
        String vin = account.get("vin") == null ? "" : account.get("vin");
        SpUtil.getInstance().setStringValue("phone", phone);
        SpUtil.getInstance().setStringValue("userID", account.get("userId"));
        SpUtil.getInstance().setStringValue("status", vin.isEmpty() ? "0" : server.vehicle(vin).get("status"));
        SpUtil.getInstance().setBooleanValue("hasBindDevice", !vin.isEmpty());
        AppConfig.getInstance().setImeiAndTokenInfo(vin, token, true);
    }

    /** Runs the steps while the backend answers each request with answer(path), then restarts the stand-in. */
    public static void withBackendAnswering(Function<String, String> answer, Runnable steps) {
        // The backend's port must be free before another server can bind it.
        BackendServer.stop();
        HttpServer other;
        try {
            other = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendServer.PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        other.createContext("/", exchange -> {
            // Only the path reaches answer, not the query or body; every reply is status 200 with
            // a UTF-8 body of exact length.
            byte[] body = answer.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            steps.run();
        } finally {
            // Runs even when steps throw, so the regular backend is back for the next test.
            other.stop(0);
            BackendServer.start();
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() takes the activity through create, start and resume until it is visible.
        return controller.setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        // Screens started this way always carry an empty NOTICE extra.
        return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).putExtra("NOTICE", ""));
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test.
        assertTrue("view not clickable: " + id, view.performClick());
    }
}
