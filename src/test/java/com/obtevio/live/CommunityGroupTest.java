/*
 * Exercises group creation and group management screens, then checks both what the screens show
 * and the membership the IM server reports afterwards. friend makes an accepted, noted friendship
 * for ME. group creates a group owned by ME and returns its integer id. members reads the server's
 * member list in the order the server returns it, and open starts any group activity with the
 * GroupId extra. Tests act through dialogs held in each activity's layout_container or
 * layout_dialog, then await grid or list counts because updates arrive asynchronously. Member
 * grids end with an add cell and a delete cell, so their cell counts run two above the number of
 * members.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.obtevio.live.activity.CommunityActivity;
import com.obtevio.live.activity.CommunityFriendDetailActivity;
import com.obtevio.live.activity.CommunityGroupChatActivity;
import com.obtevio.live.activity.CommunityGroupDetailActivity;
import com.obtevio.live.activity.CommunityGroupDetailMemberActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Community groups: create a group chat, its details and members, leave it, and the Groups list. */
public class CommunityGroupTest extends CommunityBase {
    /**
     * Extra accounts; each test registers only the ones it needs, and LIN and ME come from
     * twoUsers.
     */
    static final String BEN = "13900000003";
    static final String CAI = "13900000004";
    static final String DAN = "13900000005";

    /** phone asks ME to be friends, ME accepts and notes them as note (all users are named Lin Mei). */
    private void friend(String phone, String note) throws Exception {
        // The request comes from phone and ME accepts it, so the friendship exists on both sides
        // before ME gives it a note.
        im("im/sendInvitationRequest", phone, "username", ME, "reason", "hi");
        im("im/acceptInvitation", ME, "username", phone);
        // Pickers and generated group names show this note rather than the shared display name.
        im("im/updateNoteName", ME, "username", phone, "note_name", note);
    }

    /** A group "Walkers" of ME and the members (phones separated by commas); its id. */
    private int group(String members) throws Exception {
        // ME is creator and first member; members is a comma-separated phone list and may hold a
        // single phone.
        return im("im/createGroup", ME, "name", "Walkers", "members", members).getAsJsonObject("data").get("groupID").getAsInt();
    }

    /** The group's members on the IM server. */
    private List<String> members(int groupId) throws Exception {
        // Collects the userName of each groupMemberInfos entry in server order; tests compare this
        // against ordered lists that start with ME.
        List<String> names = new ArrayList<>();
        for (JsonElement member : im("im/getGroupInfo", ME, "group_id", String.valueOf(groupId))
                .getAsJsonObject("data").getAsJsonArray("groupMemberInfos")) {
            names.add(member.getAsJsonObject().getAsJsonObject("userInfo").get("userName").getAsString());
        }
        return names;
    }

    private <T extends Activity> T open(Class<T> type, int groupId) {
        // Every group screen reads its group from the integer GroupId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("GroupId", groupId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private CommunityGroupDetailActivity groupDetail(int groupId) {
        CommunityGroupDetailActivity detail = open(CommunityGroupDetailActivity.class, groupId);
        // startsWith is used because the value view can carry more text after the name, like the
        // '>' on the notice row.
        await("the group", () -> text(detail.findViewById(R.id.view_group_name), R.id.text_value).startsWith("Walkers"));
        return detail;
    }

