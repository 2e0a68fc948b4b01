/*
 * Robolectric tests of TabUI: the first checks the three tab buttons' titles and top icons for a
 * user logged in by loginAs, then checks that tapping the second or third tab opens VehicleBindUI
 * while the first tab stays checked and current. The second checks that an update dialog appears
 * only after the test server reports a higher version.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RadioButton;

import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tab host. */
public class TabUITest extends AppTestBase {
    private static final int[] TABS = {R.id.rb_tab_1, R.id.rb_tab_2, R.id.rb_tab_3};

    @Test
    public void tabsWithoutVehicleFallBackToFirst() {
        loginAs("13900139000");
        TabUI tab = start(TabUI.class);
        String[] titles = {"车况信息", "高级功能", "位置信息"};
        int[] icons = {R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3};
        for (int i = 0; i < 3; i++) {
            RadioButton button = tab.findViewById(TABS[i]);
            assertEquals(titles[i], button.getText().toString());
            // getCompoundDrawables() is ordered left, top, right, bottom, so index 1 checks that
            // each icon sits above its title.
            assertEquals(icons[i], shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
        }
        // Starting at 1 skips the first tab, which is where the other two fall back to.
        for (int i = 1; i < 3; i++) {
            click(tab, TABS[i]);
            assertEquals(VehicleBindUI.class.getName(), nextStarted(tab).getComponent().getClassName());
            assertTrue(((RadioButton) tab.findViewById(R.id.rb_tab_1)).isChecked());
            assertFalse(((RadioButton) tab.findViewById(TABS[i])).isChecked());
            assertEquals("tab1", tab.getTabHost().getCurrentTabTag());
        }
    }

    @Test
    public void updateOfferedOnlyForHigherVersion() {
        start(TabUI.class);
        waitFor("version check", () -> server.received("getVersion").size() == 1);
        // The first start uses the server's default version, so once getVersion has been received
        // and work has settled, no dialog may exist.
        MainActivityTest.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.setVersion(2, "2.0", false);
        start(TabUI.class);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 V2.0", shadowOf(dialog).getTitle().toString());
    }
}
