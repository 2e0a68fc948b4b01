/*
 * Tests the feedback form: its picture grid, the problem-type radio buttons, trimming of the
 * description, and sending everything as one saveFeed request whose fields the stub records.
 * Picture results come from SettingTest's helpers. album bundles several of them into ClipData,
 * the way a multi-select gallery replies. grid idles before each look at the grid so that counts
 * reflect the latest adapter changes. The second test covers a blank description, a second type
 * choice, an expired token that sends the user to LoginUI2, and a reply that lacks msg.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zalremex.app.AppConfig;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;

import java.util.Map;

import org.junit.Test;

/** FeedBackActivity. */
public class FeedBackTest extends AppTestBase {

    /** The picture grid after layout: one cell per picture, plus the add cell below 4. */
    private static RecyclerView grid(FeedBackActivity feed) {
        // Without this idle, children added by the last pick would not be laid out yet and the
        // counts would lag.
        idleFor(100);
        return feed.findViewById(R.id.recycler);
    }

    /** Taps the add cell and picks from the album or the camera. */
    private static void add(FeedBackActivity feed, boolean album, Intent result) {
        RecyclerView grid = grid(feed);
        // While fewer than four pictures are held, the add cell is always the last child.
        assertTrue(grid.getChildAt(grid.getChildCount() - 1).performClick());
        SettingTest.pickPicture(feed, album, result);
    }

    /** A gallery result holding n pictures. */
    private static Intent album(int n) {
        Intent result = new Intent();
        for (int i = 0; i < n; i++) {
            // The name combines n and i (album(2) gives f20 and f21), and each picture's colour
            // steps by 0x402010 with full alpha, so i = 1 gives 0xFF402010.
            Intent one = SettingTest.albumResult("f" + n + i, 0xFF000000 | (i * 0x402010));
            // The first picture creates the ClipData with an empty label; later ones are appended,
            // so the result carries n URIs.
            if (i == 0) result.setClipData(ClipData.newRawUri("", one.getData()));
            else result.getClipData().addItem(new ClipData.Item(one.getData()));
        }
        return result;
    }

    private Map<String, String> submit(FeedBackActivity feed, String text) {
        ((EditText) feed.findViewById(R.id.etFeed)).setText(text);
        // Passing the click guard keeps the submit tap from being ignored after the test's earlier
        // taps.
        passClickGuard();
        click(feed, R.id.btUpdata);
        waitFor("saveFeed", () -> !server.received("saveFeed").isEmpty());
        // Returns the first recorded saveFeed request; callers rely on the log holding only this
        // submission.
        return server.received("saveFeed").get(0);
    }

    @Test
    public void feedbackWithPicturesIsOneMultipartRequest() {
        loginAs(PHONE);
        FeedBackActivity feed = start(FeedBackActivity.class);
        assertEquals(1, grid(feed).getChildCount());
        add(feed, false, SettingTest.cameraResult());
        assertEquals(2, grid(feed).getChildCount());
        add(feed, true, album(2)); // the album choice replaces the set
        assertEquals(3, grid(feed).getChildCount());
        add(feed, false, SettingTest.cameraResult()); // a camera shot is appended
        assertEquals(4, grid(feed).getChildCount());
        // Five album pictures are offered, but the grid keeps four; adapter count and child count
        // both being 4 shows that no add cell remains.
        add(feed, true, album(5)); // at most 4, and no add cell then
        assertEquals(4, grid(feed).getAdapter().getItemCount());
        assertEquals(4, grid(feed).getChildCount());

        assertTrue(grid(feed).getChildAt(0).performClick()); // preview
        Intent preview = nextStarted(feed);
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals("image/*", preview.getType());

        feed.findViewById(R.id.rb_isgnyc).performClick();
        // rb_isgnyc maps to problemType "1", and the spaces around the text must be trimmed before
        // sending.
        Map<String, String> sent = submit(feed, " 车门无法解锁 ");
        assertEquals("车门无法解锁", sent.get("problemDescription"));
        assertEquals("1", sent.get("problemType"));
        // A fileCount of 4 inside the single saveFeed request shows that all pictures travel in
        // one request.
        assertEquals("4", sent.get("fileCount"));
        assertEquals(VIN, sent.get("vin"));
        assertEquals(PHONE, sent.get("phone"));
        waitFor("closed", feed::isFinishing);
        assertEquals("提交成功", lastToast());
    }

    @Test
    public void descriptionRequiredTypeDefaultsDeadSessionAndBrokenReply() {
        loginAs(PHONE);
        FeedBackActivity feed = start(FeedBackActivity.class);
        ((EditText) feed.findViewById(R.id.etFeed)).setText("   ");
        // A description of spaces only is refused with a toast, and nothing is sent.
        click(feed, R.id.btUpdata);
        waitForToast("请填写反馈问题后，再进行提交!");
        assertTrue(server.received("saveFeed").isEmpty());

        feed.findViewById(R.id.rb_isgnyc).performClick();
        // Choosing rb_iscpjy after rb_isgnyc sends problemType "2": the later choice replaces the
        // earlier one.
        feed.findViewById(R.id.rb_iscpjy).performClick();
        Map<String, String> sent = submit(feed, "建议增加夜间模式");
        assertEquals("2", sent.get("problemType"));
        assertEquals("0", sent.get("fileCount"));

        // Clearing the stub's log lets the next submit be found as request 0; the token is
        // replaced with one the backend no longer accepts.
        server.reset();
        AppConfig.getInstance().setImeiAndTokenInfo(VIN, "expired", true);
        FeedBackActivity stale = start(FeedBackActivity.class);
        submit(stale, "建议");
        waitForToast("登录已失效，请重新登录");
        waitFor("LoginUI2", stale::isFinishing);
        assertEquals(LoginUI2.class.getName(), nextStarted(stale).getComponent().getClassName());

        // Every request now gets a reply carrying only code. The screen must then show the
        // network-error text and stay open.
        withBackendAnswering(path -> "{\"code\":\"0\"}", () -> { // a reply without msg
            FeedBackActivity broken = start(FeedBackActivity.class);
            ((EditText) broken.findViewById(R.id.etFeed)).setText("建议");
            passClickGuard();
            click(broken, R.id.btUpdata);
            waitForToast(broken.getString(R.string.wlan_error));
            assertFalse(broken.isFinishing());
        });
    }
}
