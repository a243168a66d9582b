/*
 * Robolectric tests of PersonalMainActivity. Each starts with a registered user, opens the screen
 * and waits until the profile name "Lin Mei" has loaded from ServiceStandIn. Panels such as the
 * avatar presets, the password form and the lists appear inside layout_container, so panel() is
 * the container's first child and panelOpen() tells whether an action is still pending. Most tests
 * treat the panel closing as the sign that the service call finished. user is the service's own
 * map for this account, so saved changes are checked by reading it directly.
 */
package com.obtevio.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obtevio.live.activity.PersonalMainActivity;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.TokenManager;
import com.tencent.tauth.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.service.ServiceStandIn;

/** PersonalMainActivity and its panels. */
public class AccountPersonalTest extends AppTest {
    private PersonalMainActivity personal;
    private Map<String, Object> user;

    @Before
    public void openPersonal() {
        registerUser("13900000001", "secret1");
        user = service.user("13900000001");
        personal = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        // Waiting for the loaded name keeps the tests from typing into fields that the profile
        // response would then overwrite.
        await("the profile", () -> "Lin Mei".equals(field(R.id.view_name, R.id.edit_content)));
    }

    private String field(int view, int id) {
        return AppTest.text(personal.findViewById(view), id);
    }

    private View panel() {
        return ((ViewGroup) personal.findViewById(R.id.layout_container)).getChildAt(0);
    }

