/*
 * Starts SplashUI with a launcher intent, advances the looper clock by 1 s and checks which screen
 * it starts next: LoginUI2 without a saved session, or TabUI with the NOTICE extra passed on after
 * loginAs.
 */
package com.zalremex.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalremex.app.ui.LoginUI2;
import com.zalremex.app.ui.SplashUI;
import com.zalremex.app.ui.TabUI;

import org.junit.Test;

/** SplashUI routes after 1 s; also the README's start command (prints the screen reached). */
public class LaunchTest extends AppTestBase {

    private Intent launch(String notice) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (notice != null) intent.putExtra("NOTICE", notice);
        SplashUI splash = start(SplashUI.class, intent);
        // Moves the fake clock so the delayed routing runs; waiting in real time would not trigger
        // it.
        idleFor(1000);
        Intent next = nextStarted(splash);
        System.out.println("Reached: " + next.getComponent().getShortClassName());
        return next;
    }

    @Test
    public void firstStartGoesToLogin() {
        Intent next = launch(null);
        assertEquals(LoginUI2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedSessionGoesToTabsWithNotice() {
        loginAs(PHONE);
        Intent next = launch("1");
        assertEquals(TabUI.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("NOTICE"));
        // The restored vehicle id must match the one stored for PHONE's account.
        assertEquals(VIN, AppConfig.getInstance().getmVin());
    }
}
