/*
 * Exercises the advanced-functions tab, ControlUI, and how its buttons reach other screens. The
 * first test sends the locate command and expects the loading flag to close both after a reply and
 * after a request that fails because the stub backend was stopped. The backend is restarted in a
 * finally block so later steps and tests still have a server. The second test starts TabUI, MapUI
 * and ControlUI together, so ControlUI's buttons can switch the tab host to tab3 and act on the
 * map there.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** The advanced functions tab. */
public class ControlUITest extends AppTestBase {

    @Test
    public void locateCheckAndMore() {
        loginAs(PHONE);
        ControlUI control = start(ControlUI.class);
        click(control, R.id.ivXzcl);
        // Only the newest cmdDown request is looked at, since earlier ones may stem from other
        // commands.
        waitFor("LOCATECAR", () -> {
            List<Map<String, String>> sent = server.received("cmdDown");
            return !sent.isEmpty() && "LOCATECAR".equals(sent.get(sent.size() - 1).get("cmd"));
        });
        waitFor("loading closed", () -> !control.isShowDiolog());
        // With the backend stopped, the next locate request fails, and the loading flag must still
        // clear.
        BackendServer.stop();
        try {
            passClickGuard();
            click(control, R.id.ivXzcl);
            // The loading flag is set as the tap is handled, before the request's outcome is
            // known.
            assertTrue(control.isShowDiolog());
            waitFor("loading closed after a failed request", () -> !control.isShowDiolog());
        } finally {
            BackendServer.start();
        }
        click(control, R.id.ivActj);
        assertEquals(CheckCarActivity.class.getName(), nextStarted(control).getComponent().getClassName());
        click(control, R.id.ivAdd);
        assertEquals("更多精彩、敬请期待", lastToast());
    }

    @Test
    public void findCarAndRepairPointsActOnMapTab() {
        MainActivityTest.placeDevice();
        loginAs(PHONE);
        TabUI tab = start(TabUI.class);
        MapUI map = start(MapUI.class);
        ControlUI control = start(ControlUI.class);
        AMap aMap = ((MapView) map.findViewById(R.id.gaode_map)).getMap();
        // Two markers, the car and the placed device, show that the map has its data before
        // ControlUI's buttons act on it.
        waitFor("car and device on the map", () -> aMap.getMapScreenMarkers().size() == 2);

        click(control, R.id.ivCldh);
        // Idles the main looper so the tab switch and the popup have taken effect before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tab3", tab.getTabHost().getCurrentTabTag());
        assertTrue(((RadioButton) tab.findViewById(R.id.rb_tab_3)).isChecked());
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertNotNull(pop.getContentView().findViewById(R.id.tv_gdmap));
        // The popup is dismissed so it is not found as the latest popup later.
        pop.dismiss();

        passClickGuard();
        click(control, R.id.ivClwx);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tab3", tab.getTabHost().getCurrentTabTag());
        passClickGuard(); // the map's search runs 3 s later, past ControlUI's click guard
        idleFor(3000);
        // Repair points show up on the map as markers titled "wxd"; any one of them ends the wait.
        waitFor("repair points", () -> {
            for (Marker m : aMap.getMapScreenMarkers()) if ("wxd".equals(m.getTitle())) return true;
            return false;
        });
    }
}
