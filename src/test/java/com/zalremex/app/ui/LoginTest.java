/*
 * Exercises the login screen against the test backend: the agreement tick that gates every button,
 * field validation, the login button's enabled state, and what a successful or failed login leaves
 * behind. The login helper opens a fresh screen with a NOTICE extra, fills both fields, clears the
 * click guard and taps login. It returns the screen so each test can wait for it to finish or to
 * stay. The agreement tick persists across screen instances, so a test ticks it once on a separate
 * screen before logging in.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.zalremex.app.AppConfig;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;
import com.zalremex.app.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Log in on LoginUI2. */
public class LoginTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private LoginUI2 login(String phone, String password) {
        // The NOTICE extra lets the success test check that it is carried on to the tab screen.
        LoginUI2 login = start(LoginUI2.class, new Intent(app, LoginUI2.class).putExtra("NOTICE", "1"));
        ((EditText) login.findViewById(R.id.et_userName)).setText(phone);
        ((EditText) login.findViewById(R.id.et_passWord)).setText(password);
        // Without clearing the guard, a tap soon after an earlier one may be ignored and no login
        // sent.
        passClickGuard();
        click(login, R.id.login);
        return login;
    }

    @Test
    public void rightPasswordSavesSessionAndOpensTabs() {
        LoginUI2 first = start(LoginUI2.class);
        click(first, R.id.iv_license);
        // Push is stopped first so the test can see a successful login start it again.
        JPushInterface.stopPush(app);
        LoginUI2 login = login(PHONE, PASSWORD);
        // The screen finishes only after login succeeded and the next screen was started.
        waitFor("TabUI", login::isFinishing);
        Intent next = nextStarted(login);
        assertEquals(TabUI.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("NOTICE"));
        SpUtil sp = SpUtil.getInstance();
        assertEquals(PHONE, sp.getStringValue("phone"));
        assertEquals("10001", sp.getStringValue("userID"));
        // The saved bluetooth and status values come from the vehicle record the backend holds for
        // VIN.
        assertEquals(server.vehicle(VIN).get("bluetooth"), sp.getStringValue("bluetooth"));
        assertEquals(server.vehicle(VIN).get("status"), sp.getStringValue("status"));
        assertTrue(sp.getBooleanValue("hasBindDevice"));
        assertEquals(VIN, AppConfig.getInstance().getmVin());
        String token = AppConfig.getInstance().getmToken();
        // The token in app config and the one saved in preferences must match; the same token is
        // sent with setJalias.
        assertEquals(token, sp.getStringValue("token"));
        assertFalse(JPushInterface.isPushStopped(app));
        // The alias set on the account is the user id; the wait covers the asynchronous request.
        waitFor("setJalias", () -> "10001".equals(server.account(PHONE).get("alias")));
        assertEquals(token, server.received("setJalias").get(0).get("token"));
        // Waits for the push library's alias callback, logged under tag Constraints, to report
        // alias 10001.
        waitFor("alias result", () -> ShadowLog.getLogsForTag("Constraints").stream()
                .anyMatch(l -> l.msg.contains("onAliasOperatorResult") && l.msg.contains("alias='10001'")));
    }

    @Test
    public void agreementAndInputRules() {
        LoginUI2 login = start(LoginUI2.class);
        // Without the agreement ticked, each button only shows a toast; the guard is cleared
        // between taps so every tap counts.
        click(login, R.id.login);
        waitForToast("请勾选阅读用户使用协议和隐私政策");
        passClickGuard();
        click(login, R.id.register);
        waitForToast("请勾选已阅读用户使用协议和隐私政策");
        passClickGuard();
        click(login, R.id.findpassword);
        waitForToast("请勾选已阅读用户使用协议和隐私政策");
        // Drains every started intent; any with a component would mean a screen was opened.
        for (Intent next; (next = nextStarted(login)) != null; ) assertNull("no screen opened", next.getComponent());
        assertTrue(server.received("login").isEmpty());

        click(login, R.id.iv_license);
        assertTrue(login.findViewById(R.id.iv_license).isSelected());
        LoginUI2 again = start(LoginUI2.class);
        // A new screen remembers the tick, and unticking on one screen clears it for later ones.
        assertTrue("remembered", again.findViewById(R.id.iv_license).isSelected());
        click(again, R.id.iv_license);
        assertFalse(start(LoginUI2.class).findViewById(R.id.iv_license).isSelected());
        // Ticks again so the input checks below run with the agreement accepted.
        click(again, R.id.iv_license);

        EditText phone = again.findViewById(R.id.et_userName), password = again.findViewById(R.id.et_passWord);
        phone.setText(PHONE);
        // Login is enabled only while both fields hold text.
        assertFalse(again.findViewById(R.id.login).isEnabled());
        password.setText(PASSWORD);
        assertTrue(again.findViewById(R.id.login).isEnabled());
        phone.setText("");
        assertFalse(again.findViewById(R.id.login).isEnabled());

        // A 10-digit number and an empty password each fail before any request, so the backend
        // receives no login.
        login("1380013800", PASSWORD);
        waitForToast("请填写正确的手机号");
        login(PHONE, "");
        waitForToast("请输入密码");
        assertTrue(server.received("login").isEmpty());

        // With an HTTP proxy set in system properties, the tap must not show a progress dialog;
        // finally clears the properties so later tests are unaffected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        try {
            login(PHONE, PASSWORD);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue("a tap behind a proxy sends nothing", progress == null || !progress.isShowing());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void wrongPasswordSwitchedOffPushAndBackendDown() {
        click(start(LoginUI2.class), R.id.iv_license);
        LoginUI2 wrong = login(PHONE, "654321");
        waitForToast("用户名或密码错误");
        assertFalse(wrong.isFinishing());
        // A failed login stores no token, so the saved token stays empty.
        assertEquals("", SpUtil.getInstance().getStringValue("token"));

        // Switch value 1 in this preferences file makes a later successful login leave push
        // stopped.
        app.getSharedPreferences("jszx_receive_messages", Context.MODE_PRIVATE).edit().putString("switch", "1").commit();
        JPushInterface.stopPush(app);
        waitFor("TabUI", login(PHONE, PASSWORD)::isFinishing);
        assertTrue("user switched push off", JPushInterface.isPushStopped(app));

        // With the backend stopped, login shows the network error and the screen stays; finally
        // restarts it for the other tests.
        BackendServer.stop();
        try {
            LoginUI2 down = login(PHONE, PASSWORD);
            waitForToast(app.getString(R.string.wlan_error));
            assertFalse(down.isFinishing());
        } finally {
            BackendServer.start();
        }

        // Resetting toasts keeps the earlier network-error toast from satisfying the next wait.
        ShadowToast.reset();
        // A reply with code 0 but no msg is treated as a failure and shown as the same network
        // error.
        withBackendAnswering(path -> "{\"code\":\"0\"}", () -> { // a reply without msg
            LoginUI2 bad = login(PHONE, PASSWORD);
            waitForToast(app.getString(R.string.wlan_error));
            assertFalse(bad.isFinishing());
        });
    }

    @Test
    public void agreementPagesOpenWebLicense() {
        LoginUI2 login = start(LoginUI2.class);
        // Both agreement links open the license screen, checked by the URL its web view last
        // loaded.
        for (int id : new int[] {R.id.tv_xieyi, R.id.tv_yinsi}) {
            click(login, id);
            Intent next = nextStarted(login);
            assertEquals(WebLicenseActivity.class.getName(), next.getComponent().getClassName());
            WebLicenseActivity page = start(WebLicenseActivity.class, next);
            WebView web = page.findViewById(R.id.webView);
            assertEquals("https://app.vendor.example:38081/license.html", shadowOf(web).getLastLoadedUrl());
        }
    }
}
