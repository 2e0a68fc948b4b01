/*
 * Drives the About screen's version check against the stub backend. With the starting version the
 * check only shows a toast; once the server's version is raised, the same check offers an update
 * dialog. offer clears Robolectric's dialog record before clicking, so only a dialog raised by
 * that click counts. It also waits past any ProgressDialog, because ProgressDialog is itself an
 * AlertDialog. The first test follows an accepted offer through the download to the install
 * intent. The second compares an optional offer, which can be dismissed, with a forced one that
 * the back key cannot close.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** AboutActivity and UpdateManager. */
public class AboutTest extends AppTestBase {

    /**
     * Returns the update offer raised by one tap on check_version. Without the reset, a second
     * call in the same test would find the earlier offer and return at once.
     */
    private static AlertDialog offer(AboutActivity about) {
        ShadowAlertDialog.reset();
        click(about, R.id.check_version);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void versionCheckDownloadsAndInstalls() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("For Android V1.0.0 build 1", text(about, R.id.tvVersionTxt));
        click(about, R.id.check_version);
        waitForToast("已是最新版本");

        // The last argument false marks this offer as optional; the second test uses true and gets
        // a dialog that cannot be cancelled.
        server.setVersion(2, "1.1.0", false);
        AlertDialog dialog = offer(about);
        assertEquals("1. 优化车辆控制体验\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
        assertEquals("发现新版本 V1.1.0", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // Idles first so the download has put its progress dialog up; that dialog is checked at
        // the end to have reached 100 and closed.
        idleFor(10);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("installer", () -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded package goes to the installer through the app's FileProvider authority as
        // a content URI.
        assertEquals("com.zalremex.app.fileprovider", install.getData().getAuthority());
        assertEquals(4096, new File(about.getExternalFilesDir(null), "update.apk").length());
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void optionalUpdateCanBeDismissedForcedCannot() {
        AboutActivity about = start(AboutActivity.class);
        server.setVersion(2, "1.1.0", false);
        AlertDialog optional = offer(about);
        assertTrue(shadowOf(optional).isCancelable());
        assertTrue(optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        // The idle lets the dismissal complete before the dialog is checked as closed.
        idleFor(100);
        assertFalse(optional.isShowing());

        server.setVersion(3, "1.2.0", true);
        // A forced offer hides the negative button entirely instead of letting it dismiss the
        // dialog.
        AlertDialog forced = offer(about);
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Back on a non-cancelable dialog must leave it open, which the idle and check below
        // confirm.
        forced.onBackPressed();
        idleFor(100);
        assertTrue(forced.isShowing());
    }
}
