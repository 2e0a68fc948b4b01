/*
 * Checks the car-check screen against the stub backend's realtime fault read. The screen fills
 * nineteen fault slots, each shown as an alarm in the purple colour or as normal in grey, and also
 * fills an overall state and the fault time. Tapping the card swaps the state layout for a
 * circular progress until the read is applied. The test then edits the stub's stored vehicle so
 * that a third read reports no alarm at all.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The car check. */
public class CheckCarTest extends AppTestBase {
    /**
     * Every fault slot the screen fills, in screen order; the loop below expects only tvCommalm5
     * to show an alarm.
     */
    private static final int[] SLOTS = {R.id.tvComma1, R.id.tvComma2, R.id.tvComma3, R.id.tvComma4,
            R.id.tvCommalm5, R.id.tvCommalm6, R.id.tvCommalm7, R.id.tvCommalm8, R.id.tvCommalm9,
            R.id.tvCommalm10, R.id.tvCommalm11, R.id.tvCommalm12, R.id.tvCommalm13, R.id.tvCommalm14,
            R.id.tvCommalm15, R.id.tvCommalm16, R.id.tvCommalm17, R.id.tvCommalm18, R.id.tvCommalm19};

    @Test
    public void faultsStateTimeAndRecheck() {
        loginAs(PHONE);
        CheckCarActivity check = start(CheckCarActivity.class);
        // "--" is the state text before any read, so a change means the first getRealtimeFault
        // reply has been applied.
        waitFor("faults", () -> !"--".equals(text(check, R.id.tvState)));
        for (int id : SLOTS) { // the seed alarms commalm05 only
            TextView slot = check.findViewById(id);
            boolean alarm = id == R.id.tvCommalm5;
            assertEquals(alarm ? "告警" : "正常", slot.getText().toString());
            assertEquals(ContextCompat.getColor(check, alarm ? R.color.purple_end : R.color.gray_pressed),
                    slot.getCurrentTextColor());
        }
        assertEquals("异常", text(check, R.id.tvState));
        // The expected time comes from the same stub record the screen read, so the test does not
        // depend on its value.
        assertEquals(server.vehicle(VIN).get("faulttime"), text(check, R.id.tvLastUpdTime));

        View progress = check.findViewById(R.id.progressView_circle), state = check.findViewById(R.id.layState);
        // The progress and state checks follow the click directly: the swap happens when the tap
        // is handled, before any reply.
        click(check, R.id.cardCheck);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, state.getVisibility());
        // Counting recorded requests ties the wait to this tap's read and not to the one made on
        // opening.
        waitFor("second read", () -> server.received("getRealtimeFault").size() == 2);
        MainActivityTest.settle();
        // Only after settling and idling are the progress and state views expected to have swapped
        // back.
        idleFor(2000);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("异常", text(check, R.id.tvState));

        // the alarm clears on the backend: a re-check shows the car as normal again
        Map<String, Map<String, String>> vehicles = ReflectionHelpers.getField(server, "vehicles");
        vehicles.get(VIN).put("commalm05", "0");
        // A second tap on the same card only counts once the click guard has been passed.
        passClickGuard();
        click(check, R.id.cardCheck);
        waitFor("third read", () -> server.received("getRealtimeFault").size() == 3);
        MainActivityTest.settle();
        idleFor(2000);
        assertEquals("正常", text(check, R.id.tvCommalm5));
        assertEquals("正常", text(check, R.id.tvState));
    }
}
