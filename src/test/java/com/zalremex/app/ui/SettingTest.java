/*
 * Covers personal settings: nickname through RenameUI, gender through GenderUI, and a portrait
 * from album or camera, all saved to the server. It also checks the save rules and the
 * unsaved-changes dialog on leaving, plus cache clearing, the push switch, and the password and
 * privacy links. Screens started for a result do not run on their own: tapForResult captures the
 * request, the test starts the target with that intent, and receiveResult hands its code and
 * intent back to SettingUI. pickPicture, albumResult and cameraResult fake the picture picker's
 * answer and are package-visible.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;
import com.zalremex.app.utils.BitmapmUtil;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.SwitchButton;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Personal settings (SettingUI, RenameUI, GenderUI). */
public class SettingTest extends AppTestBase {

    private SettingUI openFromMenu() {
        loginAs(PHONE);
        return start(SettingUI.class, MenuTest.settingsIntent());
    }

    private static ShadowActivity.IntentForResult tapForResult(Activity screen, int id) {
        passClickGuard();
        click(screen, id);
        // Returns the latest request started for a result, so the test can start the target itself
        // with its intent.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** In the open picture sheet, picks from the album or the camera; the picker answers with result. */
    static void pickPicture(Activity screen, boolean album, Intent result) {
        // The picture sheet is the application's latest popup window. The picker intent's action
        // must be ACTION_GET_CONTENT for the album and ACTION_IMAGE_CAPTURE for the camera, and it
        // is answered with RESULT_OK.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(sheet.findViewById(album ? R.id.tv_album : R.id.tv_camera).performClick());
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(album ? Intent.ACTION_GET_CONTENT : MediaStore.ACTION_IMAGE_CAPTURE, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    static Bitmap picture(int color) {
        // A solid 64 by 64 ARGB picture, so encoding and decoding yield a real bitmap.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A gallery result: a content Uri whose stream is a PNG picture. */
    static Intent albumResult(String name, int color) {
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(color).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG bytes are registered under the Uri, so the screen reading that Uri gets the
        // picture; a distinct name per call gives a distinct Uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    static Intent cameraResult() {
        // The camera answer carries the bitmap itself in the "data" extra rather than a Uri.
        return new Intent().putExtra("data", picture(0xFF3366CC));
    }

    /** The last view of the latest dialog whose text contains text. */
    private static View dialogText(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches on contained text; with no match, get throws and fails the
        // test.
        return found.get(found.size() - 1);
    }

    @Test
    public void editAndSaveProfile() {
        SettingUI setting = openFromMenu();
        // The seeded profile is shown on entry, including a portrait drawable.
        assertEquals("张先生", text(setting, R.id.presonal_name_text));
        assertEquals("男", text(setting, R.id.presonal_gender_text));
        assertEquals(PHONE, text(setting, R.id.presonal_phone_text));
        ImageView portrait = setting.findViewById(R.id.iv_vip_info_modify_headimg);
        assertNotNull(portrait.getDrawable());

        ShadowActivity.IntentForResult rename = tapForResult(setting, R.id.presonal_name);
        // RenameUI receives the current name as the "name" extra. An empty field only toasts and
        // stays open, while a valid name ends with result code 2.
        assertEquals("张先生", rename.intent.getStringExtra("name"));
        RenameUI renameUI = start(RenameUI.class, rename.intent);
        EditText field = renameUI.findViewById(R.id.rename);
        field.setText("");
        click(renameUI, R.id.title_btn_rl_btn);
        assertEquals("请输入昵称", lastToast());
        assertFalse(renameUI.isFinishing());
        field.setText("王五");
        click(renameUI, R.id.title_btn_rl_btn);
        assertEquals(2, shadowOf(renameUI).getResultCode());
        shadowOf(setting).receiveResult(rename.intent, 2, shadowOf(renameUI).getResultIntent());

        ShadowActivity.IntentForResult gender = tapForResult(setting, R.id.presonal_gender);
        GenderUI genderUI = start(GenderUI.class, gender.intent);
        // Choosing the woman option and confirming changes the shown gender once the result is
        // handed back.
        click(genderUI, R.id.gender_woman);
        click(genderUI, R.id.title_btn_rl_btn);
        shadowOf(setting).receiveResult(gender.intent, shadowOf(genderUI).getResultCode(), shadowOf(genderUI).getResultIntent());
        assertEquals("王五", text(setting, R.id.presonal_name_text));
        assertEquals("女", text(setting, R.id.presonal_gender_text));
        gender = tapForResult(setting, R.id.presonal_gender); // confirm at once: the shown gender stays
        genderUI = start(GenderUI.class, gender.intent);
        click(genderUI, R.id.title_btn_rl_btn);
        shadowOf(setting).receiveResult(gender.intent, shadowOf(genderUI).getResultCode(), shadowOf(genderUI).getResultIntent());
        assertEquals("女", text(setting, R.id.presonal_gender_text));

        // The seeded portrait string and drawable are kept so the test can see that a picked
        // picture replaces both. Saving sends nickname, gender and a new portrait string that
        // decodes to a bitmap, and stores the nickname locally.
        String seedPortrait = server.account(PHONE).get("headPortrait");
        Drawable seedShown = portrait.getDrawable();
        tapForResult(setting, R.id.presonal_img);
        pickPicture(setting, true, albumResult("7", 0xFFCC3333));
        waitFor("picked portrait shown", () -> portrait.getDrawable() != seedShown);
        click(setting, R.id.title_btn_rl_btn);
        waitForToast("保存成功");
        assertTrue(setting.isFinishing());
        assertEquals("王五", server.account(PHONE).get("nickname"));
        assertEquals("女", server.account(PHONE).get("gender"));
        String sent = server.account(PHONE).get("headPortrait");
        assertNotEquals(seedPortrait, sent);
        assertNotNull(BitmapmUtil.stringtoBitmap(sent));
        assertEquals("王五", SpUtil.getInstance().getStringValue("nickName"));
    }

    @Test
    public void saveChecksAndUnsavedLeaving() {
        loginAs(PHONE);
        // Saving checks the portrait, then the nickname, then the gender, toasting for the first
        // one missing; none of these rounds sends a save request.
        SettingUI empty = start(SettingUI.class); // no settings yet: every field empty
        click(empty, R.id.title_btn_rl_btn);
        assertEquals("请选择图像", lastToast());
        tapForResult(empty, R.id.presonal_img);
        pickPicture(empty, false, cameraResult());
        click(empty, R.id.title_btn_rl_btn);
        assertEquals("请填写昵称", lastToast());
        Intent rename = tapForResult(empty, R.id.presonal_name).intent;
        shadowOf(empty).receiveResult(rename, 2, new Intent().putExtra("name", "小王"));
        click(empty, R.id.title_btn_rl_btn);
        assertEquals("请设置性别", lastToast());
        assertTrue(server.received("setSavePersonalSettings").isEmpty());

        // back with unsaved changes asks first
        empty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("信息未保存，确定退出吗?", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(ask.findViewById(R.id.tv_cancel).performClick()); // 退出
        assertTrue(empty.isFinishing());
        assertTrue(server.received("setSavePersonalSettings").isEmpty());

        // Leaving with a changed portrait through the back button shows the same dialog; tv_ok
        // saves, toasts success and then finishes.
        SettingUI setting = start(SettingUI.class, MenuTest.settingsIntent());
        String seed = server.account(PHONE).get("headPortrait");
        tapForResult(setting, R.id.presonal_img);
        pickPicture(setting, false, cameraResult());
        click(setting, R.id.back);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick()); // 保存并退出
        waitForToast("保存成功");
        assertTrue(setting.isFinishing());
        assertNotEquals(seed, server.received("setSavePersonalSettings").get(0).get("headPortrait"));

        // With nothing changed, the back button finishes at once without a dialog.
        SettingUI unchanged = start(SettingUI.class, MenuTest.settingsIntent());
        click(unchanged, R.id.back);
        assertTrue(unchanged.isFinishing());
    }

    @Test
    public void cachePushPasswordAndPrivacy() throws IOException {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        // 3072 zero bytes in the cache directory show as 3.00KB (3072 / 1024). After clearing, the
        // label reads 0K and the file is gone, and a second tap only reports that the cache is
        // empty.
        Files.write(junk.toPath(), new byte[3072]);
        SettingUI setting = openFromMenu();
        assertEquals("3.00KB", text(setting, R.id.presonal_clear_cache_text));
        passClickGuard();
        click(setting, R.id.presonal_clear_cache);
        assertNotNull(dialogText("确定清除本地缓存3.00KB?"));
        assertTrue(dialogText("确定").performClick()); // the OK button comes last
        assertEquals("0K", text(setting, R.id.presonal_clear_cache_text));
        assertFalse(junk.exists());
        passClickGuard();
        click(setting, R.id.presonal_clear_cache);
        assertNotNull(dialogText("本地暂无缓存"));

        // Push starts enabled. Switching it off stops JPush, a newly opened SettingUI shows it
        // still off, and switching it on there resumes push.
        SwitchButton push = setting.findViewById(R.id.message_switch_settings);
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(setting));
        SettingUI again = start(SettingUI.class);
        SwitchButton remembered = again.findViewById(R.id.message_switch_settings);
        assertFalse(remembered.isChecked());
        remembered.performClick();
        assertFalse(JPushInterface.isPushStopped(again));

        passClickGuard();
        // The password entry opens FindPasswordUI with type "0", and the privacy link opens
        // WebLicenseActivity.
        click(again, R.id.resubmit_password);
        Intent password = nextStarted(again);
        assertEquals(FindPasswordUI.class.getName(), password.getComponent().getClassName());
        assertEquals("0", password.getStringExtra("type"));
        click(again, R.id.tv_yinsi);
        assertEquals(WebLicenseActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