    private static void toggleToGroups(CommunityActivity community) {
        // The toggle sits in the title container; clicking it switches the contacts tab from the
        // friend list to the group list.
        community.findViewById(R.id.layout_container).findViewById(R.id.layout_btn).performClick();
        // Idling the main looper for a second lets the switch's delayed work finish before the
        // group list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void creatingAGroupChatOfThreeFriends() throws Exception {
        registerUser(BEN, "secret3");
        registerUser(CAI, "secret4");
        twoUsers();
        friend(LIN, "Ann");
        friend(BEN, "Ben");
        friend(CAI, "Cai");
        // The create-group dialog lists friends by note name, and LIN, noted Ann, comes first.
        CommunityActivity community = community(1);
        toggleToGroups(community);
        click(community, R.id.image_add);
        click(community, R.id.text_create_group_chat);
        ViewGroup dialog = (ViewGroup) community.findViewById(R.id.layout_dialog);
        assertEquals("Ann", text(row(dialog, R.id.view_recycler, 0), R.id.text_name));
        // Selects all three friends; each row toggles on a click of its layout.
        for (int i = 0; i < 3; i++) {
            row(dialog, R.id.view_recycler, i).findViewById(R.id.layout).performClick();
        }
        dialog.findViewById(R.id.text_btn).performClick();

        // Creation is asynchronous, so the test waits until the chat intent has been started
        // before taking it.
        await("the group chat", () -> shadowOf(community).peekNextStartedActivity() != null);
        Intent chat = shadowOf(community).getNextStartedActivity();
        assertEquals(CommunityGroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // Member order is the creator first, then the chosen friends in the order they were
        // listed.
        assertEquals(Arrays.asList(ME, LIN, BEN, CAI), members(chat.getIntExtra("GroupId", 0)));
        assertEquals(View.GONE, dialog.getVisibility());
        // The new group's name joins member names with '、': ME's display name first, then the
        // friends' note names.
        assertEquals("Lin Mei、Ann、Ben、Cai", text(row(content(community), R.id.view_group_list, 0), R.id.text_name));
    }

    @Test
    public void renamingTheGroupSettingItsNoticeAndMyNameInIt() throws Exception {
        twoUsers();
        CommunityGroupDetailActivity detail = groupDetail(group(LIN));
        View info = detail.findViewById(R.id.view_info);
        View dialog = detail.findViewById(R.id.layout_container);
        assertEquals(4, rows((ViewGroup) detail.findViewById(R.id.view_member), R.id.view_recycler)); // two members, add, delete
        // A notice that was never set shows this placeholder.
        assertEquals("Not set >", text(info.findViewById(R.id.view_announce), R.id.text_value));

        // The name, notice and nickname edits share one layout_container dialog; the row that
        // opened it decides what its button saves.
        info.findViewById(R.id.view_group_name).performClick();
        // An empty name is refused with a toast, and the dialog stays open for typing.
        dialog.findViewById(R.id.text_btn).performClick();
        assertEquals("Please enter a group name", toast());
        type(dialog, R.id.edit_content, "Hill walkers");
        dialog.findViewById(R.id.text_btn).performClick();
        await("the new name", () -> text(info.findViewById(R.id.view_group_name), R.id.text_value).startsWith("Hill walkers"));

        info.findViewById(R.id.view_announce).performClick();
        type(dialog, R.id.edit_content, "Sundays at eight");
        dialog.findViewById(R.id.text_btn).performClick();
        await("the notice", () -> text(info.findViewById(R.id.view_announce), R.id.text_value).startsWith("Sundays at eight"));

        info.findViewById(R.id.view_nickname).performClick();
        type(dialog, R.id.edit_content, "Tom's dad");
        dialog.findViewById(R.id.text_btn).performClick();
        await("my name", () -> text(info.findViewById(R.id.view_nickname), R.id.text_value).startsWith("Tom's dad"));
        // The first grid cell is ME, and it shows ME's in-group nickname once that is saved.
        assertEquals("Tom's dad", text(row((ViewGroup) detail.findViewById(R.id.view_member), R.id.view_recycler, 0), R.id.text_name));
        // The dialog closes after a successful save.
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void addingAFriendAndRemovingAMemberOnTheDetails() throws Exception {
        registerUser(BEN, "secret3");
        registerUser(DAN, "secret5");
        twoUsers();
        friend(DAN, "Dan");
        // The group holds ME, LIN and BEN; DAN is a friend but not a member.
        int groupId = group(LIN + "," + BEN);
        CommunityGroupDetailActivity detail = groupDetail(groupId);
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.view_member);
        ViewGroup dialog = (ViewGroup) detail.findViewById(R.id.layout_container);

        row(grid, R.id.view_recycler, 3).findViewById(R.id.layout).performClick(); // after the 3 members: add
        // The add picker lists only friends outside the group, so DAN is its sole row.
        assertEquals("Dan", text(row(dialog, R.id.view_recycler, 0), R.id.text_name));
        row(dialog, R.id.view_recycler, 0).findViewById(R.id.layout).performClick();
        dialog.findViewById(R.id.text_btn).performClick();
        // Four members plus the add and delete cells make six.
        await("Dan in the grid", () -> rows(grid, R.id.view_recycler) == 6);
        assertEquals(Arrays.asList(ME, LIN, BEN, DAN), members(groupId));

        row(grid, R.id.view_recycler, 5).findViewById(R.id.layout).performClick(); // delete
        assertEquals(3, rows(dialog, R.id.view_recycler)); // all but me
        // ME is left out of the removal list and LIN comes first, so row 1 is BEN.
        row(dialog, R.id.view_recycler, 1).findViewById(R.id.layout).performClick();
        dialog.findViewById(R.id.text_btn).performClick();
        // Three members plus the two action cells make five.
        await("Ben gone", () -> rows(grid, R.id.view_recycler) == 5);
        assertEquals(Arrays.asList(ME, LIN, DAN), members(groupId));
    }

    @Test
    public void deleteAndLeaveFromTheChatTakesMeOutAndBackToTheCommunity() throws Exception {
        twoUsers();
        int groupId = group(LIN);
        // The chat is opened directly, so the details screen is started from the chat.
        CommunityGroupChatActivity chat = open(CommunityGroupChatActivity.class, groupId);
        click(chat, R.id.layout_setting);
        CommunityGroupDetailActivity detail = next(chat, CommunityGroupDetailActivity.class);
        // text_delete only shows the confirmation in layout_container; its text_done performs the
        // leave.
        click(detail, R.id.text_delete);
        detail.findViewById(R.id.layout_container).findViewById(R.id.text_done).performClick();
        // Leaving waits on the server, and the details finish only after that call.
        await("the details closed", detail::isFinishing);
        // ME is gone and LIN remains as the only member.
        assertEquals(Arrays.asList(LIN), members(groupId));
        Intent back = shadowOf(detail).getNextStartedActivity(); // it clears the chat above the community
        assertEquals(CommunityActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP is what removes the chat lying between the community screen and the details.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void anAddedMemberFindsTheGroupInTheirChatsAndOpensIt() throws Exception {
        twoUsers();
        int groupId = group(LIN);
        // Switches to LIN, whom ME added; LIN has no messages in the group yet.
        imLogin(LIN);
        ActivityController<CommunityActivity> community = Robolectric.buildActivity(CommunityActivity.class).setup();
        View chatRow = row(content(community.get()), R.id.view_recycler, 0);
        assertEquals("Walkers", text(chatRow, R.id.text_name));
        assertEquals("", text(chatRow, R.id.text_time)); // no message yet
        chatRow.findViewById(R.id.layout).performClick();
        assertEquals(groupId, next(community.get(), CommunityGroupChatActivity.class).getIntent().getIntExtra("GroupId", 0));
        // The message arrives while LIN's chat is open above the community screen.
        im("im/sendMessage", LIN, "target_type", "group", "target", String.valueOf(groupId), "text", "Hello all");
        community.pause().resume(); // back from the chat
        // Resuming reloads the chat list, so row 0 now shows the latest message.
        assertEquals("Hello all", text(row(content(community.get()), R.id.view_recycler, 0), R.id.text_content));
    }

    @Test
    public void aMemberCellOpensTheirProfile() throws Exception {
        twoUsers();
        CommunityGroupDetailActivity detail = groupDetail(group(LIN));
        // Cell 1 is LIN, after ME at cell 0; tapping a member cell opens that member's profile.
        row((ViewGroup) detail.findViewById(R.id.view_member), R.id.view_recycler, 1).findViewById(R.id.layout).performClick();
        CommunityFriendDetailActivity profile = next(detail, CommunityFriendDetailActivity.class);
        assertEquals(LIN, profile.getIntent().getStringExtra("UserName"));
        // A member cell opens the profile with src list, while a chat's settings open it with src
        // chat.
        assertEquals("list", profile.getIntent().getStringExtra("src"));
        // The profile name loads asynchronously, so it is awaited.
        await("their profile", () -> "Lin Mei".equals(text(profile.findViewById(R.id.view_info), R.id.text_name)));
    }

    @Test
    public void theMemberScreenAddsAndDeletes() throws Exception {
        registerUser(DAN, "secret5");
        twoUsers();
        friend(DAN, "Dan");
        int groupId = group(LIN);
        CommunityGroupDetailMemberActivity screen = open(CommunityGroupDetailMemberActivity.class, groupId);
        // The member screen uses the same grid as the details, with add and delete cells after the
        // members.
        ViewGroup grid = content(screen);
        ViewGroup dialog = (ViewGroup) screen.findViewById(R.id.layout_container);
        await("the members", () -> rows(grid, R.id.view_recycler) == 4); // two members, add, delete
        assertEquals("Lin Mei", text(row(grid, R.id.view_recycler, 1), R.id.text_name));

        row(grid, R.id.view_recycler, 2).findViewById(R.id.layout).performClick(); // add
        // DAN is the only friend outside the group, so the add picker's first row is DAN.
        row(dialog, R.id.view_recycler, 0).findViewById(R.id.layout).performClick();
        dialog.findViewById(R.id.text_btn).performClick();
        await("Dan in the grid", () -> rows(grid, R.id.view_recycler) == 5);
        // DAN is placed after the existing members, just before the add cell.
        assertEquals("Dan", text(row(grid, R.id.view_recycler, 2), R.id.text_name));

        row(grid, R.id.view_recycler, 4).findViewById(R.id.layout).performClick(); // delete
        row(dialog, R.id.view_recycler, 0).findViewById(R.id.layout).performClick(); // Lin
        dialog.findViewById(R.id.text_btn).performClick();
        await("Lin gone", () -> rows(grid, R.id.view_recycler) == 4);
        // Only ME and DAN remain on the server after LIN is removed.
        assertEquals(Arrays.asList(ME, DAN), members(groupId));
    }

    @Test
    public void theGroupsListShowsOnlyMyGroups() throws Exception {
        twoUsers();
        // LIN's own group with no other members; ME must never see it.
        im("im/createGroup", LIN, "name", "Lin's own", "members", "");
        group(LIN);
        CommunityActivity community = community(1);
        toggleToGroups(community);
        assertEquals("Walkers", text(row(content(community), R.id.view_group_list, 0), R.id.text_name));
        // Only the group ME belongs to is listed.
        assertEquals(1, rows(content(community), R.id.view_group_list));
    }
}
