/*
 * Drives the friend-chat and group-chat activities under Robolectric and checks what each message
 * list shows, on the sender's side and then on the receiver's. Helpers start a friend chat from
 * its UserName extra, type and send through the chat's input bar, and read one text view from a
 * numbered row of a chat's recycler. Each test first sets up users, friendships, note names or
 * groups with im calls. It then acts in one user's screens and, after imLogin as the other user,
 * reads the same messages back. Sends complete asynchronously, so counts are polled with await
 * rather than read at once.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.obtevio.live.activity.CommunityActivity;
import com.obtevio.live.activity.CommunityFriendChatActivity;
import com.obtevio.live.activity.CommunityFriendDetailActivity;
import com.obtevio.live.activity.CommunityGroupChatActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Community chats: a friend chat, a group chat and the chat list, with text and picture messages. */
public class CommunityChatTest extends CommunityBase {
    /**
     * Third account, registered only in the group test, which makes the group's member count 3.
     */
    static final String WANG = "13900000003";

    /** Types text in the chat's input bar and presses Send. */
    private static void say(Activity chat, String text) {
        // The input bar is its own included view, so the edit field and Send button are looked up
        // inside it; friend and group chats share this bar, which is why the parameter is a plain
        // Activity.
        View bar = chat.findViewById(R.id.view_edit);
        type(bar, R.id.edit_content, text);
        bar.findViewById(R.id.text_send).performClick();
    }

