/*
 * Drives the history-track screen through its date and time pickers and checks what it draws on
 * the map and what it asks the backend for. The pick helper opens a picker dialog, scrolls its
 * wheels through the NumberPicker's internal setter so the value-change listener fires, and
 * presses confirm. The single test then reads polylines, end markers and the camera from the
 * screen's map. Every step shares one activity and one backend, so the request count checked at
 * the end depends on each earlier step having sent or withheld its request.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.NumberPicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The history track (HistroyLocusActivity). */
public class HistroyLocusTest extends AppTestBase {

    /** Opens a picker by tapping the view, scrolls its wheels (id, value pairs) and presses confirm. */
    private static void pick(HistroyLocusActivity ui, int opener, int... wheels) {
        click(ui, opener);
        // The dialog opened by the tap is found as the latest dialog, so nothing else may open one
        // between the click and this lookup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // wheels holds id, value pairs, so its length must be even; an odd length would read past
        // the end at wheels[i + 1].
        for (int i = 0; i < wheels.length; i += 2) {
            // a scroll: the value changes and the picker's listener hears of it
            ReflectionHelpers.callInstanceMethod(dialog.findViewById(wheels[i]), "setValueInternal",
                    ClassParameter.from(int.class, wheels[i + 1]), ClassParameter.from(boolean.class, true));
        }
        // Confirm must close the dialog whether or not the chosen value is accepted, which the
        // rejected-time steps below rely on.
        assertTrue(dialog.findViewById(R.id.tv_picker_ok).performClick());
        assertTrue(!dialog.isShowing());
    }

    private static void assertPoint(double lat, double lon, LatLng p) {
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lon, p.longitude, 1e-6);
    }

    @Test
    public void dayTrackAndTimeRules() {
        loginAs(PHONE);
        HistroyLocusActivity ui = start(HistroyLocusActivity.class);
        AMap map = ((MapView) ui.findViewById(R.id.mymap)).getMap();
        // today: 08:00-09:00, a point every 3 minutes
        waitFor("today's track", () -> map.getPolylines().size() == 1);
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        // One hour with a point every 3 minutes gives 60 / 3 + 1 = 21 points, both ends included.
        assertEquals(21, line.size());
        assertPoint(31.2050, 121.4470, line.get(0));
        List<Marker> ends = map.getMapScreenMarkers();
        assertEquals(2, ends.size());
        assertPoint(31.2050, 121.4470, ends.get(0).getPosition());
        assertPoint(31.2304, 121.4737, ends.get(1).getPosition());
        // The camera is centred on the first point of the track.
        assertPoint(31.2050, 121.4470, map.getCameraPosition().target);

        // another day: yesterday, 17:30-18:30 every 5 minutes
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar months count from 0, so the month wheel gets MONTH + 1.
        pick(ui, R.id.tvInitDate, R.id.np_year, day.get(Calendar.YEAR), R.id.np_month, day.get(Calendar.MONTH) + 1,
                R.id.np_day, day.get(Calendar.DAY_OF_MONTH));
        // %tF formats the calendar as year-month-day with dashes, the text the date field must
        // show.
        assertEquals(String.format("%tF", day), text(ui, R.id.tvInitDate));
        // One hour at 5-minute steps is 60 / 5 + 1 = 13 points; waiting on the count as well keeps
        // today's 21-point line from passing the check.
        waitFor("yesterday's track", () -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 13);
        assertPoint(31.2304, 121.4737, map.getPolylines().get(0).getPoints().get(0));
        assertPoint(31.2304, 121.4737, map.getCameraPosition().target);
        assertEquals(2, map.getMapScreenMarkers().size());

        // an end time before the track: nothing to draw
        pick(ui, R.id.layEndTime, R.id.np_hour, 17, R.id.np_minute, 0);
        assertEquals("17:00", text(ui, R.id.tvEndtime));
        waitForToast("没有轨迹数据");
        assertEquals(0, map.getPolylines().size());
        assertEquals(0, map.getMapScreenMarkers().size());
        // get(2) is the third track request: today, yesterday, then this one with the new end
        // time.
        assertEquals("17:00", server.received("getHisGpsMin").get(2).get("end_time"));

        // a start after the end, or an end not after the start: a toast, nothing changes
        pick(ui, R.id.layStartTime, R.id.np_hour, 18);
        assertEquals("开始时间必须小于结束时间", lastToast());
        // The rejected start leaves the start field at its initial 00:00.
        assertEquals("00:00", text(ui, R.id.tvStarttime));
        pick(ui, R.id.layEndTime, R.id.np_hour, 0, R.id.np_minute, 0);
        assertEquals("结束时间必须大于开始时间", lastToast());
        assertEquals("17:00", text(ui, R.id.tvEndtime));
        // The short idle lets any request that a rejected pick might have sent arrive first; a
        // count of three means neither rejection queried the track.
        idleFor(100);
        assertEquals(3, server.received("getHisGpsMin").size());
    }
}
