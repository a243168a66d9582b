/*
 * Checks community friends and groups end to end against the test service, each test starting from
 * two registered users and driving real screens. Tests open CommunityActivity on a tab index, or a
 * CommunityFriendDetailActivity with a source ("list" or "add") and a target user. They then tap
 * views and check toasts, visibility or list rows. Checks on empty input answer at once, while
 * server answers are awaited. IM side effects are set up through the im helper and read back from
 * the app's log.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.obtevio.live.activity.CommunityActivity;
import com.obtevio.live.activity.CommunityFriendDetailActivity;
import com.obtevio.live.activity.CommunityFriendVerifyActivity;
import com.obtevio.live.activity.CommunityGroupDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Community: friends and groups, find a user, friend request, remark, delete, signature. */
public class CommunityTest extends CommunityBase {
    @Test
    public void friendAndGroupListsOpenTheFriendAndTheGroup() throws Exception {
        twoUsers();
        friends();
        // LIN creates the group with the first user as a member, and the response's data.groupID
        // is later compared with the GroupId extra.
        JsonObject group = im("im/createGroup", LIN, "name", "Parents of class 3", "members", ME);
        CommunityActivity community = community(1);

        View friendRow = row(content(community), R.id.view_friend_list, 0);
        assertEquals("Lin Mei", text(friendRow, R.id.text_name));
        // Tapping a friend row only starts the detail screen; its intent is read back rather than
        // run, carrying src "list" and the friend's UserName.
        friendRow.findViewById(R.id.layout).performClick();
        Intent open = shadowOf(community).getNextStartedActivity();
        assertEquals(CommunityFriendDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("list", open.getStringExtra("src"));
        assertEquals(LIN, open.getStringExtra("UserName"));

        View toggle = community.findViewById(R.id.layout_container).findViewById(R.id.layout_btn);
        toggle.performClick(); // the toggle turns, then shows the groups
        // One second of main-looper time lets the toggle's turn finish before the list visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, community.findViewById(R.id.view_friend_list).getVisibility());
        View groupRow = row(content(community), R.id.view_group_list, 0);
        assertEquals("Parents of class 3", text(groupRow, R.id.text_name));
        groupRow.findViewById(R.id.layout).performClick();
        CommunityGroupDetailActivity groupDetail = next(community, CommunityGroupDetailActivity.class);
        assertEquals(group.getAsJsonObject("data").get("groupID").getAsInt(),
                groupDetail.getIntent().getIntExtra("GroupId", 0));

        // A second tap turns the toggle back and restores the friend list.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, community.findViewById(R.id.view_friend_list).getVisibility());
    }

    @Test
    public void findAUserByPhone() {
        twoUsers();
        CommunityActivity community = community(0);
        click(community, R.id.image_add);
        click(community, R.id.text_add_friend);
        View dialog = community.findViewById(R.id.layout_dialog);

        // An empty phone field is refused locally, so the toast is there at once without waiting.
        dialog.findViewById(R.id.image_search).performClick();
        assertEquals("Please enter a phone number", toast());

        type(dialog, R.id.edit_phone, "13999999999");
        dialog.findViewById(R.id.image_search).performClick();
        // An unknown number needs a round trip to the server, so its message is awaited.
        await("the miss", () -> "用户不存在".equals(toast()));

        // Spaces around the number do not stop the match.
        type(dialog, R.id.edit_phone, " " + LIN + " ");
        dialog.findViewById(R.id.image_search).performClick();
        View found = row((ViewGroup) dialog, R.id.view_recycler, 0);
        assertEquals("Lin Mei", text(found, R.id.text_name));
        assertEquals(LIN, text(found, R.id.text_phone));
        found.findViewById(R.id.layout).performClick();
        CommunityFriendDetailActivity detail = next(community, CommunityFriendDetailActivity.class);
        // For someone who is not a friend, the profile offers add and hides delete, the reverse of
        // a friend's profile.
        await("a stranger's profile", () -> detail.findViewById(R.id.text_add).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.text_delete).getVisibility());
    }