    /**
     * Opens the friend chat directly with the peer's phone in the UserName extra, so a test that
     * only needs the chat skips the friend details screen.
     */
    private static CommunityFriendChatActivity friendChat(String userName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityFriendChatActivity.class).putExtra("UserName", userName);
        return Robolectric.buildActivity(CommunityFriendChatActivity.class, intent).setup().get();
    }

    /**
     * Reads view textId in the row at position of the chat's recycler; positions run from the
     * oldest message, and left or right view ids separate incoming bubbles from outgoing ones.
     */
    private static String row(Activity chat, int position, int textId) {
        return text(row(content(chat), R.id.view_recycler, position), textId);
    }

    @Test
    public void messagesSentToAFriendShowInTheFriendsChatListAndChat() throws Exception {
        twoUsers();
        friends();
        // Acting as LIN, this sets ME's note name to Neighbour, so LIN's chat list later shows the
        // note instead of ME's display name.
        im("im/updateNoteName", LIN, "username", ME, "note_name", "Neighbour");
        CommunityFriendDetailActivity detail = detail("list", LIN);
        click(detail, R.id.text_start_chat);
        CommunityFriendChatActivity chat = next(detail, CommunityFriendChatActivity.class);
        // The title shows the peer's profile name, not any note name, and it loads asynchronously.
        await("the friend's name", () -> "Lin Mei".equals(text(content(chat), R.id.text_title)));
        say(chat, "Hello");
        // The list holds one extra row after the messages, so the first message makes 2 items and
        // the second makes 3.
        await("the first message", () -> itemCount(content(chat)) == 2);
        say(chat, "How are you?");
        await("the second message", () -> itemCount(content(chat)) == 3);
        assertEquals("How are you?", row(chat, 1, R.id.text_right_content));
        // A successful send empties the input field.
        assertEquals("", text(chat.findViewById(R.id.view_edit), R.id.edit_content));

        // Switches the IM client to LIN, so screens built from here on show LIN's side in the same
        // app.
        imLogin(LIN);
        CommunityActivity community = community(0);
        View chatRow = row(content(community), R.id.view_recycler, 0);
        assertEquals("Neighbour", text(chatRow, R.id.text_name));
        assertEquals("How are you?", text(chatRow, R.id.text_content));
        chatRow.findViewById(R.id.layout).performClick();
        CommunityFriendChatActivity linChat = next(community, CommunityFriendChatActivity.class);
        // On the receiving side both messages sit in the left (incoming) view, oldest at position
        // 0.
        assertEquals("Hello", row(linChat, 0, R.id.text_left_content));
        assertEquals("How are you?", row(linChat, 1, R.id.text_left_content));
    }

    @Test
    public void aPickedOrTakenPictureGoesOutAsAPictureMessage() throws Exception {
        twoUsers();
        CommunityFriendChatActivity chat = friendChat(LIN);
        chat.findViewById(R.id.view_pic).performClick();
        // Tapping the picture button starts a pick-for-result; the started intent is kept so the
        // result can be delivered back to that same request.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(chat.getCacheDir(), "tree.png");
        // Any bytes will do here, because the row text checked below is the [Picture] label and
        // not the image content.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await("the picture", () -> itemCount(content(chat)) == 2);
        assertEquals("[Picture]", row(chat, 0, R.id.text_right_content));

        // The camera button only starts its capture intent once CAMERA is granted on the
        // application shadow.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chat.findViewById(R.id.view_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // With null result data the activity must rely on the file it named in EXTRA_OUTPUT, which
        // does not exist yet, so it shows the error toast and adds no row.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null); // the camera wrote nothing
        assertEquals("文件不存在", toast());
        chat.findViewById(R.id.view_camera).performClick();
        camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // A second capture gives a fresh intent; its EXTRA_OUTPUT Uri is the file the activity
        // reads back, so writing bytes there lets this result succeed.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), new byte[]{4, 5, 6});
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The count goes from 2 to 3 because the failed capture added nothing.
        await("the photo", () -> itemCount(content(chat)) == 3);
        assertEquals("[Picture]", row(chat, 1, R.id.text_right_content));
    }

    @Test
    public void aGroupChatShowsItsNameCountAndEveryonesMessagesNewestChatFirst() throws Exception {
        registerUser(WANG, "secret3");
        twoUsers();
        friends();
        // ME notes LIN as Teacher Lin; both the chat list and the group's sender names use that
        // note.
        im("im/updateNoteName", ME, "username", LIN, "note_name", "Teacher Lin");
        // A one-to-one message from LIN gives ME a second conversation beside the group.
        im("im/sendMessage", LIN, "target_type", "single", "target", ME, "text", "Hi");
        String group = im("im/createGroup", LIN, "name", "Parents of class 3", "members", ME + "," + WANG)
                .getAsJsonObject("data").get("groupID").getAsString();
        im("im/sendMessage", LIN, "target_type", "group", "target", group, "text", "Welcome");
        CommunityActivity community = community(0);
        // Two conversations: the group, which has the newer message, is at row 0 and the single
        // chat with LIN is at row 1.
        assertEquals(2, rows(content(community), R.id.view_recycler));
        assertEquals("Teacher Lin", text(row(content(community), R.id.view_recycler, 1), R.id.text_name));
        View groupRow = row(content(community), R.id.view_recycler, 0);
        assertEquals("Welcome", text(groupRow, R.id.text_content));
        groupRow.findViewById(R.id.layout).performClick();

        CommunityGroupChatActivity chat = next(community, CommunityGroupChatActivity.class);
        await("the group", () -> "Parents of class 3".equals(text(content(chat), R.id.text_title)));
        // LIN, ME and WANG make three members, shown in parentheses.
        assertEquals("(3)", text(content(chat), R.id.text_num));
        assertEquals("Teacher Lin", row(chat, 0, R.id.text_left_name));
        assertEquals("Welcome", row(chat, 0, R.id.text_left_content));
        say(chat, "Thanks");
        // The extra row follows the messages, so Welcome stays at 0, ME's message lands at 1, and
        // the count becomes 3.
        await("my message", () -> itemCount(content(chat)) == 3);
        // All registered users share one display name, so ME's own right-hand name reads the same
        // as LIN's profile name.
        assertEquals("Lin Mei", row(chat, 1, R.id.text_right_name));
        assertEquals("Thanks", row(chat, 1, R.id.text_right_content));
    }

    @Test
    public void anEmptyOrRefusedSendAddsNoMessage() throws Exception {
        twoUsers();
        CommunityFriendChatActivity chat = friendChat(LIN);
        // An empty text is dropped before sending: no row is added and no toast appears.
        say(chat, "");
        // settle lets pending work finish, so the count is not read before a stray send could
        // land.
        settle();
        assertEquals(1, itemCount(content(chat))); // the blank row only
        assertNull(toast());

        // LIN creates a group whose only other member is ME, so it joins ME's chat list.
        String group = im("im/createGroup", LIN, "name", "Parents of class 3", "members", ME)
                .getAsJsonObject("data").get("groupID").getAsString();
        CommunityActivity community = community(0);
        View groupRow = row(content(community), R.id.view_recycler, 1); // after the chat with Lin
        assertEquals("Parents of class 3", text(groupRow, R.id.text_name));
        // ME is removed on the server after the list was built, so the stale row still opens the
        // chat and the send is then refused.
        im("im/removeGroupMembers", LIN, "group_id", group, "members", ME); // while my list shows the group
        groupRow.findViewById(R.id.layout).performClick();
        CommunityGroupChatActivity groupChat = next(community, CommunityGroupChatActivity.class);
        say(groupChat, "Anyone here?");
        // The activity shows the refusal as a toast and adds no row, leaving only the blank row.
        await("the refusal", () -> "该用户不在群组中".equals(toast()));
        assertEquals(1, itemCount(content(groupChat)));
    }
}
