/*
 * Checks friend requests as ME's app receives them. BaseApplication keeps each request as a
 * message record, which request waits for, and the message centre dialog in CommunityActivity
 * lists those records. Tests accept, refuse, reply to and delete requests through the list or
 * CommunityMsgDetailActivity. They then confirm the outcome from the other side by signing in as
 * that user with imLogin and reading the IM conversation. The last test sends a group-buy
 * invitation from the course group page to a friend and reads it back from the friend's
 * conversation.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;

import com.obtevio.live.activity.ChargeCourseGroupDetailActivity;
import com.obtevio.live.activity.CommunityActivity;
import com.obtevio.live.activity.CommunityMsgDetailActivity;
import com.obtevio.live.activity.SpaceActivity;
import com.obtevio.live.base.BaseApplication;
import com.obtevio.live.util.TokenManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The message centre (friend requests kept, listed, accepted, refused, answered, deleted) and a group-buy invitation to friends. */
public class CommunityMsgTest extends CommunityBase {
    /**
     * Third account for the ordering and refusal tests; CommunityScreensTest reuses it.
     */
    static final String TOM = "13900000003";

    /** user asks ME to be friends; ME's app hears of it when its IM client next talks to the server, and keeps it. */
    static void request(CommunityBase test, String user, String reason) throws Exception {
        // The request goes to the server first; ME's app only hears of it when imLogin signs its
        // IM client in again.
        test.im("im/sendInvitationRequest", user, "username", ME, "reason", reason);
        test.imLogin(ME);
        // findMsg can return a record before its title is filled, so both conditions must hold
        // before the list is read.
        await("the request kept", () -> app().findMsg(user) != null && app().findMsg(user).title != null);
    }

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    private static ViewGroup messages(CommunityActivity community) {
        // The message centre opens from the add menu, and its list lives in layout_dialog.
        click(community, R.id.image_add);
        click(community, R.id.text_msg);
        return community.findViewById(R.id.layout_dialog);
    }

    @Test
    public void acceptingARequestInTheListMakesBothFriends() throws Exception {
        twoUsers();
        request(this, LIN, "I am Tom's mother");
        ViewGroup list = messages(community(1));
        // The first request sits at row 1; with no requests the list has no rows at all.
        View row = row(list, R.id.view_recycler, 1);
        assertEquals("Lin Mei", text(row, R.id.text_name));
        assertEquals("I am Tom's mother", text(row, R.id.text_content));
        // The row's own button accepts without opening the detail screen.
        row.findViewById(R.id.text_btn).performClick();
        // The button turns to Accepted once the acceptance completes.
        await("the request accepted", () -> "Accepted".equals(text(row(list, R.id.view_recycler, 1), R.id.text_btn)));

        // A fresh community screen reloads contacts, where LIN should now be listed.
        CommunityActivity mine = community(1);
        await("Lin under my contacts", () -> rows(content(mine), R.id.view_friend_list) == 1);
        imLogin(LIN);
        CommunityActivity lins = community(1);
        await("me under Lin's contacts", () -> rows(content(lins), R.id.view_friend_list) == 1);
    }

