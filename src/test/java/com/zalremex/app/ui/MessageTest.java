/*
 * Drives the message screen end to end under Robolectric against the test backend. It covers
 * opening the screen from the mall title icon and from an opened push notification, the two tab
 * lists with paging and pull-to-refresh, edit mode with select-all and batch read or delete,
 * long-press deletion, and an expired session. Each test logs in and opens MessageUI2 through
 * open(), which waits until both fragment lists hold their first ten rows. Lists and edit bars are
 * then found through page() by fragment class, and rows are read back as MessageBean.ListBean
 * through the adapter. The requests the screen made are checked with server.received, a list of
 * parameter maps per endpoint, while pull, pullDown and pullUpAtEnd send touch gestures to the
 * list's parent RefreshLayout.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalremex.app.AppConfig;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;
import com.zalremex.app.bean.MessageBean;
import com.zalremex.app.broadcast.MyPushBroadcast;
import com.zalremex.app.fragment.HistoricalNewsFrag;
import com.zalremex.app.fragment.RecentNewsFrag;
import com.zalremex.app.views.DeleteItemDialog;
import com.zalremex.app.views.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MessageTest extends AppTestBase {

    @Test
    public void titleIconAndNotificationOpenMessagesAndUnreadRowOpensContent() {
        loginAs(PHONE);
        ShoppingMallUI mall = start(ShoppingMallUI.class);
        // The intent from the title icon is kept so the same screen can be opened from it later
        // with open().
        click(mall, R.id.title_img_rl_img);
        Intent open = nextStarted(mall);
        assertEquals(MessageUI2.class.getName(), open.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        // With the app marked launched, an opened notification carrying an alert text must also
        // lead to MessageUI2.
        AppConfig.getInstance().setLaunched(true);
        new MyPushBroadcast().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_ALERT, "震动告警"));
        assertEquals(MessageUI2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        MessageUI2 ui = open(open);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ui.findViewById(R.id.pst_vip_myorder_tab)).getChildAt(0);
        assertEquals("最近消息", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("历史消息", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("编辑", text(ui, R.id.title_btn_rl_btn));
        // The unread list belongs to HistoricalNewsFrag and the full list to RecentNewsFrag; both
        // start with ten rows, and the first unread row shows the same alert text as its type.
        ListView unread = list(ui, HistoricalNewsFrag.class), all = list(ui, RecentNewsFrag.class);
        assertEquals(10, unread.getCount());
        assertEquals(10, all.getCount());
        // The first row is captured before the click so it can be compared once the list has
        // changed under it.
        MessageBean.ListBean first = item(unread, 0);
        assertEquals("震动告警", ((TextView) unread.getChildAt(0).findViewById(R.id.tv_message_type)).getText().toString());

        // Clicking an unread row starts MessageContentUI with that row's address, then marks its
        // id read and reloads the other list. That is why the wait expects one readHisNewGps call
        // and a second getQueyExpByImei call, the first having come from open().
        assertTrue(unread.getChildAt(0).performClick());
        Intent content = nextStarted(ui);
        assertEquals(MessageContentUI.class.getName(), content.getComponent().getClassName());
        assertEquals(first.getAddress(), content.getStringExtra("address"));
        waitFor("read", () -> server.received("readHisNewGps").size() == 1 && server.received("getQueyExpByImei").size() == 2);
        MainActivityTest.settle();
        assertEquals(first.getId(), server.received("readHisNewGps").get(0).get("id"));
        // The read row is dropped locally, so the count falls from 10 to 9 and the head row is a
        // different one.
        assertEquals(9, unread.getCount());
        assertNotEquals(first.getId(), item(unread, 0).getId());
        // A pull-down reloads the first page: a second getQueryNewestExpByImei call brings back
        // ten rows, still without the read one.
        pullDown(unread);
        waitFor("unread reloaded", () -> server.received("getQueryNewestExpByImei").size() == 2);
        MainActivityTest.settle();
        assertEquals(10, unread.getCount());
        assertNotEquals(first.getId(), item(unread, 0).getId());

        // The content screen is only created here, so the body still holds the raw location text
        // with four leading tabs. After start and resume the address lookup completes and replaces
        // it with the resolved address ending in "附近".
        ActivityController<MessageContentUI> shown = Robolectric.buildActivity(MessageContentUI.class, content).create();
        TextView body = shown.get().findViewById(R.id.message_content_text);
        assertEquals("\t\t\t\t经纬度：上海市黄浦区南京东路", body.getText().toString());
        shown.start().resume().visible();
        waitFor("address", () -> body.getText().toString().endsWith("附近"));
        assertEquals("\t\t\t\t上海市静安区南京西路688号附近", body.getText().toString());
    }

    @Test
    public void endOfListLoadsNextPagesUntilTotalAndPullRefreshesFirstPage() {
        loginAs(PHONE);
        MessageUI2 ui = open(new Intent());
        ListView unread = list(ui, HistoricalNewsFrag.class);
        // Pulling up at the end asks for page 2, which adds seven rows, so the count goes from 10
        // to 17.
        pullUpAtEnd(unread);
        waitFor("page 2", () -> unread.getCount() == 17);
        // A second pull-up once the total is listed must send nothing: after idling, only two
        // calls exist, the second with page 2 and size 10.
        pullUpAtEnd(unread);
        idleFor(500);
        List<Map<String, String>> asked = server.received("getQueryNewestExpByImei");
        assertEquals(2, asked.size());
        assertEquals("2", asked.get(1).get("page"));
        assertEquals("10", asked.get(1).get("size"));
        // The list is scrolled back to its top first, because the pull-down gesture only refreshes
        // from there; the refresh asks for page 1 and replaces the 17 rows with ten.
        unread.setSelection(0);
        idleFor(100);
        pullDown(unread);
        waitFor("refresh", () -> server.received("getQueryNewestExpByImei").size() == 3);
        MainActivityTest.settle();
        assertEquals("1", server.received("getQueryNewestExpByImei").get(2).get("page"));
        assertEquals(10, unread.getCount());
    }

    @Test
    public void editModeSelectAllAndBatchRead() {
        loginAs(PHONE);
        MessageUI2 ui = open(new Intent());
        ListView unread = list(ui, HistoricalNewsFrag.class);
        View bar = bar(ui, HistoricalNewsFrag.class);
        // The edit bar stays hidden until the title button switches to edit mode, and only the
        // current tab's bar is shown then. On this tab its action reads as reading, and row
        // checkboxes appear.
        assertEquals(View.GONE, bar.getVisibility());
        click(ui, R.id.title_btn_rl_btn);
        idleFor(100);
        assertEquals("完成", text(ui, R.id.title_btn_rl_btn));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, bar(ui, RecentNewsFrag.class).getVisibility());
        assertEquals("阅读", ((TextView) bar.findViewById(R.id.tvDelete)).getText().toString());
        assertEquals(View.VISIBLE, box(unread, 0).getVisibility());

        // Select-all checks all ten rows, and unchecking one row clears select-all and leaves 9.
        // Checking that row again sets select-all back, and a second tap on select-all unchecks
        // everything.
        CheckBox all = bar.findViewById(R.id.ckAll);
        assertTrue(all.performClick());
        idleFor(100);
        assertEquals(10, checked(unread).size());
        assertTrue(box(unread, 1).performClick());
        idleFor(100);
        assertFalse(all.isChecked());
        assertEquals(9, checked(unread).size());
        assertTrue(box(unread, 1).performClick());
        idleFor(100);
        assertTrue(all.isChecked());
        assertTrue(all.performClick());
        idleFor(100);
        assertEquals(0, checked(unread).size());

        // With nothing checked, the action only shows a toast and sends no request.
        assertTrue(bar.findViewById(R.id.rl_sc).performClick());
        assertEquals("请选择要阅读信息!", lastToast());
        assertTrue(box(unread, 0).performClick());
        assertTrue(box(unread, 1).performClick());
        idleFor(100);
        List<MessageBean.ListBean> picked = checked(unread);
        passClickGuard();
        assertTrue(bar.findViewById(R.id.rl_sc).performClick());
        // Batch read removes the two checked rows (10 to 8) and sends their ids and types as
        // expDtoList in the shape ids() builds; afterwards the full list is reloaded by a second
        // getQueyExpByImei call.
        waitFor("read list", () -> unread.getCount() == 8);
        assertEquals(ids(picked), server.received("batchUpdateForRead").get(0).get("expDtoList"));
        assertFalse(listed(unread).contains(picked.get(0)) || listed(unread).contains(picked.get(1)));
        waitFor("history reloaded", () -> server.received("getQueyExpByImei").size() == 2);

        // Tapping the title button again leaves edit mode and hides the bar.
        click(ui, R.id.title_btn_rl_btn);
        idleFor(100);
        assertEquals("编辑", text(ui, R.id.title_btn_rl_btn));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void historyTabDeletesCheckedAndLongPressedMessages() {
        loginAs(PHONE);
        MessageUI2 ui = open(new Intent());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ui.findViewById(R.id.pst_vip_myorder_tab)).getChildAt(0);
        // The second tab is selected and given a second to settle; its edit bar then offers delete
        // while the unread tab's bar stays hidden.
        assertTrue(tabs.getChildAt(1).performClick());
        idleFor(1000);
        ListView all = list(ui, RecentNewsFrag.class);
        View bar = bar(ui, RecentNewsFrag.class);
        click(ui, R.id.title_btn_rl_btn);
        idleFor(100);
        assertEquals("完成", text(ui, R.id.title_btn_rl_btn));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, bar(ui, HistoricalNewsFrag.class).getVisibility());
        assertEquals("删除", ((TextView) bar.findViewById(R.id.tvDelete)).getText().toString());

        assertTrue(bar.findViewById(R.id.rl_sc).performClick());
        assertEquals("请选择要删除的消息!", lastToast());
        assertTrue(box(all, 0).performClick());
        assertTrue(box(all, 1).performClick());
        idleFor(100);
        List<MessageBean.ListBean> picked = checked(all);
        // Deleting the two checked rows drops the count from 10 to 8 and sends their ids to
        // batchUpdateForDel.
        assertTrue(bar.findViewById(R.id.rl_sc).performClick());
        waitFor("deleted", () -> all.getCount() == 8);
        assertEquals(ids(picked), server.received("batchUpdateForDel").get(0).get("expDtoList"));

        // The head row after the batch delete is kept for the long-press check. Cancelling the
        // dialog leaves 8 rows, while confirming drops one locally to 7 and sends
        // delExpByTypeAndId with its id. Neither path reloads the list, so getQueyExpByImei is
        // still at one call.
        MessageBean.ListBean kept = item(all, 0);
        longPress(all, 0);
        DeleteItemDialog ask = (DeleteItemDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(ask.findViewById(R.id.tv_delete_cancel).performClick());
        assertFalse(ask.isShowing());
        assertEquals(8, all.getCount());
        longPress(all, 0);
        DeleteItemDialog sure = (DeleteItemDialog) ShadowDialog.getLatestDialog();
        assertTrue(sure.findViewById(R.id.tv_delete_ok).performClick());
        assertFalse(sure.isShowing());
        assertEquals(7, all.getCount());
        waitFor("delete one", () -> server.received("delExpByTypeAndId").size() == 1);
        assertEquals(kept.getId(), server.received("delExpByTypeAndId").get(0).get("id"));
        assertEquals(1, server.received("getQueyExpByImei").size());

        // A refresh fetches the list again: ten rows come back, and none of the three deleted ids
        // is among them.
        all.setSelection(0);
        idleFor(100);
        pullDown(all);
        waitFor("history refreshed", () -> server.received("getQueyExpByImei").size() == 2);
        waitFor("history list", () -> all.getCount() == 10);
        List<String> left = new ArrayList<>();
        for (MessageBean.ListBean b : listed(all)) left.add(b.getId());
        for (MessageBean.ListBean gone : List.of(picked.get(0), picked.get(1), kept)) {
            assertFalse(left.contains(gone.getId()));
        }
    }

    @Test
    public void expiredSessionShowsServerMessageAndReturnsToLogin() {
        loginAs(PHONE);
        // With the stored token replaced, opening the screen must finish it, show the server's
        // message, start LoginUI2 and leave the stored token empty.
        AppConfig.getInstance().setImeiAndTokenInfo(VIN, "expired", true);
        MessageUI2 ui = start(MessageUI2.class);
        waitFor("login", () -> ui.isFinishing());
        assertEquals("登录已失效，请重新登录", lastToast());
        Intent next = nextStarted(ui);
        assertEquals(LoginUI2.class.getName(), next.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(AppConfig.getInstance().getmToken()));
    }

    private MessageUI2 open(Intent intent) {
        // setClass keeps any extras of the given intent, so the intent captured from the mall can
        // be replayed here.
        MessageUI2 ui = start(MessageUI2.class, intent.setClass(RuntimeEnvironment.getApplication(), MessageUI2.class));
        // Both lists must reach ten rows before the test goes on; the extra idle lets the row
        // views be laid out for getChildAt.
        waitFor("lists", () -> list(ui, HistoricalNewsFrag.class).getCount() == 10 && list(ui, RecentNewsFrag.class).getCount() == 10);
        idleFor(100);
        return ui;
    }

    private static View page(MessageUI2 ui, Class<?> cls) {
        // The first fragment of the given class supplies the root view; if none matches, the
        // AssertionError names the class so the failure is clear.
        for (Fragment f : ui.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls);
    }

    private static ListView list(MessageUI2 ui, Class<?> cls) {
        // Both fragments use the same list id, so the fragment class alone decides which list is
        // returned.
        return page(ui, cls).findViewById(R.id.lv_home_hot_research);
    }

    private static View bar(MessageUI2 ui, Class<?> cls) {
        return page(ui, cls).findViewById(R.id.ll_v);
    }

    private static MessageBean.ListBean item(ListView lv, int i) {
        // Reads by adapter position, which holds for rows scrolled out of view, unlike getChildAt.
        return (MessageBean.ListBean) lv.getAdapter().getItem(i);
    }

    private static List<MessageBean.ListBean> listed(ListView lv) {
        List<MessageBean.ListBean> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) out.add(item(lv, i));
        return out;
    }

    private static CheckBox box(ListView lv, int visibleRow) {
        // visibleRow indexes the list's child views, so it equals the adapter position only while
        // the list is scrolled to its top.
        return lv.getChildAt(visibleRow).findViewById(R.id.cb_message_check);
    }

    /** The rows whose box the list shows checked. */
    private static List<MessageBean.ListBean> checked(ListView lv) {
        List<MessageBean.ListBean> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            // A fresh row view is built from the adapter for every position, so rows out of view
            // count too and each checkbox state comes from the adapter's own binding.
            CheckBox cb = lv.getAdapter().getView(i, null, lv).findViewById(R.id.cb_message_check);
            if (cb.isChecked()) out.add(item(lv, i));
        }
        return out;
    }

    private static String ids(List<MessageBean.ListBean> beans) {
        StringBuilder s = new StringBuilder("[");
        for (MessageBean.ListBean b : beans) {
            // The comma is added only once the builder holds more than the opening bracket. For
            // example, ids 5 and 6 with type 2 give [{"id":"5","type":"2"},{"id":"6","type":"2"}].
            s.append(s.length() > 1 ? "," : "").append("{\"id\":\"").append(b.getId()).append("\",\"type\":\"").append(b.getType()).append("\"}");
        }
        return s.append("]").toString();
    }

    /** Holds a finger on the visible row past the long-press time. */
    private static void longPress(ListView lv, int visibleRow) {
        View row = lv.getChildAt(visibleRow);
        // The touch lands at the row's vertical middle in list coordinates; the second between
        // down and up lets the long-press timeout pass before the finger lifts.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        idleFor(1000);
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y, 0));
        idleFor(100);
    }

    /** Scrolls to the last row, then pulls up on the refresh layout. */
    private static void pullUpAtEnd(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        idleFor(100);
        // Dragging from 300 to 60 moves the finger 240 px upward.
        pull(lv, 300, 60);
    }

    /** Pulls the list down from its top; the spinner shows and, once it settles, refreshes (Robolectric does not
     *  run the settle animation, so the listener it ends in is called here). */
    private static void pullDown(ListView lv) {
        RefreshLayout layout = (RefreshLayout) lv.getParent();
        pull(lv, 50, 350);
        // The 300 px drag must have started a refresh, otherwise the test fails here rather than
        // waiting.
        assertTrue(layout.isRefreshing());
        layout.onRefresh();
        // Waits until the refresh handler finishes and hides the spinner, so the next assertions
        // see the reloaded rows.
        waitFor("spinner gone", () -> !layout.isRefreshing());
    }

    /** A finger drag on the list's refresh layout from y0 to y1. */
    private static void pull(ListView lv, float y0, float y1) {
        View layout = (View) lv.getParent();
        long t = SystemClock.uptimeMillis();
        // The drag passes through a quarter and a half of the way before the end. For example, 50
        // to 350 gives 50, 125, 200 and 350, with moves 20 ms apart and the up event at 100 ms.
        float[] ys = {y0, y0 + (y1 - y0) / 4, y0 + (y1 - y0) / 2, y1};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y1, 0));
        idleFor(1000);
    }
}
