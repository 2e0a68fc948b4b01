/*
 * Tests the electronic-fence settings: the on/off switch on TerminalActivity and the circle editor
 * on SetFencesActivity, both reached from the map tab's side menu. fromMenu waits until the menu's
 * personal settings, kept in the static AddMenuComments.mDataBean, hold the expected radius, so a
 * reopened menu reflects what the last save wrote. The editor draws one circle on its map; its
 * centre follows camera moves, and its radius follows the seek bar and the +/- buttons. Saving
 * goes through a confirmation dialog and posts setFences. Without a location fix, nothing is
 * posted.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;
import com.zalremex.app.bean.PersonalSettingsBean;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Terminal settings (TerminalActivity) and the fence (SetFencesActivity). */
public class FenceTest extends AppTestBase {

    /**
     * mDataBean is static and survives between tests; clearing it makes fromMenu wait for settings
     * fetched in this test.
     */
    @Before
    public void noMenuYet() {
        AddMenuComments.mDataBean = null;
    }

    /** The side menu on the map tab, once the personal settings are in; returns the menu's next screen. */
    private static Intent fromMenu(int item, String radius) {
        MapUI map = start(MapUI.class);
        click(map, R.id.ivXx);
        // Waiting on the radius and not just on a non-null bean tells freshly fetched settings
        // from stale ones; the second visit waits for "302".
        waitFor("personal settings", () -> AddMenuComments.mDataBean != null && radius.equals(AddMenuComments.mDataBean.getRadius()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick());
        return nextStarted(map);
    }

    private static Circle circle(SetFencesActivity ui) {
        AMap map = ((MapView) ui.findViewById(R.id.mymap)).getMap();
        // Exactly one circle means the fence has been drawn, and drawn only once.
        waitFor("fence circle", () -> map.getCircles().size() == 1);
        return map.getCircles().get(0);
    }

    private static void tap(SetFencesActivity ui, int id, int times) {
        for (int i = 0; i < times; i++) click(ui, id);
    }

    @Test
    public void switchAndSavedFenceAreSetAndSaved() {
        loginAs(PHONE);
        // The fix differs from the saved centre asserted below (31.2304, 121.4737), so the
        // circle's position shows which source was used.
        MapUITest.setFix(31.2180, 121.4600); // the device is elsewhere: the saved fence wins
        TerminalActivity terminal = start(TerminalActivity.class, fromMenu(R.id.layFences, "500"));

        terminal.findViewById(R.id.switch_settings).performClick(); // a tap; the switch has no click listener
        waitForToast("电子围栏已开启");
        Map<String, String> sent = server.received("switchElectricFence").get(0);
        assertEquals("1", sent.get("fenceSwitch"));
        assertEquals(VIN, sent.get("vin"));
        terminal.findViewById(R.id.switch_settings).performClick();
        waitForToast("电子围栏已关闭");
        // After the second tap, the stub account holds fenceSwitch "0".
        assertEquals("0", server.account(PHONE).get("fenceSwitch"));

        click(terminal, R.id.laySetFences);
        Intent next = nextStarted(terminal);
        // The settings travel to SetFencesActivity as the serializable dataBean extra, carrying
        // the saved radius.
        assertEquals("500", ((PersonalSettingsBean) next.getSerializableExtra("dataBean")).getRadius());
        SetFencesActivity ui = start(SetFencesActivity.class, next);
        Circle circle = circle(ui);
        assertEquals(31.2304, circle.getCenter().latitude, 1e-9);
        assertEquals(121.4737, circle.getCenter().longitude, 1e-9);
        assertEquals(500, circle.getRadius(), 0);
        assertEquals("500m", text(ui, R.id.tvRadius));
        waitFor("address", () -> text(ui, R.id.tvRegeocodeAddress).equals("围栏中心：上海市黄浦区人民大道120号附近"));

        // the user drags the map: the centre follows; then the bar and +/-
        AMap map = ((MapView) ui.findViewById(R.id.mymap)).getMap();
        // A camera move stands in for a drag: the circle's centre follows it, and a new
        // reverse-geocoded address is awaited.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.2340, 121.4830)));
        assertEquals(121.4830, circle.getCenter().longitude, 1e-9);
        waitFor("address", () -> text(ui, R.id.tvRegeocodeAddress).equals("围栏中心：上海市黄浦区福州路512号附近"));
        ((SeekBar) ui.findViewById(R.id.radiusSeekBar)).setProgress(300);
        // From 300 on the bar, three + taps and one − tap leave 302, so each tap changes the
        // radius by 1 m.
        tap(ui, R.id.ivAddRadius, 3);
        tap(ui, R.id.ivSubRadius, 1);
        assertEquals("302m", text(ui, R.id.tvRadius));
        assertEquals(302, circle.getRadius(), 0);

        click(ui, R.id.tvSet);
        // The save asks for confirmation first; tv_ok in that dialog sends setFences and closes
        // the screen.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick());
        waitFor("saved and closed", ui::isFinishing);
        waitForToast("设置成功");
        Map<String, String> fence = server.received("setFences").get(0);
        assertEquals(31.2340, Double.parseDouble(fence.get("latitude")), 1e-9);
        assertEquals(121.4830, Double.parseDouble(fence.get("longitude")), 1e-9);
        assertEquals("302", fence.get("radius"));
        // the next visit starts from the saved fence
        TerminalActivity again = start(TerminalActivity.class, fromMenu(R.id.layFences, "302"));
        click(again, R.id.laySetFences);
        assertEquals(302, circle(start(SetFencesActivity.class, nextStarted(again))).getRadius(), 0);
    }

    @Test
    public void newFenceStartsAtDeviceAndButtonsKeepLimits() {
        loginAs(PHONE);
        MapUITest.setFix(31.2180, 121.4600);
        // Started without a dataBean extra, so no saved fence exists and the circle starts at the
        // device's fix with the default 50 m.
        SetFencesActivity ui = start(SetFencesActivity.class);
        Circle circle = circle(ui);
        assertEquals(31.2180, circle.getCenter().latitude, 1e-9);
        assertEquals(121.4600, circle.getCenter().longitude, 1e-9);
        assertEquals("50m", text(ui, R.id.tvRadius));
        // 50 m is the lower limit: a − tap there leaves it unchanged.
        tap(ui, R.id.ivSubRadius, 1);
        assertEquals("50m", text(ui, R.id.tvRadius));
        ((SeekBar) ui.findViewById(R.id.radiusSeekBar)).setProgress(1000);
        // 1000 m is the upper limit: a + tap at the top of the bar leaves it unchanged.
        tap(ui, R.id.ivAddRadius, 1);
        assertEquals("1000m", text(ui, R.id.tvRadius));
        assertEquals(1000, circle.getRadius(), 0);
    }

    @Test
    public void withoutFixNothingIsPosted() {
        // No fix is set here, so locating fails on opening.
        loginAs(PHONE);
        SetFencesActivity ui = start(SetFencesActivity.class);
        waitForToast("定位失败！");
        click(ui, R.id.tvSet);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick());
        waitForToast("定位失败，重新定位！");
        // After a failed save the confirmation dialog stays up; the circle is drawn but has no
        // centre.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.received("setFences").isEmpty());
        assertNull(((MapView) ui.findViewById(R.id.mymap)).getMap().getCircles().get(0).getCenter());
    }
}
