/*
 * Walks registration from LoginUI2 to RegisterUI. open() taps iv_license and register, follows the
 * started intents to RegisterUI, and starts it with that intent. fill() types phone, code,
 * password and confirmation into their four fields, then taps register. The tests cover the SMS
 * countdown with a registration that logs in, the order of the client-side checks with the
 * server's refusals, and replies lacking required fields, which must show the network error and
 * leave no login stored.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.app.AppConfig;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;
import com.zalremex.app.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register from LoginUI2 through RegisterUI. */
public class RegisterTest extends AppTestBase {
    private static final String NEW_PHONE = "13700137000";

    private RegisterUI open() {
        LoginUI2 login = start(LoginUI2.class);
        click(login, R.id.iv_license);
        click(login, R.id.register);
        Intent next;
        // Intents without a component, such as the permission request, are skipped until the
        // explicit one for RegisterUI appears.
        do next = nextStarted(login); while (next.getComponent() == null); // skip the permission request
        assertEquals(RegisterUI.class.getName(), next.getComponent().getClassName());
        passClickGuard();
        return start(RegisterUI.class, next);
    }

    private void fill(RegisterUI ui, String phone, String code, String password, String again) {
        int[] ids = {R.id.editText14, R.id.editText15, R.id.editText12, R.id.editText13};
        String[] values = {phone, code, password, again};
        for (int i = 0; i < ids.length; i++) ((EditText) ui.findViewById(ids[i])).setText(values[i]);
        passClickGuard();
        click(ui, R.id.btn_register);
    }

    @Test
    public void codeCountdownThenRegisterLogsIn() {
        RegisterUI ui = open();
        ((EditText) ui.findViewById(R.id.editText14)).setText(NEW_PHONE);
        click(ui, R.id.textView9);
        TextView button = ui.findViewById(R.id.textView9);
        waitForToast("发送成功");
        // Right after sending, the countdown shows 60 or 59 seconds, depending on whether a tick
        // has run, and the button stops taking clicks. After 30 s it shows 30 or 29, and after 61
        // s in all it offers resend and is clickable again.
        assertTrue(text(ui, R.id.textView9).matches("(60|59)秒后重发"));
        assertFalse(button.isClickable());
        idleFor(30_000);
        assertTrue(text(ui, R.id.textView9).matches("(30|29)秒后重发"));
        idleFor(31_000);
        assertEquals("重新发送", text(ui, R.id.textView9));
        assertTrue(button.isClickable());

        // Registering with the code the server sent finishes the screen and opens TabUI. It also
        // stores the phone and user id, no bound device, an empty VIN and a token.
        String code = server.lastSmsCode(NEW_PHONE);
        fill(ui, NEW_PHONE, code, "abc123", "abc123");
        waitFor("TabUI", ui::isFinishing);
        assertEquals(TabUI.class.getName(), nextStarted(ui).getComponent().getClassName());
        assertEquals("abc123", server.account(NEW_PHONE).get("password"));
        assertEquals(NEW_PHONE, SpUtil.getInstance().getStringValue("phone"));
        assertEquals(server.account(NEW_PHONE).get("userId"), SpUtil.getInstance().getStringValue("userID"));
        assertFalse(SpUtil.getInstance().getBooleanValue("hasBindDevice"));
        assertEquals("", AppConfig.getInstance().getmVin());
        assertFalse(AppConfig.getInstance().getmToken().isEmpty());
    }

    @Test
    public void checksInOrderAndServerRefusals() {
        RegisterUI ui = open();
        // Each call fills one more field, so each toast names the first empty one in order. The
        // mismatch check comes last, and none of these rounds reaches the register endpoint.
        fill(ui, "", "", "", "");
        assertEquals("请输入手机号", lastToast());
        fill(ui, NEW_PHONE, "", "", "");
        assertEquals("请输入验证码", lastToast());
        fill(ui, NEW_PHONE, "123456", "", "");
        assertEquals("请输入新密码", lastToast());
        fill(ui, NEW_PHONE, "123456", "abc123", "");
        assertEquals("请确认密码", lastToast());
        fill(ui, NEW_PHONE, "123456", "abc123", "abc124");
        waitForToast("密码不一致，请从新输入");
        passClickGuard();
        click(ui, R.id.textView9);
        waitForToast("发送成功");
        assertTrue(server.received("register").isEmpty());

        String code = server.lastSmsCode(NEW_PHONE);
        // A wrong code and then the already seeded PHONE are each refused with their own message;
        // neither refusal finishes the screen or creates the new account.
        fill(ui, NEW_PHONE, code.equals("000000") ? "000001" : "000000", "abc123", "abc123");
        waitForToast("验证码错误");
        fill(ui, PHONE, code, "abc123", "abc123");
        waitForToast("该手机号已注册");
        assertFalse(ui.isFinishing());
        assertEquals(null, server.account(NEW_PHONE));
    }

    @Test
    public void repliesWithoutTheirFieldsShowTheNetworkError() {
        RegisterUI ui = open();
        String error = ui.getString(R.string.wlan_error);
        String registered = "{\"code\":\"0\",\"msg\":\"注册成功\"}";
        // Each case pairs a register reply with a login reply, and every pair must end in the
        // network error toast.
        String[][] cases = { // register reply, login reply
                {"{\"code\":\"0\"}", ""},
                {registered, "{\"code\":\"0\"}"},
                {registered, "{\"code\":\"0\",\"msg\":\"成功\",\"bluetooth\":\"\",\"vin\":\"" + VIN
                        + "\",\"token\":\"t1\",\"userId\":\"u1\",\"status\":\"1\",\"hasBindDevice\":true}"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            // The backend answers by path only while the block runs; the toast reset before each
            // round lets the wait match only this round's toast.
            withBackendAnswering(path -> path.endsWith("register") ? c[0] : c[1], () -> {
                fill(ui, NEW_PHONE, "123456", "abc123", "abc123");
                waitForToast(error);
            });
            assertFalse(ui.isFinishing());
            assertEquals("", SpUtil.getInstance().getStringValue("token")); // nothing of a broken login is kept
            assertFalse(SpUtil.getInstance().getBooleanValue("hasBindDevice"));
        }
    }
}
