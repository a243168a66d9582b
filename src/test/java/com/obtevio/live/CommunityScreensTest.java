/*
 * Walks through each community screen from the entry a user would tap, and checks which activity
 * starts, the extras it receives and that its lists fill. count reads a RecyclerView's adapter
 * item count for a list inside a given view. Tests chain next from one activity to the one it
 * started, calling settle or await before reading lists that load asynchronously. The last test
 * drives the create-group, photo pager and post dialogs inside CommunityActivity, including the
 * order in which back presses close them.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obtevio.live.activity.CommunityActivity;
import com.obtevio.live.activity.CommunityFriendChatActivity;
import com.obtevio.live.activity.CommunityFriendDetailActivity;
import com.obtevio.live.activity.CommunityGroupChatActivity;
import com.obtevio.live.activity.CommunityGroupDetailActivity;
import com.obtevio.live.activity.CommunityGroupDetailMemberActivity;
import com.obtevio.live.activity.CommunityMsgDetailActivity;
import com.obtevio.live.activity.CommunityOtherSpaceActivity;
import com.obtevio.live.activity.PersonalMainActivity;
import com.obtevio.live.info.CommunityMsgInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every community screen opens from its entry, with its extras, and shows what its code gives it. */
public class CommunityScreensTest extends CommunityBase {

