/*
 * Both tests start from loginAs. The first ends the token on the backend with its own logout
 * request. It then checks that MainActivity's next data request finishes the screen, opens
 * LoginUI2, clears the stored session and stops push, and that SplashUI then routes to login. The
 * second checks the back-key exit hint and its 2 s window on two different tab screens.
 */
package com.zalremex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.zalremex.app.ui.ControlUI;
import com.zalremex.app.ui.LoginUI2;
import com.zalremex.app.ui.MainActivity;
import com.zalremex.app.ui.SplashUI;
import com.zalremex.app.utils.SpUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Session expiry on a 401 reply, and back twice on a tab screen exits. */
public class SessionTest extends AppTestBase {

    @Test
    public void endedTokenLogsOutToLogin() throws Exception {
        loginAs(PHONE);
        // The same account logs out on another device: the saved token ends on the server.
        HttpURLConnection logout = (HttpURLConnection) new URL("http://127.0.0.1:38080/app/loginOut").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("token", AppConfig.getInstance().getmToken());
        assertEquals(200, logout.getResponseCode());

        MainActivity main = start(MainActivity.class);
        waitFor("logout", main::isFinishing);
        Intent next;
        // Skips started intents until one names LoginUI2; intents without a component count as not
        // matching.
        do next = nextStarted(main); while (!LoginUI2.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        assertEquals("0", next.getStringExtra("NOTICE"));
        assertFalse(server.received("appGetData").isEmpty());
        assertEquals("the app's own logout follows", 2, server.received("loginOut").size());
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        assertEquals("", SpUtil.getInstance().getStringValue("token"));
        assertEquals("", SpUtil.getInstance().getStringValue("vin"));
        assertEquals("", AppConfig.getInstance().getmToken());
        assertFalse(SpUtil.getInstance().getBooleanValue("hasBindDevice"));

        SplashUI splash = start(SplashUI.class);
        idleFor(1000);
        assertEquals(LoginUI2.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    private static void back(Activity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A short idle lets the posted toast and finish work run.
        idleFor(10);
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesAllScreens() {
        loginAs(PHONE);
        // Round 0 presses back on MainActivity and round 1 on ControlUI; both screens are started
        // again each round because the previous round finished them.
        for (int round = 0; round < 2; round++) {
            MainActivity main = start(MainActivity.class);
            ControlUI control = start(ControlUI.class);
            Activity screen = round == 0 ? main : control;
            back(screen);
            assertEquals("再按一次退出程序", lastToast());
            assertFalse(screen.isFinishing());
            // A press more than 2 s after the hint only shows the hint again (the window reads the wall clock).
            ReflectionHelpers.setField(screen, "exitTime", System.currentTimeMillis() - 2100);
            back(screen);
            assertFalse(screen.isFinishing());
            back(screen);
            // The third press falls within 2 s of the second hint and closes every screen, not
            // only the one pressed.
            assertTrue(main.isFinishing());
            assertTrue(control.isFinishing());
        }
    }
}
