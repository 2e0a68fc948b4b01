/*
 * Tests the garage screen, MygarageUI, which shows the bound vehicle read-only until edit mode,
 * and the binding screen, VehicleBindUI. Helpers type the VIN, plate and ID number, pass the click
 * guard before taps, pick a colour from the ChooseDataDialog list, and fake a scan by answering
 * CaptureActivity with a code. checks runs rows of bad input and expects each to be refused by a
 * toast without any saveOrUpdateUserBike request. Saves update the stub account and the values
 * kept in SpUtil. Binding a VIN already held by PHONE's account is refused.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;
import com.zalremex.app.scanning.CaptureActivity;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.ChooseDataDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** MygarageUI and VehicleBindUI. */
public class GarageTest extends AppTestBase {
    /**
     * A second account with no vehicle bound; the last test expects its vin to stay empty.
     */
    private static final String OTHER = "13900139000";

    /** Waits until the screen's loading dialogs (one per request) are gone. */
    static void loaded() {
        // Every shown dialog must be closed, because each request opens its own loading dialog.
        waitFor("loading", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static void tap(Activity screen, int id) {
        // Passes the click guard so repeated taps count, then idles so the tap's effects are in
        // place before any check.
        passClickGuard();
        click(screen, id);
        idleFor(100);
    }

    /** Each case: VIN, plate, ID number typed, then save gives the toast; nothing is sent. */
    private void checks(Activity screen, int save, String[][] cases) {
        for (String[] c : cases) {
            type(screen, R.id.et_vin, c[0]);
            type(screen, R.id.et_cph, c[1]);
            type(screen, R.id.et_sfzh, c[2]);
            tap(screen, save);
            assertEquals(c[3], lastToast());
        }
        assertTrue(server.received("saveOrUpdateUserBike").isEmpty());
    }

    /** Taps the colour field and picks the colour, or returns false when no list opens. */
    private static boolean chooseColour(Activity screen, String colour) {
        // An unchanged count of shown dialogs after the tap means the colour field did not open
        // its list, as in read-only mode. A colour missing from the list fails the test and
        // reports the list's size.
        int shown = ShadowDialog.getShownDialogs().size();
        click(screen, R.id.et_ys);
        if (ShadowDialog.getShownDialogs().size() == shown) return false;
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_result);
        for (int i = 0; i < list.getCount(); i++) {
            if (colour.equals(list.getItemAtPosition(i))) return list.performItemClick(null, i, i);
        }
        throw new AssertionError("no colour " + colour + " among " + list.getCount());
    }

    /** Taps scan; when CaptureActivity opens, it answers with the code. Returns whether it opened. */
    private static boolean scan(Activity screen, String code) {
        // The camera permission is granted first, so the scan button starts CaptureActivity at
        // once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(screen, R.id.scan_imei);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // No started activity means the scan button did nothing, as before edit mode.
        if (capture == null) return false;
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The reply carries the scanned text in the codedContent extra.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        return true;
    }

    @Test
    public void garageShowsEditsAndSavesTheVehicle() {
        loginAs(PHONE);
        MygarageUI garage = start(MygarageUI.class);
        loaded();
        assertEquals(VIN, text(garage, R.id.et_vin));
        // The summary joins the plate and the colour with two spaces.
        assertEquals("沪A12345  白色", text(garage, R.id.tv_carxx));
        assertFalse(garage.findViewById(R.id.et_vin).isEnabled());
        assertFalse(chooseColour(garage, "红色"));
        assertFalse(scan(garage, "LZR99999999999999"));

        // Tapping tv_bj enters edit mode, which unlocks the fields, the colour list and the scan.
        tap(garage, R.id.tv_bj);
        assertTrue(garage.findViewById(R.id.et_vin).isEnabled());
        assertTrue(chooseColour(garage, "红色"));
        assertTrue(scan(garage, "LZR99999999999999"));
        assertEquals("LZR99999999999999", text(garage, R.id.et_vin));
        type(garage, R.id.et_cph, "沪B99999");
        tap(garage, R.id.tv_bc);
        waitForToast("车辆信息保存成功");
        // After saving, the screen reloads and shows the new plate and colour.
        waitFor("reload", () -> text(garage, R.id.tv_carxx).equals("沪B99999  红色"));
        assertEquals("LZR99999999999999", server.account(PHONE).get("vin"));
        assertEquals("LZR99999999999999", SpUtil.getInstance().getStringValue("vin"));
        // After saving, the save button is hidden again and the fields are locked.
        assertEquals(View.GONE, garage.findViewById(R.id.tv_bc).getVisibility());
        assertFalse(garage.findViewById(R.id.et_cph).isEnabled());
    }

    @Test
    public void garageChecksAndCancel() {
        loginAs(PHONE);
        MygarageUI garage = start(MygarageUI.class);
        loaded();
        tap(garage, R.id.tv_bj);
        // A VIN of one space counts as empty, and a 15-digit ID number is refused.
        checks(garage, R.id.tv_bc, new String[][] {{" ", "沪A12345", "", "请输入VIN"}, {VIN, "", "", "请输入车牌号"},
                {VIN, "沪A12345", "123456789012345", "请输入正确的身份证号"}});
        // Cancelling with tv_qx leaves edit mode: save is hidden and the fields are locked again.
        tap(garage, R.id.tv_qx);
        assertEquals(View.GONE, garage.findViewById(R.id.tv_bc).getVisibility());
        assertFalse(garage.findViewById(R.id.et_sfzh).isEnabled());
        assertFalse(chooseColour(garage, "红色"));
    }

    @Test
    public void bindVehicleSavesAndMarksBound() {
        loginAs(OTHER);
        VehicleBindUI bind = start(VehicleBindUI.class);
        loaded();
        click(bind, R.id.et_ys); // a chooser built later with another list leaves this one's list alone
        ListView first = ShadowDialog.getLatestDialog().findViewById(R.id.lv_result);
        // A second chooser with a one-item list is shown; clicking position 5 in the first list
        // must still set that list's own item.
        new ChooseDataDialog(bind, R.style.DialogTheme, List.of("其他"), "颜色选择").show();
        first.performItemClick(null, 5, 5);
        assertEquals(first.getItemAtPosition(5), text(bind, R.id.et_ys));
        assertTrue(chooseColour(bind, "蓝色"));
        // The colour list has six entries, so position 5 above is its last.
        assertEquals(6, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_result)).getCount());
        assertTrue(scan(bind, "LZR55555555555555"));
        type(bind, R.id.et_cph, "沪C55555");
        tap(bind, R.id.btn_register);
        waitFor("bound", bind::isFinishing);
        assertEquals("保存成功", lastToast());
        // Binding sets hasBindDevice, the new vin and status "1" in SpUtil.
        assertTrue(SpUtil.getInstance().getBooleanValue("hasBindDevice"));
        assertEquals("LZR55555555555555", SpUtil.getInstance().getStringValue("vin"));
        assertEquals("1", SpUtil.getInstance().getStringValue("status"));
        assertEquals("蓝色", server.vehicle("LZR55555555555555").get("color"));
    }

    @Test
    public void bindChecksAndVehicleOfAnotherUser() {
        loginAs(OTHER);
        VehicleBindUI bind = start(VehicleBindUI.class);
        loaded();
        // An empty VIN, a plate of one space and a 5-digit ID number are each refused before any
        // request.
        checks(bind, R.id.btn_register, new String[][] {{"", "沪C55555", "", "请输入VIN号"}, {VIN, " ", "", "请输入车牌号"},
                {VIN, "沪C55555", "12345", "请输入正确的身份证号"}});
        // With this ID number the local checks pass and the request is sent; VIN is the vehicle
        // PHONE's account holds, so the backend refuses it.
        type(bind, R.id.et_sfzh, "3101011990010112");
        tap(bind, R.id.btn_register);
        waitForToast("该车辆已被其他用户绑定");
        assertFalse(bind.isFinishing());
        assertFalse(SpUtil.getInstance().getBooleanValue("hasBindDevice"));
        // After the refusal, the other account still has no vin.
        assertEquals("", server.account(OTHER).get("vin"));
    }
}