    private boolean panelOpen() {
        return personal.findViewById(R.id.layout_container).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the text of view id inside the row at position of a list.
     */
    private static String text(View parent, int position, int id) {
        return AppTest.text(item(parent, position), id);
    }

    @Test
    public void profileShowsAndSavesOnBackButNotWithAnEmptyName() {
        // Phone, invite code and birthday are plain text views, while name and Alipay account are
        // editable fields.
        assertEquals("13900000001", field(R.id.view_phone, R.id.text_content));
        assertEquals(user.get("invite_code"), field(R.id.view_invite_code, R.id.text_content));
        assertEquals("1990/01/01", field(R.id.view_birthday, R.id.text_content));
        assertEquals("lin@example.com", field(R.id.view_ali_account, R.id.edit_content));

        // A name made of one space counts as empty, so the name is trimmed before the check.
        type(personal.findViewById(R.id.view_name), R.id.edit_content, " ");
        // Going back saves the profile; the name is checked before the Alipay account, and a
        // failed check keeps the screen open.
        personal.onBackPressed();
        assertEquals(personal.getString(R.string.personal_name_is_empty), toast());
        type(personal.findViewById(R.id.view_name), R.id.edit_content, "Mei");
        type(personal.findViewById(R.id.view_ali_account), R.id.edit_content, "");
        personal.onBackPressed();
        assertEquals(personal.getString(R.string.personal_ali_account_is_empty), toast());
        settle();
        assertFalse(personal.isFinishing());

        type(personal.findViewById(R.id.view_ali_account), R.id.edit_content, "mei@example.com");
        // layout_btn is tapped here, and the saved profile below has user_sex "2".
        click(personal, R.id.layout_btn);
        click(personal, R.id.view_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March and the field shows 1995/03/07.
        picker.updateDate(1995, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("1995/03/07", field(R.id.view_birthday, R.id.text_content));
        personal.onBackPressed();
        await("the save", () -> personal.isFinishing());
        assertEquals("Mei", user.get("user_account"));
        assertEquals("2", user.get("user_sex"));
        assertEquals("mei@example.com", user.get("alipay_account"));
        // The birthday is saved as epoch milliseconds of local midnight on the picked day,
        // computed here in the device's default zone.
        assertEquals(String.valueOf(LocalDate.of(1995, 3, 7).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()),
                user.get("user_birthday"));
    }

    @Test
    public void avatarComesFromThePresetsOrFromAnOwnPicture() throws Exception {
        click(personal, R.id.image_change);
        View portraits = panel();
        // Six preset portraits come from the service; tapping row 2 saves that preset's img_url
        // from account.json and closes the panel.
        await("the presets", () -> itemCount(portraits) == 6);
        item(portraits, 2).performClick();
        await("the preset chosen", () -> !panelOpen());
        assertEquals(ServiceStandIn.data("account.json").getAsJsonArray("portraits").get(2).getAsJsonObject()
                .get("img_url").getAsString(), user.get("user_head_portrait"));

        click(personal, R.id.image_change);
        await("the presets", () -> itemCount(panel()) == 6);
        item(panel(), 5).performClick();
        settle();
        // The picture button is only exercised with the storage permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(personal, R.id.image_pic_btn);
        Intent pick = shadowOf(personal).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(personal.getExternalCacheDir(), "picked.jpg");
        // These bytes are written to both the picked file and the crop output and must come back
        // unchanged from the upload.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(photo);
        }
        // The pick result is a file Uri, and the crop request must point at that same Uri.
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(personal).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop result carries no data, so the cropped picture is expected as portrait.jpg in
        // the external cache, written here first.
        try (FileOutputStream out = new FileOutputStream(new File(personal.getExternalCacheDir(), "portrait.jpg"))) {
            out.write(photo);
        }
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, null);
        await("the upload", () -> !panelOpen());
        String portrait = (String) user.get("user_head_portrait");
        // The stored portrait is text with a prefix up to the first comma, followed by the file's
        // bytes in Base64.
        assertArrayEquals(photo, Base64.getDecoder().decode(portrait.substring(portrait.indexOf(',') + 1)));
    }

    @Test
    public void passwordChangeStoresTheNewToken() {
        // The token from registration is kept to show that it gets replaced.
        String oldToken = TokenManager.getInstance().getToken(personal);
        click(personal, R.id.image_modify_pwd);
        View panel = panel();
        type(panel.findViewById(R.id.view_old_pwd), R.id.edit_content, "secret1");
        type(panel.findViewById(R.id.view_new_pwd), R.id.edit_content, "short");
        type(panel.findViewById(R.id.view_confirm_pwd), R.id.edit_content, "short");
        click(personal, R.id.image_submit);
        // "short" has five characters and is refused on the device before any request is sent.
        assertEquals(personal.getString(R.string.tip_pwd_is_too_short), toast());
        type(panel.findViewById(R.id.view_old_pwd), R.id.edit_content, "wrong11");
        type(panel.findViewById(R.id.view_new_pwd), R.id.edit_content, "secret9");
        type(panel.findViewById(R.id.view_confirm_pwd), R.id.edit_content, "secret9");
        click(personal, R.id.image_submit);
        // A wrong old password reaches the service, whose message is shown while the panel stays
        // open.
        await("the refusal", () -> "the old password is wrong".equals(toast()));
        assertTrue(panelOpen());

        type(panel.findViewById(R.id.view_old_pwd), R.id.edit_content, "secret1");
        click(personal, R.id.image_submit);
        await("the change", () -> !panelOpen());
        String newToken = TokenManager.getInstance().getToken(personal);
        // A password change issues a new token, stores it on the device and makes the service
        // forget the old one.
        assertNotEquals(oldToken, newToken);
        assertTrue(service.tokens.containsKey(newToken));
        assertFalse(service.tokens.containsKey(oldToken));
        // The service stores the MD5 hex of the new password, the same form that login and
        // registration send.
        assertEquals(StatusBarUtil.encryptPassword("secret9"), user.get("user_password"));
        // The form is emptied once the change succeeds.
        assertEquals("", AppTest.text(panel.findViewById(R.id.view_old_pwd), R.id.edit_content));
    }

    @Test
    public void feedbackIsSentButNotEmpty() {
        click(personal, R.id.image_evaluate);
        click(personal, R.id.image_submit);
        // An empty feedback is refused before anything is sent.
        assertEquals(personal.getString(R.string.tip_personal_feedback_is_empty), toast());
        type(panel(), R.id.edit_content, "More courses for parents, please.");
        click(personal, R.id.image_submit);
        await("the feedback", () -> !panelOpen());
        // The text is stored as the user's first feedback entry.
        assertEquals("More courses for parents, please.", ((List<?>) user.get("feedbacks")).get(0));
    }

    @Test
    public void systemMessagesListWhatTheServiceSent() {
        personal.findViewById(R.id.view_msg).performClick();
        settle();
        View messages = panel();
        // The only message is the welcome one, and its text includes this user's invite code.
        await("the messages", () -> itemCount(messages) == 1);
        assertEquals("Welcome", text(messages, 0, R.id.text_title));
        assertEquals("Your account is ready. Your invite code is " + user.get("invite_code") + ".",
                text(messages, 0, R.id.text_content));
    }

    @Test
    public void payRecordsListTheRegistrationFee() {
        personal.findViewById(R.id.view_pay_record).performClick();
        settle();
        View records = panel();
        await("the records", () -> itemCount(records) == 1);
        // The one payment is the registration fee, named "register" and shown as 99.00.
        assertEquals("register", text(records, 0, R.id.text_name));
        assertEquals("支付宝支付", text(records, 0, R.id.text_type));
        assertEquals("99.00", text(records, 0, R.id.text_money));
    }

    @Test
    public void shareHandsTheServicesTextToQqAndWechat() {
        click(personal, R.id.image_share);
        // The share info arrives after the panel opens, so QQ is tapped again on each poll until a
        // share is recorded, and never after that.
        await("the QQ share once the share info is in", () -> {
            if (c_2.lastShare == null) {
                personal.findViewById(R.id.image_qq_chat).performClick();
            }
            return c_2.lastShare != null;
        });
        Bundle share = c_2.lastShare;
        assertEquals("Join me on Obtevio Live", share.getString("title"));
        // The summary carries the invite code, and the target link ends with it as the code
        // parameter.
        assertTrue(share.getString("summary").contains((String) user.get("invite_code")));
        assertEquals("http://127.0.0.1/invite?code=" + user.get("invite_code"), share.getString("targetUrl"));
        assertEquals("http://127.0.0.1/share/logo.png", share.getString("imageUrl"));
        // Clearing the recorded share means the next check sees only the QQ zone share.
        c_2.lastShare = null;
        click(personal, R.id.image_qq_space);
        // The QQ zone share passes its image as a list of URLs rather than a single string.
        assertEquals("http://127.0.0.1/share/logo.png", c_2.lastShare.getStringArrayList("imageUrl").get(0));

        ShadowLog.clear();
        click(personal, R.id.image_wx_chat);
        // The WeChat tap is confirmed by a log line that mentions sendReq.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("sendReq")));
    }
}
