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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 13: the side menu of a tab screen. */
public class MenuTest extends AppTestBase {

    @Before
    public void noSettingsYet() {
        AddMenuComments.mDataBean = null;
    }

    /** Lets the next guarded click through: the guard reads the wall clock, which idleFor does not move. */
    static void unguard() {
        ReflectionHelpers.setStaticField(BaseUI.class, "lastClickTime", 0L);
    }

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
        return nextStarted(screen);
    }

    /** Opens the menu on ControlUI, waits for the personal settings and taps "个人设置". */
    static Intent settingsIntent() {
        ControlUI control = start(ControlUI.class);
        PopupWindow menu = openMenu(control);
        waitFor("settings", () -> AddMenuComments.mDataBean != null);
        return tap(control, menu, R.id.user_settings);
    }

    /** The backend's raw reply to a GET with that session token. */
    static String answer(String path, String token) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:38080/" + path).openConnection();
            c.setRequestProperty("token", token);
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void menuShowsAccountAndOpensScreens() {
        loginAs(PHONE);
        ControlUI control = start(ControlUI.class);
        PopupWindow menu = openMenu(control);
        TextView name = menu.getContentView().findViewById(R.id.name);
        waitFor("nickname", () -> "张先生".equals(name.getText().toString()));
        waitFor("portrait", () -> ((ImageView) menu.getContentView().findViewById(R.id.drawee_img)).getDrawable() != null);

        Intent settings = tap(control, menu, R.id.user_settings);
        assertEquals(SettingUI.class.getName(), settings.getComponent().getClassName());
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
        assertTrue(answer("app/getPersonalSettings?id=10001", token).contains("\"401\""));
        assertTrue(JPushInterface.isPushStopped(map));
        assertEquals("", SpUtil.getInstance().getStringValue("token"));
        assertFalse(SpUtil.getInstance().getBooleanValue("hasBindDevice"));
    }

    @Test
    public void vehicleEntriesNeedABoundVehicleAndADeadSessionLogsOut() {
        loginAs("13900139000");
        ControlUI control = start(ControlUI.class);
        PopupWindow menu = openMenu(control);
        for (int id : new int[] {R.id.garage, R.id.feedback, R.id.layFences}) {
            assertNull(tap(control, menu, id));
            assertEquals("请先绑定车辆信息！", lastToast());
        }
        assertTrue(menu.isShowing());

        AppConfig.getInstance().setImeiAndTokenInfo("", "expired", true);
        ControlUI again = start(ControlUI.class);
        openMenu(again);
        waitForToast("登录已失效，请重新登录");
        waitFor("logout", () -> !server.received("loginOut").isEmpty());
        waitFor("LoginUI2", () -> {
            Intent next = nextStarted(again);
            return next != null && next.getComponent().getClassName().equals(LoginUI2.class.getName());
        });
        assertEquals("", AppConfig.getInstance().getmToken());
    }
}