    @Test
    public void aFriendRequestWithItsMessageReachesTheOtherUser() {
        twoUsers();
        CommunityFriendDetailActivity detail = detail("add", LIN);
        click(detail, R.id.text_add);
        CommunityFriendVerifyActivity verify = next(detail, CommunityFriendVerifyActivity.class);

        // A message of only spaces counts as empty and is refused before anything is sent.
        type(verify.findViewById(R.id.layout), R.id.edit_content, "   ");
        click(verify, R.id.text_send);
        assertEquals("Please write a message for your request", toast());

        type(verify.findViewById(R.id.layout), R.id.edit_content, "I am Tom's father");
        click(verify, R.id.text_send);
        await("the request sent", verify::isFinishing);

        // Clearing the log first means only what LIN's login prints is searched.
        ShadowLog.clear();
        imLogin(LIN); // Lin's app hears of it the next time it talks to the IM server
        settle();
        // The received request is logged under the tag Rebel, and both its reason and the sender's
        // username must appear there.
        String log = ShadowLog.getLogsForTag("Rebel").toString();
        assertTrue(log, log.contains("reason: I am Tom's father") && log.contains("fromUsername: " + ME));
    }

    @Test
    public void aRequestToOneselfIsRefused() {
        twoUsers();
        CommunityFriendDetailActivity detail = detail("add", ME);
        click(detail, R.id.text_add);
        CommunityFriendVerifyActivity verify = next(detail, CommunityFriendVerifyActivity.class);
        type(verify.findViewById(R.id.layout), R.id.edit_content, "hello");
        click(verify, R.id.text_send);
        // The refusal comes from the server, so it is awaited, and the verify screen stays open.
        await("the refusal", () -> "目标不能为自己".equals(toast()));
        assertFalse(verify.isFinishing());
    }

    @Test
    public void aFriendsProfileTakesARemark() throws Exception {
        twoUsers();
        friends();
        CommunityFriendDetailActivity detail = detail("list", LIN);
        View info = detail.findViewById(R.id.view_info);
        assertEquals("Lin Mei", text(info, R.id.text_name));
        assertEquals("Phone: " + LIN, text(info, R.id.text_phone));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_delete).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.text_add).getVisibility());

        // Saving without text is refused locally with a toast.
        click(detail, R.id.view_note);
        View dialog = detail.findViewById(R.id.layout_container);
        dialog.findViewById(R.id.text_btn).performClick();
        assertEquals("Please enter a remark", toast());

        type(dialog, R.id.edit_note, "Tom's dad");
        dialog.findViewById(R.id.text_btn).performClick();
        // Once saved, the remark replaces the shown name, the nickname line keeps the user's own
        // name, and the dialog closes.
        await("the remark", () -> "Tom's dad".equals(text(info, R.id.text_name)));
        assertEquals("Nickname: Lin Mei", text(info, R.id.text_nickname));
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void deletingAFriendTakesThemOffTheList() throws Exception {
        twoUsers();
        friends();
        // The activity is built through a controller rather than community() so the test can pause
        // and resume it later.
        ActivityController<CommunityActivity> controller = Robolectric.buildActivity(CommunityActivity.class).setup();
        CommunityActivity community = controller.get();
        click(community, R.id.view_tab_1);
        // Waiting for the first friend row means the list had loaded one friend, so the later zero
        // count shows the deletion.
        row(content(community), R.id.view_friend_list, 0);

        CommunityFriendDetailActivity detail = detail("list", LIN);
        click(detail, R.id.text_delete);
        View dialog = detail.findViewById(R.id.layout_container);
        // Delete first asks for confirmation, naming the friend.
        assertEquals("Delete your friend Lin Mei?", text(dialog, R.id.text_content));
        dialog.findViewById(R.id.text_done).performClick();
        await("the profile closed", detail::isFinishing);

        controller.pause().resume(); // back on the community screen, its list refreshes
        await("the empty list", () -> rows(content(community), R.id.view_friend_list) == 0);
    }

    @Test
    public void settingMySignature() {
        twoUsers();
        // Tab index 3 is the personal page, and its setting hint shows while no signature is set.
        CommunityActivity community = community(3);
        View personal = content(community);
        assertEquals("Phone: " + ME, text(personal, R.id.text_phone));
        assertEquals("Name: Lin Mei", text(personal, R.id.text_name));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.text_setting).getVisibility());

        click(community, R.id.layout_area);
        View dialog = community.findViewById(R.id.layout_dialog);
        // An empty signature is refused locally.
        dialog.findViewById(R.id.text_btn).performClick();
        assertEquals("Please enter a signature", toast());

        type(dialog, R.id.edit_content, "Learning every day");
        dialog.findViewById(R.id.text_btn).performClick();
        // After the save toast, the signature is on the page, the hint is gone and the dialog is
        // closed.
        await("the saved toast", () -> "Saved".equals(toast()));
        assertEquals("Learning every day", text(personal, R.id.text_content));
        assertEquals(View.GONE, personal.findViewById(R.id.text_setting).getVisibility());
        assertEquals(View.GONE, dialog.getVisibility());
    }
}
