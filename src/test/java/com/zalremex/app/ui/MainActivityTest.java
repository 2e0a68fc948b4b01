/*
 * Tests the home tab: reading vehicle state and weather, registering the push id, pull-to-refresh,
 * and sending lock and window commands whose effect is then read back. open places the device,
 * logs in and waits for the lock title, which shows the state has arrived. settle waits until the
 * HTTP client has no running calls and then drains the main looper so every reply is handled.
 * command combines these: it taps, waits for the command at the backend, then advances time and
 * waits for exactly one follow-up state read.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.RefreshLayout;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Vehicle state and remote commands on the home tab. */
public class MainActivityTest extends AppTestBase {

    /** Puts the device at People's Square (adcode 310101: 晴 26°C in the map stand-in's places). */
    static void placeDevice() {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The last known GPS fix gives the screen a location to ask the weather for.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private MainActivity open() {
        placeDevice();
        loginAs(PHONE);
        MainActivity main = start(MainActivity.class);
        // The lock title starting with 中控 marks that the vehicle state has been shown.
        waitFor("vehicle state", () -> text(main, R.id.title_one).startsWith("中控"));
        return main;
    }

    /** Waits until every request has been answered and its reply handled. */
    static void settle() {
        // Reads the private static OkHttp client so the test can see when its dispatcher is idle.
        OkHttpClient client = ReflectionHelpers.getStaticField(HttpUtil.class, "client");
        waitFor("replies", () -> client.dispatcher().runningCallsCount() == 0);
        // Replies are handled on the main thread, so the looper is idled after the calls finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLock(MainActivity main, boolean closed) {
        // A closed lock selects ivClgs and clears ivYjqd; an open lock is the reverse.
        assertEquals(closed ? "中控关闭" : "中控打开", text(main, R.id.title_one));
        assertEquals(closed, main.findViewById(R.id.ivClgs).isSelected());
        assertEquals(!closed, main.findViewById(R.id.ivYjqd).isSelected());
    }

    private String lastCommand() {
        List<Map<String, String>> sent = server.received("cmdDown");
        // Returns the cmd of the newest command, or null when none has been sent.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("cmd");
    }

    @Test
    public void stateWeatherRegIdAndRefresh() {
        MainActivity main = open();
        assertEquals("3268", text(main, R.id.tvWd));
        assertEquals("86", text(main, R.id.tvDl));
        assertLock(main, true);
        waitFor("weather", () -> "晴 26°C".equals(text(main, R.id.tvWeather)));
        Map<String, String> reg = server.received("saveHandsetMaker").get(0);
        String regId = JPushInterface.getRegistrationID(main);
        // The id sent with saveHandsetMaker must be the push library's own non-empty registration
        // id, and it is stored on the account.
        assertFalse(regId.isEmpty());
        assertEquals(regId, reg.get("regid"));
        assertEquals("10001", reg.get("userId"));
        assertEquals(regId, server.account(PHONE).get("registrationId"));

        settle();
        // Counting after settling means only the refresh's read is added.
        int reads = server.received("appGetData").size();
        RefreshLayout fresh = main.findViewById(R.id.rl_mycircle_fresh);
        // Refreshing is switched on before onRefresh so the wait can see it cleared once the reply
        // is handled.
        fresh.setRefreshing(true);
        fresh.onRefresh();
        waitFor("refresh", () -> server.received("appGetData").size() == reads + 1 && !fresh.isRefreshing());
    }

    @Test
    public void withoutVehicleOpensBind() {
        loginAs("13900139000");
        MainActivity main = start(MainActivity.class);
        // An account without a vehicle is sent to the bind screen, and neither a state read nor a
        // command is made.
        assertEquals(VehicleBindUI.class.getName(), nextStarted(main).getComponent().getClassName());
        settle();
        assertTrue(server.received("appGetData").isEmpty());
        assertTrue(server.received("cmdDown").isEmpty());
    }

    private void command(MainActivity main, int button, String cmd) {
        passClickGuard();
        click(main, button);
        waitFor(cmd, () -> cmd.equals(lastCommand()));
        settle();
        int reads = server.received("appGetData").size();
        // The wait expects exactly one more read, the one that follows 2 s after the command.
        idleFor(2000); // message 2 reads the state back
        waitFor("read back", () -> server.received("appGetData").size() == reads + 1);
        settle();
    }

    @Test
    public void commandsChangeStateAndAreReadBack() {
        MainActivity main = open();
        command(main, R.id.ivYjqd, "CENTERLOCKOFF");
        // ctrlcentersts is 1 after unlocking and 0 after locking; windowsts below is 0 after
        // lowering and 1 after raising.
        assertEquals("1", server.vehicle(VIN).get("ctrlcentersts"));
        assertLock(main, false);
        command(main, R.id.ivClgs, "CENTERLOCKON");
        assertEquals("0", server.vehicle(VIN).get("ctrlcentersts"));
        assertLock(main, true);
        command(main, R.id.ivDownWindow, "DOWNWINDOW");
        assertEquals("0", server.vehicle(VIN).get("windowsts"));
        command(main, R.id.ivUpWindow, "UPWINDOW");
        assertEquals("1", server.vehicle(VIN).get("windowsts"));
    }

    @Test
    public void unsupportedSecondTapAndOfflineSendNothing() {
        MainActivity main = open();
        settle();
        // A command is already sent at start, so the count is taken after settling and must not
        // grow.
        int sent = server.received("cmdDown").size(); // the REALTIMEREPORT at start
        // With status 0 a command tap shows an unsupported toast instead of sending.
        SpUtil.getInstance().setStringValue("status", "0");
        click(main, R.id.ivClgs);
        waitForToast("设备不支持此功能");
        SpUtil.getInstance().setStringValue("status", "1");
        // This tap comes within 2 s of the last one, so it is ignored and sends nothing even
        // though status is back to 1.
        click(main, R.id.ivClgs); // within 2 s of the previous tap
        passClickGuard();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the command shows the network toast and sends nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, R.id.ivYjqd);
        waitForToast("请检测网络！");
        settle();
        assertEquals(sent, server.received("cmdDown").size());
    }
}
