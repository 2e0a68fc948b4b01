/*
 * Tests resetting a password in FindPasswordUI. From LoginUI2 the phone field is editable; from
 * SettingUI it is prefilled and locked. fill types the non-null values into the four fields and
 * taps one of the two buttons: the send-code button or the confirm button. The form checks the new
 * password, the confirmation, their match and then the code, in that order, before any request is
 * made. The stub records the SMS code it sends, so the test can enter it and then check that the
 * old password fails and the new one logs in.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;

import org.junit.Test;

/** Reset password in FindPasswordUI, opened from LoginUI2 (type "1") or SettingUI (type "0"). */
public class FindPasswordTest extends AppTestBase {

    private static FindPasswordUI open(Activity from, int button) {
        passClickGuard();
        click(from, button);
        // Intents without a component are permission requests raised by the tap; they are skipped
        // until the screen's own intent appears.
        Intent next;
        do next = nextStarted(from); while (next.getComponent() == null); // skip permission requests
        assertEquals(FindPasswordUI.class.getName(), next.getComponent().getClassName());
        return start(FindPasswordUI.class, next);
    }

    /**
     * A null value leaves its field untouched, so later calls can change only the code or only the
     * button.
     */
    private static void fill(FindPasswordUI ui, String password, String again, String phone, String code, int button) {
        int[] ids = {R.id.find_new_password, R.id.find_new_password_one, R.id.find_password_phone, R.id.find_password_code};
        String[] values = {password, again, phone, code};
        for (int i = 0; i < ids.length; i++) if (values[i] != null) ((EditText) ui.findViewById(ids[i])).setText(values[i]);
        passClickGuard();
        click(ui, button);
    }

    private static LoginUI2 login(String password) {
        LoginUI2 login = start(LoginUI2.class);
        ((EditText) login.findViewById(R.id.et_userName)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_passWord)).setText(password);
        passClickGuard();
        click(login, R.id.login);
        return login;
    }

    @Test
    public void resetFromLoginThenNewPasswordLogsIn() {
        LoginUI2 login = start(LoginUI2.class);
        click(login, R.id.iv_license);
        FindPasswordUI ui = open(login, R.id.findpassword);
        assertTrue(ui.findViewById(R.id.find_password_phone).isEnabled());
        // With the phone left empty, the phone prompt appears before any code is requested.
        fill(ui, "newpass", "newpass", "", "", R.id.find_password_code_et);
        waitForToast("请输入手机号");
        fill(ui, "newpass", "newpass", PHONE, "", R.id.find_password_code_et);
        waitForToast("发送成功");
        // After a successful send, the code button turns into a resend countdown.
        assertTrue(text(ui, R.id.find_password_code_et).endsWith("秒后重发"));
        // The code is the last one the stub sent to PHONE, and the other fields keep their earlier
        // values.
        fill(ui, null, null, null, server.lastSmsCode(PHONE), R.id.find_password_determine);
        waitForToast("重置密码成功");
        assertTrue(ui.isFinishing());

        LoginUI2 old = login(PASSWORD);
        // The old password is now rejected, and the login screen stays open.
        waitForToast("用户名或密码错误");
        assertFalse(old.isFinishing());
        // The new password's login finishes LoginUI2 on its way to TabUI.
        waitFor("TabUI", login("newpass")::isFinishing);
    }

    @Test
    public void fromSettingsPhoneLockedChecksAndWrongCode() {
        loginAs(PHONE);
        SettingUI settings = start(SettingUI.class);
        FindPasswordUI ui = open(settings, R.id.resubmit_password);
        EditText phone = ui.findViewById(R.id.find_password_phone);
        // Opened from settings, the phone comes from the logged-in account and cannot be edited.
        assertEquals(PHONE, phone.getText().toString());
        assertFalse(phone.isEnabled());

        // These four taps alternate between the two buttons: each check applies whichever button
        // is tapped, and none of them reaches getFindPasswordCode.
        fill(ui, "", "", null, "", R.id.find_password_code_et);
        waitForToast("请输入新密码");
        fill(ui, "newpass", "", null, "", R.id.find_password_determine);
        waitForToast("请再次输入密码");
        fill(ui, "newpass", "newpass2", null, "", R.id.find_password_code_et);
        waitForToast("密码不一致，请从新输入");
        fill(ui, "newpass", "newpass", null, "", R.id.find_password_determine);
        waitForToast("请输入验证码");
        assertTrue(server.received("getFindPasswordCode").isEmpty());

        // With both passwords already filled, only the code is missing, so this tap actually sends
        // a code.
        fill(ui, null, null, null, "", R.id.find_password_code_et);
        waitForToast("发送成功");
        String code = server.lastSmsCode(PHONE);
        // Picks a code that differs from the real one: if the sent code is "000000" it uses
        // "000001", otherwise "000000".
        fill(ui, null, null, null, code.equals("000000") ? "000001" : "000000", R.id.find_password_determine);
        waitForToast("重置密码失败");
        assertFalse(ui.isFinishing());
        // A failed reset leaves the stub account's password as it was.
        assertEquals(PASSWORD, server.account(PHONE).get("password"));
    }
}
