/*
 * Tests the side menu opened from a tab screen: it shows the account's nickname and portrait,
 * opens the settings and vehicle screens, and logs out. openMenu taps the menu icon and takes the
 * latest popup. tap presses an entry, idles briefly and returns the next started intent, or null
 * when nothing was started. The logout steps check the app side, a cleared token and stopped push,
 * and the backend side, where the old token is refused.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.app.AppConfig;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;
import com.zalremex.app.bean.PersonalSettingsBean;
import com.zalremex.app.utils.SpUtil;

import cn.jpush.android.api.JPushInterface;

import java.net.URL;
import java.net.URLConnection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The side menu of a tab screen. */
public class MenuTest extends AppTestBase {

    /** Taps the menu icon and returns the popup that opens. */
    static PopupWindow openMenu(Activity screen) {
        click(screen, R.id.ivXx);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static Intent tap(Activity screen, PopupWindow menu, int id) {
        assertTrue(menu.getContentView().findViewById(id).performClick());
        idleFor(100);
        // Null here means the entry opened nothing.
        return nextStarted(screen);
    }

    /** Opens the menu on ControlUI, waits for the personal settings and taps "个人设置". */
    static Intent settingsIntent() {
        ControlUI control = start(ControlUI.class);
        PopupWindow menu = openMenu(control);
        TextView name = menu.getContentView().findViewById(R.id.name);
        // The settings entry is tapped only after the name is filled, which shows the personal
        // settings have loaded, so the intent carries them.
        waitFor("settings", () -> name.getText().length() > 0);
        return tap(control, menu, R.id.user_settings);
    }

    @Test
    public void menuShowsAccountAndOpensScreens() throws Exception {
        loginAs(PHONE);
        ControlUI control = start(ControlUI.class);
        PopupWindow menu = openMenu(control);
        TextView name = menu.getContentView().findViewById(R.id.name);
        waitFor("nickname", () -> "张先生".equals(name.getText().toString()));
        waitFor("portrait", () -> ((ImageView) menu.getContentView().findViewById(R.id.drawee_img)).getDrawable() != null);

        Intent settings = tap(control, menu, R.id.user_settings);
        assertEquals(SettingUI.class.getName(), settings.getComponent().getClassName());
        // The settings screen receives the loaded settings as the serialized dataBean extra.
        assertEquals("男", ((PersonalSettingsBean) settings.getSerializableExtra("dataBean")).getGender());
        assertEquals(AboutActivity.class.getName(), tap(control, menu, R.id.about_settings).getComponent().getClassName());
        assertEquals(MygarageUI.class.getName(), tap(control, menu, R.id.garage).getComponent().getClassName());
        assertEquals(FeedBackActivity.class.getName(), tap(control, menu, R.id.feedback).getComponent().getClassName());
        assertEquals(TerminalActivity.class.getName(), tap(control, menu, R.id.layFences).getComponent().getClassName());

        String token = AppConfig.getInstance().getmToken();
        MapUI map = start(MapUI.class);
        PopupWindow mapMenu = openMenu(map);
        assertTrue(mapMenu.getContentView().findViewById(R.id.tvLogout).performClick());
        waitFor("logout", map::isFinishing);
        assertEquals(LoginUI2.class.getName(), nextStarted(map).getComponent().getClassName());
        assertEquals(PHONE, server.received("loginOut").get(0).get("phone"));
        // Asks the backend directly with the old token; a reply containing "401" shows the session
        // has ended.
        URLConnection session = new URL("http://127.0.0.1:38080/app/getPersonalSettings?id=10001").openConnection();
        session.setRequestProperty("token", token); // the old session is no longer accepted
        assertTrue(new String(session.getInputStream().readAllBytes(), "UTF-8").contains("\"401\""));
        // Logout also stops push, clears the saved token and the bound-device flag.
        assertTrue(JPushInterface.isPushStopped(map));
        assertEquals("", SpUtil.getInstance().getStringValue("token"));
        assertFalse(SpUtil.getInstance().getBooleanValue("hasBindDevice"));

        loginAs(PHONE);
        ControlUI again = start(ControlUI.class);
        PopupWindow againMenu = openMenu(again);
        TextView againName = againMenu.getContentView().findViewById(R.id.name);
        waitFor("nickname", () -> againName.getText().length() > 0);
        // Clears the click guard so the logout tap is not ignored.
        passClickGuard();
        // A logout reply with code 0 and no msg shows the network error and leaves the screen
        // open.
        withBackendAnswering(path -> "{\"code\":\"0\"}", () -> { // a logout reply without msg
            assertTrue(againMenu.getContentView().findViewById(R.id.tvLogout).performClick());
            waitForToast(again.getString(R.string.wlan_error));
            assertFalse(again.isFinishing());
        });
    }

    @Test
    public void vehicleEntriesNeedABoundVehicleAndADeadSessionLogsOut() {
        loginAs("13900139000");
        ControlUI control = start(ControlUI.class);
        PopupWindow menu = openMenu(control);
        // Without a bound vehicle, garage, feedback and fences each show the bind toast, start
        // nothing and leave the menu open.
        for (int id : new int[] {R.id.garage, R.id.feedback, R.id.layFences}) {
            assertNull(tap(control, menu, id));
            assertEquals("请先绑定车辆信息！", lastToast());
        }
        assertTrue(menu.isShowing());

        // An expired token makes opening the menu show the session toast, send loginOut, go to the
        // login screen and clear the token.
        AppConfig.getInstance().setImeiAndTokenInfo("", "expired", true);
        ControlUI again = start(ControlUI.class);
        openMenu(again);
        waitForToast("登录已失效，请重新登录");
        waitFor("logout", () -> !server.received("loginOut").isEmpty());
        // Started intents are drained until the login screen's appears, since others may come
        // first.
        waitFor("LoginUI2", () -> {
            Intent next = nextStarted(again);
            return next != null && next.getComponent().getClassName().equals(LoginUI2.class.getName());
        });
        assertEquals("", AppConfig.getInstance().getmToken());
    }
}