    private static int count(View screen, int listId) {
        // Reads the adapter's item count for the RecyclerView with listId inside screen; the cast
        // fails if that id is another kind of view.
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void chatsGroupsAndTheirDetailsOpenFromTheirEntries() throws Exception {
        twoUsers();
        // LIN creates a group with ME and posts in it, so ME's chat list has a row to open.
        String group = im("im/createGroup", LIN, "name", "Parents of class 3", "members", ME).getAsJsonObject("data").get("groupID").getAsString();
        im("im/sendMessage", LIN, "target_type", "group", "target", group, "text", "Welcome");
        PersonalMainActivity personal = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        // The community opens from the personal main screen.
        click(personal, R.id.view_community);
        CommunityActivity community = next(personal, CommunityActivity.class);
        assertEquals("Chats", text(community.findViewById(R.id.view_title), R.id.text_title));

        View chat = row(content(community), R.id.view_recycler, 0);
        chat.findViewById(R.id.layout).performClick();
        CommunityGroupChatActivity groupChat = next(community, CommunityGroupChatActivity.class);
        settle();
        assertTrue(count(groupChat.findViewById(android.R.id.content), R.id.view_recycler) > 0);

        click(groupChat, R.id.layout_setting);
        CommunityGroupDetailActivity groupDetail = next(groupChat, CommunityGroupDetailActivity.class);
        // Opened from a chat's settings, the details receive src chat.
        assertEquals("chat", groupDetail.getIntent().getStringExtra("src"));
        settle();
        assertTrue(count(groupDetail.findViewById(R.id.view_member), R.id.view_recycler) > 0);

        // text_more opens the full member screen for the same group.
        click(groupDetail, R.id.text_more);
        CommunityGroupDetailMemberActivity members = next(groupDetail, CommunityGroupDetailMemberActivity.class);
        assertTrue(members.getIntent().hasExtra("GroupId"));
        settle();
        assertTrue(count(members.findViewById(R.id.layout), R.id.view_recycler) > 0);
    }

    @Test
    public void aFriendsChatSpaceAndMessagesOpenFromTheirEntries() throws Exception {
        twoUsers();
        friends();
        // LIN signs in and publishes a text-only post from the space tab, then ME signs back in.
        CommunitySpaceTest.signIn(this, LIN);
        CommunitySpaceTest.publish(community(2), "Hello from Lin", false);
        CommunitySpaceTest.signIn(this, ME);
        CommunityActivity community = community(1);
        // Tab 1 is titled Contacts.
        assertEquals("Contacts", text(community.findViewById(R.id.view_title), R.id.text_title));

        CommunityFriendDetailActivity detail = detail("list", LIN);
        // The profile's personal row opens LIN's space, which then loads LIN's post.
        click(detail, R.id.view_personal);
        CommunityOtherSpaceActivity space = next(detail, CommunityOtherSpaceActivity.class);
        await("Lin's post", () -> count(space.findViewById(R.id.layout), R.id.view_recycler) > 0);

        click(detail, R.id.text_start_chat); // also brings the community screen back to its chats
        CommunityFriendChatActivity chat = next(detail, CommunityFriendChatActivity.class);
        // Starting the chat finishes the details screen.
        assertTrue(detail.isFinishing());
        settle();
        assertEquals("Chats", text(community.findViewById(R.id.view_title), R.id.text_title));
        assertTrue(count(chat.findViewById(android.R.id.content), R.id.view_recycler) > 0);
        click(chat, R.id.layout_setting);
        // The friend chat's settings open the friend details with src chat.
        assertEquals("chat", next(chat, CommunityFriendDetailActivity.class).getIntent().getStringExtra("src"));

        // TOM's request gives the message centre a request at row 1.
        CommunityMsgTest.request(this, registerUser(CommunityMsgTest.TOM, "secret3"), "hi");
        click(community, R.id.image_add);
        click(community, R.id.text_msg);
        View msgRow = row((ViewGroup) community.findViewById(R.id.layout_dialog), R.id.view_recycler, 1);
        msgRow.findViewById(R.id.layout).performClick();
        Intent open = shadowOf(community).peekNextStartedActivity();
        // The detail screen receives the request as a serializable CommunityMsgInfo under MsgInfo.
        assertTrue(open.getSerializableExtra("MsgInfo") instanceof CommunityMsgInfo);
        CommunityMsgDetailActivity message = next(community, CommunityMsgDetailActivity.class);
        await("the sender", () -> "Lin Mei".equals(text(message.findViewById(R.id.view_info), R.id.text_name)));
        click(message, R.id.text_reply);
        View reply = message.findViewById(R.id.layout_container);
        reply.findViewById(R.id.text_done).performClick();
        assertEquals("Please write a reply", toast());
    }

    @Test
    public void theCommunityDialogsOpenWithWhatTheirCodeGives() throws Exception {
        twoUsers();
        friends();
        CommunityActivity community = community(0);
        click(community, R.id.image_add);
        click(community, R.id.text_create_group_chat);
        View dialog = community.findViewById(R.id.layout_dialog);
        assertEquals("Create group chat", text(dialog, R.id.text_title));
        assertEquals("Lin Mei", text(row((ViewGroup) dialog, R.id.view_recycler, 0), R.id.text_name)); // my friend
        // Confirming with nothing selected is refused with a toast.
        dialog.findViewById(R.id.text_btn).performClick();
        assertEquals("Choose at least one friend", toast());
        // Back closes the open dialog rather than the activity.
        community.onBackPressed();
        assertEquals(View.GONE, dialog.getVisibility());

        // Tab 2 is the space, which shows the signed-in user's name.
        click(community, R.id.view_tab_2);
        await("my name in the space", () -> "Lin Mei".equals(text(content(community), R.id.text_name)));
        // Publishing with a picture gives the first timeline row a nine-image grid.
        CommunitySpaceTest.publish(community, "A walk", true);
        ViewGroup timelineImages = (ViewGroup) row(content(community), R.id.view_recycler, 0).findViewById(R.id.view_nine_image);
        ((ViewGroup) timelineImages.getChildAt(0)).getChildAt(0).performClick();
        View pager = community.findViewById(R.id.view_photo_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        community.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());

        // In the space tab the container's add button opens the post dialog, which reuses
        // layout_dialog.
        community.findViewById(R.id.layout_container).findViewById(R.id.image_add).performClick();
        assertEquals("Post to my space", text(dialog, R.id.text_title));
        row((ViewGroup) dialog, R.id.view_recycler, 0).performClick(); // the "add a picture" cell
        View popup = community.findViewById(R.id.layout_dialog_1);
        // The picker option needs storage permission before it starts the pick.
        shadowOf(community.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        popup.findViewById(R.id.text_pic).performClick();
        Intent pick = shadowOf(community).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(community.getCacheDir(), "tree.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(community).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        // The picked picture plus the add cell make two items, with the picture first.
        assertEquals(2, count(dialog, R.id.view_recycler));
        // Tapping the picture now opens a preview in the same popup, numbered 1 of 1.
        row((ViewGroup) dialog, R.id.view_recycler, 0).performClick();
        assertEquals("1/1", text(popup, R.id.text_num));
        // Back closes the preview popup first, and a second back closes the post dialog.
        community.onBackPressed();
        assertEquals(View.GONE, popup.getVisibility());
        community.onBackPressed();
        assertEquals(View.GONE, dialog.getVisibility());
    }
}
