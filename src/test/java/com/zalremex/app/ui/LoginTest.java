package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.zalremex.app.AppConfig;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;
import com.zalremex.app.utils.SpUtil;

import org.junit.Test;

public class LoginTest extends AppTestBase {
    @Test
    public void rightPasswordOpensTabs() {
        LoginUI2 login = start(LoginUI2.class);
        click(login, R.id.iv_license);
        ((EditText) login.findViewById(R.id.et_userName)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_passWord)).setText(PASSWORD);
        click(login, R.id.login);
        waitFor("TabUI", () -> login.isFinishing());
        Intent next = nextStarted(login);
        assertEquals(TabUI.class.getName(), next.getComponent().getClassName());
        assertEquals(VIN, AppConfig.getInstance().getmVin());
        assertEquals("10001", SpUtil.getInstance().getStringValue("userID"));
    }
}
