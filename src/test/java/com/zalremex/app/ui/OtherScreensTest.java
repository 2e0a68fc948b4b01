/*
 * Opens four screens not covered by other tests and checks what each first shows. The three mall
 * tiles each toast the same coming-soon text, and the calendar web page loads with the session
 * token and VIN as cookies for its HTTPS origin but none for the same address over HTTP. The
 * license page loads its fixed address, and the remaining screen only has to build a window.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalremex.app.AppConfig;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** ShoppingMallUI, CalendarUI2, WebLicenseActivity, AmpTestActivity. */
public class OtherScreensTest extends AppTestBase {

    @Test
    public void otherScreensOpen() {
        ShoppingMallUI mall = start(ShoppingMallUI.class);
        for (int id : new int[] {R.id.ll_wssc, R.id.ll_esjy, R.id.ll_dcyg}) {
            // Toasts are reset before each tile so the wait can only match the toast that tile
            // produced.
            ShadowToast.reset();
            passClickGuard();
            click(mall, id);
            waitForToast("更多精彩，敬请期待");
        }

        loginAs(PHONE);
        CalendarUI2 calendar = start(CalendarUI2.class);
        String page = "https://www.app-host.example:38081/#/app/historicalTraces";
        assertEquals(page, shadowOf((WebView) calendar.findViewById(R.id.mWebview)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(page);
        assertTrue(cookies, cookies.contains("token=" + AppConfig.getInstance().getmToken()));
        assertTrue(cookies, cookies.contains("vin=" + VIN));
        assertNull("no session cookies over plain HTTP", CookieManager.getInstance().getCookie(page.replace("https", "http")));

        WebLicenseActivity license = start(WebLicenseActivity.class);
        assertEquals("https://app.vendor.example:38081/license.html",
                shadowOf((WebView) license.findViewById(R.id.webView)).getLastLoadedUrl());

        assertNotNull(start(AmpTestActivity.class).getWindow().getDecorView());
    }
}
