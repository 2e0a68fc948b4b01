/*
 * Delivers push broadcasts to the app's receivers through Robolectric and checks what each one
 * changes: the saved registration id, the home-screen vehicle state, the screens opened from a
 * notification tap, the logged alias and vendor callbacks, and the token sent to the backend.
 * Broadcasts arrive only when the main looper runs, so each send is followed by idling. Started
 * activities are read from the application's shadow, and opened consumes one per call, so the
 * order of checks matters.
 */
package com.zalremex.app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.huawei.hms.aaid.HmsInstanceId;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.ui.LoginUI2;
import com.zalremex.app.ui.MainActivity;
import com.zalremex.app.ui.MessageUI2;
import com.zalremex.app.ui.RegisterUI;
import com.zalremex.app.ui.SplashUI;
import com.zalremex.app.ui.TabUI;
import com.zalremex.app.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The push broadcasts as the host delivers them, push results and vendor tokens. */
public class PushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a JPush stand-in broadcast the way the push service does, then lets it arrive. */
    private void push(String action, String key, String value) {
        // The category and package aim the broadcast at this app's own receivers.
        app.sendBroadcast(new Intent(action).addCategory("com.zalremex.app").setPackage(app.getPackageName())
                .putExtra(key, value));
        idleFor(0);
    }

    private void pushState(String status, String tp, long at) {
        // The receiver reads this time stamp, so a test can back-date a message by passing an
        // earlier at.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(at));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
                "{\"data\":{\"condition\":{\"status\":\"" + status + "\",\"tp\":\"" + tp + "\",\"time\":\"" + time + "\"}}}");
    }

    private static boolean logged(String tag, String... parts) {
        // True when any message for the tag contains every part, in any order.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> java.util.Arrays.stream(parts).allMatch(l.msg::contains));
    }

    /** Takes the next started screen and tells whether it is of the given class. */
    private boolean opened(Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so a second call looks at the next
        // one.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(cls.getName());
    }

    @Test
    public void registrationIdIsSavedForRegister() {
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-push-1");
        // The id is read back from the SharedPreferences file where the receiver stored it, and
        // RegisterUI picks it up when created.
        assertEquals("reg-push-1", app.getSharedPreferences("jszx_receive_messages", Context.MODE_PRIVATE).getString("registrationId", ""));
        RegisterUI register = start(RegisterUI.class);
        assertEquals("reg-push-1", ReflectionHelpers.getField(register, "registrationId"));
    }

    @Test
    public void customMessageUpdatesHomeOnlyWhenFreshAndOnTabOne() {
        loginAs(PHONE);
        MainActivity main = start(MainActivity.class);
        // Waits for the backend's vehicle state before any push, so later text changes come from
        // pushes alone.
        waitFor("vehicle state", () -> "3268".equals(text(main, R.id.tvWd)));
        assertEquals("中控关闭", text(main, R.id.title_one));
        TabUI tabs = start(TabUI.class);
        long now = TimeUtil.getNowTime();

        pushState("1", "42", now);
        assertEquals("中控打开", text(main, R.id.title_one));
        assertEquals("42", text(main, R.id.tvWd));

        // Stamped 4 minutes in the past, this message leaves the screen unchanged.
        pushState("4", "50", now - 4 * 60 * 1000);
        assertEquals("42", text(main, R.id.tvWd));

        // With the second tab selected even a fresh message is ignored; selecting tab 1 again lets
        // the next one apply.
        tabs.findViewById(R.id.rb_tab_2).performClick();
        pushState("4", "51", now);
        assertEquals("42", text(main, R.id.tvWd));
        tabs.findViewById(R.id.rb_tab_1).performClick();
        pushState("4", "52", now);
        assertEquals("熄火", text(main, R.id.title_one));
        assertEquals("52", text(main, R.id.tvWd));
    }

    @Test
    public void notificationTapRoutesByAppState() {
        loginAs(PHONE);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "");
        assertNull(shadowOf(app).getNextStartedActivity());

        // not launched: through SplashUI, which routes to TabUI, whose home tab opens the message center
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "震动告警");
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashUI.class.getName(), splash.getComponent().getClassName());
        assertEquals("1", splash.getStringExtra("NOTICE"));
        ActivityController<SplashUI> splashUI = Robolectric.buildActivity(SplashUI.class, splash).setup();
        // The same 1 s the splash waits before routing.
        idleFor(1000);
        Intent tabIntent = nextStarted(splashUI.get());
        assertEquals(TabUI.class.getName(), tabIntent.getComponent().getClassName());
        ActivityController<TabUI> tabs = Robolectric.buildActivity(TabUI.class, tabIntent).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // opened consumes an intent on every poll, so the loop passes over intents for other
        // screens until MessageUI2 comes up.
        waitFor("message center", () -> opened(MessageUI2.class));

        // launched, in the background
        for (ActivityController<?> screen : new ActivityController<?>[] {splashUI, main, tabs}) screen.pause().stop();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "震动告警");
        // peek leaves the intent in place for opened below, which then consumes it.
        Intent back = shadowOf(app).peekNextStartedActivity();
        assertTrue(opened(SplashUI.class));
        assertEquals("1", back.getStringExtra("NOTICE"));

        // in front
        tabs.start().resume();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "震动告警");
        assertTrue(opened(MessageUI2.class));
    }

    @Test
    public void aliasSetAtLoginComesBack() {
        LoginUI2 login = start(LoginUI2.class);
        click(login, R.id.iv_license);
        ((EditText) login.findViewById(R.id.et_userName)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_passWord)).setText(PASSWORD);
        click(login, R.id.login);
        // The alias result arrives asynchronously and shows only in the log; 10001 is also the
        // userId the last test expects for this account.
        waitFor("alias result", () -> logged("Constraints", "onAliasOperatorResult", "alias='10001'"));
    }

    @Test
    public void vivoCallbacksReceiveRegIdAndClickedMessage() {
        String tag = "PushMessageReceiverImpl";
        // Both vivo broadcasts use one action; their extras alone lead to different callbacks, a
        // new reg id or a clicked notification.
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("reg_id", "vivo-reg-9"));
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg_id", 77L).putExtra("skip_content", "{\"page\":\"message\"}"));
        idleFor(0);
        assertTrue(logged(tag, "vivo onReceiveRegId regId = vivo-reg-9"));
        assertTrue(logged(tag, "通知点击 msgId 77 ;customContent={\"page\":\"message\"}"));
    }

    @Test
    public void huaweiTokenIsFetchedAndSent() throws Exception {
        loginAs(PHONE);
        // brand is static, so it chooses the vendor path for the MainActivity started next.
        MyApplication.brand = "huawei";
        start(MainActivity.class);
        waitFor("saveHandsetMaker", () -> !server.received("saveHandsetMaker").isEmpty());
        Map<String, String> sent = server.received("saveHandsetMaker").get(0);
        // The expected regid is whatever HmsInstanceId returns for the same arguments, so the test
        // does not fix a token value.
        assertEquals(HmsInstanceId.getInstance(app).getToken("104372819", "HCM"), sent.get("regid"));
        assertEquals("huawei", sent.get("os"));
        assertEquals("10001", sent.get("userId"));
    }
}
