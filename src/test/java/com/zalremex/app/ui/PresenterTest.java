/*
 * Calls MapUIP, LogInP and RegisterP directly against the test backend. Each is built with a bare
 * Robolectric activity and a Face that implements all three view interfaces. The presenters answer
 * by calling back into Face, which stores the latest bean of each kind in a field. waitFor polls
 * until the field is non-null, so each test clears that field before a repeat call.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.zalremex.app.AppConfig;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.bean.BaseBean;
import com.zalremex.app.bean.HisGpsBean;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.bean.NewMapBean;
import com.zalremex.app.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The presenters no screen uses, with a test view behind their face interfaces. */
public class PresenterTest extends AppTestBase {
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final Face view = new Face();

    /**
     * Fields are written only by the callbacks; setFailure and logOut record nothing, so a failed
     * request shows up as a waitFor timeout.
     */
    private static class Face implements MapUIP.MapPface, LogInP.LogInPPface, RegisterP.RegisterPface {
        String code;
        NewMapBean.GpsBean gps;
        HisGpsBean track;
        LoginBean login;
        BaseBean registered, sms;

        public void setMap(String code, String msg, NewMapBean.GpsBean gpsBean) {
            this.code = code;
            gps = gpsBean;
        }

        public void setHisMap(String code, String msg, HisGpsBean hisGpsBean) {
            track = hisGpsBean;
        }

        public void setFailure() {
        }

        public void logIn(LoginBean bean) {
            login = bean;
        }

        public void logOut() {
        }

        public void setRegisterP(BaseBean bean) {
            registered = bean;
        }

        public void setRegisterSms(BaseBean bean) {
            sms = bean;
        }
    }

    @Test
    public void mapPresenterGetsPositionAndDayTrack() {
        loginAs(PHONE);
        MapUIP map = new MapUIP(view, screen);
        map.getappGetGpsData();
        waitFor("position", () -> view.gps != null);
        assertEquals("31.230400", view.gps.getLat());
        assertEquals("121.473700", view.gps.getLongitude());

        // The day is formatted from TimeUtil.getNowTime so it matches the app's clock. The track
        // then holds 21 points, each as date and time, longitude, latitude.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(TimeUtil.getNowTime()));
        map.getHisGpsMin("08:00", "09:00", today);
        waitFor("track", () -> view.track != null);
        assertEquals(21, view.track.getGps().length);
        assertEquals(today + " 08:00:00,121.447000,31.205000", view.track.getGps()[0]);
        assertEquals(today, server.received("getHisGpsMin").get(0).get("day"));
        // The loading dialog must be closed once the reply is handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // an ended session: 401 with an empty bean
        AppConfig.getInstance().setImeiAndTokenInfo(VIN, "ended", true);
        view.gps = null;
        map.getappGetGpsData();
        waitFor("401", () -> view.gps != null);
        assertEquals("401", view.code);
        assertNull(view.gps.getLat());
    }

    @Test
    public void loginPresenterGetsLoginBean() {
        LogInP logIn = new LogInP(view, screen);
        // A wrong password returns code "1" with the refusal message. The right one then returns
        // code "0", the user id, the VIN and a non-empty token.
        logIn.getLogin("wrong", PHONE);
        waitFor("refusal", () -> view.login != null);
        assertEquals("1", view.login.getCode());
        assertEquals("用户名或密码错误", view.login.getMsg());

        view.login = null;
        logIn.getLogin(PASSWORD, PHONE);
        waitFor("login", () -> view.login != null);
        assertEquals("0", view.login.getCode());
        assertEquals("10001", view.login.getUserId());
        assertEquals(VIN, view.login.getVin());
        assertFalse(view.login.getToken().isEmpty());
    }

    @Test
    public void registerPresenterSendsCodeAndRegisters() {
        String phone = "13700137000";
        RegisterP register = new RegisterP(view, screen);
        register.getRegisterSms(phone);
        waitFor("sms", () -> view.sms != null);
        assertEquals("0", view.sms.getCode());
        assertEquals("200", view.sms.getStatus());

        // The wrong code is chosen so it can never match: 111111 if the server's last code is
        // 000000, otherwise 000000. The registration id passed later is expected on the stored
        // account.
        register.register(phone, PASSWORD, "000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000", "reg-7", "上海");
        waitFor("wrong code", () -> view.registered != null);
        assertEquals("验证码错误", view.registered.getMsg());

        view.registered = null;
        register.register(phone, PASSWORD, server.lastSmsCode(phone), "reg-7", "上海");
        waitFor("registered", () -> view.registered != null);
        assertEquals("0", view.registered.getCode());
        assertEquals("200", view.registered.getStatus());
        assertEquals("reg-7", server.account(phone).get("registrationId"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