    @Test
    public void theRequestScreenShowsTheSenderAndSendsAReplyToTheirChat() throws Exception {
        twoUsers();
        request(this, LIN, "I am Tom's mother");
        CommunityActivity community = community(0);
        // Clicking the row's layout, not its button, opens the detail screen.
        row(messages(community), R.id.view_recycler, 1).findViewById(R.id.layout).performClick();
        CommunityMsgDetailActivity detail = next(community, CommunityMsgDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // The request shows as the first chat line, prefixed with the sender's display name.
        await("the request", () -> "Lin Mei: I am Tom's mother".equals(text(screen, R.id.text_chat_1)));
        assertEquals("Lin Mei", text(detail.findViewById(R.id.view_info), R.id.text_name));

        click(detail, R.id.text_reply);
        View reply = detail.findViewById(R.id.layout_container);
        // An empty reply is refused with a toast, and nothing is sent.
        reply.findViewById(R.id.text_done).performClick();
        assertEquals("Please write a reply", toast());
        type(reply, R.id.edit_content, "Nice to meet you");
        reply.findViewById(R.id.text_done).performClick();
        // The reply appears as the second chat line, prefixed Me.
        await("my reply under the request", () -> "Me: Nice to meet you".equals(text(screen, R.id.text_chat_2)));

        imLogin(LIN); // the empty reply sent nothing
        // From LIN's side the conversation with ME holds exactly one message: the reply.
        List<Message> chat = JMessageClient.getSingleConversation(ME).getAllMessage();
        assertEquals(1, chat.size());
        assertEquals("Nice to meet you", ((TextContent) chat.get(0).getContent()).getText());
    }

    @Test
    public void oneRequestRefusedAndOneAcceptedOnTheirScreens() throws Exception {
        twoUsers();
        // registerUser returns the phone it registered, so TOM's request comes first and LIN's
        // second.
        request(this, registerUser(TOM, "secret3"), "Tom here");
        request(this, LIN, "I am Tom's mother");
        ActivityController<CommunityActivity> controller = Robolectric.buildActivity(CommunityActivity.class).setup();
        CommunityActivity community = controller.get();
        ViewGroup list = messages(community);
        row(list, R.id.view_recycler, 2).findViewById(R.id.layout).performClick(); // newest first: Lin, then Tom
        CommunityMsgDetailActivity tom = next(community, CommunityMsgDetailActivity.class);
        // Refusing finishes the detail screen.
        click(tom, R.id.text_refused);
        await("Tom's request closed", tom::isFinishing);
        row(list, R.id.view_recycler, 1).findViewById(R.id.layout).performClick();
        CommunityMsgDetailActivity lin = next(community, CommunityMsgDetailActivity.class);
        click(lin, R.id.text_accepted);
        await("Lin's request closed", lin::isFinishing);

        controller.pause().resume(); // back on the open list, it shows the answers
        // Row 1 is LIN's request, accepted; row 2 is TOM's, refused.
        await("the answers", () -> "Accepted".equals(text(row(list, R.id.view_recycler, 1), R.id.text_btn)));
        assertEquals("Refused", text(row(list, R.id.view_recycler, 2), R.id.text_btn));
    }

    @Test
    public void requestsArrivingTogetherAreListedNewestFirst() throws Exception {
        twoUsers();
        // These two requests are sent without a new sign-in; the sign-in inside the third request
        // delivers all three together.
        im("im/sendInvitationRequest", LIN, "username", ME, "reason", "first");
        im("im/sendInvitationRequest", registerUser(TOM, "secret3"), "username", ME, "reason", "second");
        request(this, registerUser("13900000004", "secret4"), "third");
        // request only waits for its own user, so this waits until every record is stored and
        // titled.
        await("all three kept", () -> app().msgs.size() == 3 && app().msgs.stream().allMatch(msg -> msg.title != null));
        ViewGroup list = messages(community(1));
        for (int i = 1; i <= 3; i++) {
            // Rows 1 to 3 hold the requests newest first, so third, second, first.
            assertEquals(new String[] {"third", "second", "first"}[i - 1], text(row(list, R.id.view_recycler, i), R.id.text_content));
        }
    }

    @Test
    public void anotherUserSigningInSeesNoneOfTheRequestsKeptBefore() throws Exception {
        twoUsers();
        request(this, LIN, "I am Tom's mother");
        // Stores a token for LIN, so the app's own sign-in runs as LIN instead of going through
        // imLogin.
        TokenManager.getInstance().saveToken(RuntimeEnvironment.getApplication(), service.newToken(service.user(LIN)));
        Robolectric.buildActivity(SpaceActivity.class).setup(); // the app's IM sign-in
        await("Lin signed in", () -> LIN.equals(JMessageClient.getMyInfo().getUserName()));
        // Requests kept for ME are not shown to LIN, so the list is empty.
        assertEquals(0, rows(messages(community(1)), R.id.view_recycler));
    }

    @Test
    public void aLongPressDeletesARequest() throws Exception {
        twoUsers();
        request(this, LIN, "I am Tom's mother");
        CommunityActivity community = community(0);
        ViewGroup list = messages(community);
        // A long press opens a confirmation in layout_dialog_1, and its done button deletes the
        // request.
        row(list, R.id.view_recycler, 1).findViewById(R.id.layout).performLongClick();
        View confirm = community.findViewById(R.id.layout_dialog_1);
        confirm.findViewById(R.id.text_done).performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        // With its only request gone, the list has no rows at all.
        assertEquals(0, rows(list, R.id.view_recycler));
    }

    /** Whatever the picker lists first is the friend: its only friend once it lists real friends. */
    @Test
    public void aGroupBuyInvitationReachesTheChosenFriendsChat() throws Exception {
        String friend = registerUser("10000000000", "secret3");
        // ME registers after the friend and signs in; the friendship is then made directly on the
        // server.
        registerUser(ME, "secret2");
        imLogin(ME);
        im("im/sendInvitationRequest", friend, "username", ME, "reason", "hi");
        im("im/acceptInvitation", ME, "username", friend);
        // Buys course 101 as a group purchase through CoursePaidTest, then opens that group's
        // page.
        CoursePaidTest.buy("101", R.id.view_group, "In a group");
        ChargeCourseGroupDetailActivity page = CoursePaidTest.groupPage();
        ViewGroup content = content(page);
        // Share only works once the share info has loaded, so each poll taps share and the friend
        // option again, until the picker is added as content's second child.
        await("the friend picker once the share info is in", () -> {
            click(page, R.id.image_share);
            page.findViewById(R.id.view_inner_friend).performClick();
            return content.getChildCount() == 2;
        });
        // Opening the picker hides the share sheet.
        assertEquals(View.GONE, page.findViewById(R.id.view_share).getVisibility());
        ViewGroup picker = (ViewGroup) content.getChildAt(1);
        assertEquals("Invite friends", text(picker, R.id.text_title));
        row(picker, R.id.view_recycler, 0).findViewById(R.id.layout).performClick();
        picker.findViewById(R.id.text_btn).performClick();
        assertEquals("The invitation is on its way", toast());
        // Sending removes the picker, leaving content with its one original child.
        assertEquals(1, content.getChildCount());

        imLogin(friend);
        // The invitation reaches the friend as a one-to-one conversation with ME.
        await("the invitation in the chat", () -> JMessageClient.getSingleConversation(ME) != null);
        String text = ((TextContent) JMessageClient.getSingleConversation(ME).getLatestMessage().getContent()).getText();
        // The text names the course and ends in a link carrying the SpellId from the page's
        // intent; .* accepts any host.
        assertTrue(text, text.matches("Join my group: Phonics for Beginners http://.*/spell\\?SpellId="
                + page.getIntent().getIntExtra("SpellId", 0)));
    }
}
