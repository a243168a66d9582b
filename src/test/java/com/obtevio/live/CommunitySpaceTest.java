/*
 * Drives the community Space tab through real screens to check posting and feeds. signIn switches
 * the app's token and IM login to another phone. publish posts through the tab's add dialog,
 * optionally feeding a picked image file back as an activity result. posts waits for a list to
 * hold an exact count and reads the texts top to bottom, and fetched looks for the picture's bytes
 * in Glide's disk cache. The first test posts as two friends in turn and reads both feeds and the
 * friend's space; the second shares a paid group into the space and reads the post it makes.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obtevio.live.activity.ChargeCourseGroupDetailActivity;
import com.obtevio.live.activity.CommunityActivity;
import com.obtevio.live.activity.CommunityFriendDetailActivity;
import com.obtevio.live.activity.CommunityOtherSpaceActivity;
import com.obtevio.live.util.TokenManager;
import com.tencent.tauth.c_2;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The space: publishing, the feed of mine and my friends', a friend's space, a group-buy invitation. */
public class CommunitySpaceTest extends CommunityBase {

    /** The app is now used by phone: its token and its IM sign-in. */
    static void signIn(CommunityBase test, String phone) {
        // The service mints a token for the user with this phone and the app stores it, so later
        // requests go out as that user; the IM login then switches the chat side as well.
        TokenManager.getInstance().saveToken(RuntimeEnvironment.getApplication(), test.service.newToken(test.service.user(phone)));
        test.imLogin(phone);
    }

    /** Posts content from the Space tab's add dialog, with a picture picked from the photos if asked. */
    static void publish(CommunityActivity community, String content, boolean picture) throws Exception {
        community.findViewById(R.id.layout_container).findViewById(R.id.image_add).performClick();
        View dialog = community.findViewById(R.id.layout_dialog);
        type(dialog, R.id.edit_content, content);
        if (picture) {
            row((ViewGroup) dialog, R.id.view_recycler, 0).performClick(); // the "add a picture" cell
            // Storage permission is granted before the picture button is tapped, so that tap goes
            // on to start the picker that getNextStartedActivityForResult returns.
            shadowOf(community.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            community.findViewById(R.id.layout_dialog_1).findViewById(R.id.text_pic).performClick();
            File file = new File(community.getCacheDir(), "tree.png");
            // Three known bytes make up the file; fetched later looks for exactly these bytes in
            // Glide's cache.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            Intent pick = shadowOf(community).getNextStartedActivityForResult().intent;
            // The picked file's Uri is fed back as a successful result of the picker request, as
            // if the user had chosen it.
            shadowOf(community).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        dialog.findViewById(R.id.text_btn).performClick();
        // The dialog hiding marks the post as done, so the next publish starts from a closed
        // dialog.
        await("the post sent", () -> dialog.getVisibility() == View.GONE);
    }

    /** The texts of the posts that parent's list shows, once it holds count of them. */
    static List<String> posts(View parent, int count) {
        // The count must match exactly; index 0 is the top row, so the list runs in display order,
        // newest first in the feeds.
        await(count + " posts", () -> itemCount(parent) == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(text(item(parent, i), R.id.text_content));
        }
        return texts;
    }

    /** Whether the app has fetched picture's bytes for an image (Glide keeps what it fetches in its disk cache). */
    static boolean fetched(Context context, File picture) {
        // listFiles gives null when the cache folder does not exist yet, which counts as nothing
        // fetched; an IOException is rethrown unchecked so the method can run inside an await
        // condition.
        File[] cached = new File(context.getCacheDir(), "image_manager_disk_cache").listFiles();
        try {
            for (File file : cached == null ? new File[0] : cached) {
                if (Arrays.equals(Files.readAllBytes(file.toPath()), Files.readAllBytes(picture.toPath()))) {
                    return true;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return false;
    }

    @Test
    public void postsShowNewestFirstInMyFeedMyFriendsFeedAndMySpace() throws Exception {
        Glide.tearDown(); // Glide of an earlier test caches into that test's app folder
        twoUsers();
        friends();
        CommunityActivity community = community(2);
        publish(community, "Spring in the park", true);
        publish(community, "Rain today", false);
        assertEquals(Arrays.asList("Rain today", "Spring in the park"), posts(content(community), 2));
        // Only the post with a picture shows its image grid; the newest, text-only post comes
        // first.
        assertEquals(View.GONE, item(content(community), 0).findViewById(R.id.view_nine_image).getVisibility());
        assertEquals(View.VISIBLE, item(content(community), 1).findViewById(R.id.view_nine_image).getVisibility());
        await("the posted picture fetched", () -> fetched(community, new File(community.getCacheDir(), "tree.png")));

        signIn(this, LIN);
        // As the friend, the feed merges both users' posts newest first, with the friend's own new
        // post on top.
        CommunityActivity lins = community(2);
        publish(lins, "Hello from Lin", false);
        assertEquals(Arrays.asList("Hello from Lin", "Rain today", "Spring in the park"), posts(content(lins), 3));

        // The friend gives the first user a note name, and the friend's space title below must
        // show that instead of the user's own name.
        im("im/updateNoteName", LIN, "username", ME, "note_name", "Tom's mum");
        CommunityFriendDetailActivity detail = detail("list", ME);
        click(detail, R.id.view_personal);
        CommunityOtherSpaceActivity space = next(detail, CommunityOtherSpaceActivity.class);
        await("the friend's name", () -> "Tom's mum".equals(text(space.findViewById(R.id.layout_title), R.id.text_title)));
        assertEquals(Arrays.asList("Rain today", "Spring in the park"), posts(space.findViewById(R.id.layout), 2));
    }

    @Test
    public void aGroupBuyInvitationToMySpaceShowsInTheFeed() throws Exception {
        registerUser(ME, "secret1");
        imLogin(ME);
        CoursePaidTest.buy("101", R.id.view_group, "In a group");
        ChargeCourseGroupDetailActivity page = CoursePaidTest.groupPage();
        View share = page.findViewById(R.id.view_share);
        // Each round reopens the share view and taps QQ, so the loop ends at the first tap made
        // after the share info arrived and c_2.lastShare is set.
        await("the share info", () -> { // a QQ share goes out once the page has it
            click(page, R.id.image_share);
            share.findViewById(R.id.view_qq_friend).performClick();
            return c_2.lastShare != null;
        });
        click(page, R.id.image_share);
        // Posting to the inner space is what this test checks; the QQ round above only made sure
        // the share info had loaded.
        share.findViewById(R.id.view_inner_space).performClick();
        await("the invitation posted", () -> "The invitation is in your space".equals(toast()));
        assertEquals(View.GONE, share.getVisibility());
        // The expected post joins the share title, summary and link on separate lines, the same
        // values the QQ share carries in CoursePaidTest.
        String link = service.url() + "spell?SpellId=" + page.getIntent().getIntExtra("SpellId", 0);
        assertEquals(Collections.singletonList("Join my group: Phonics for Beginners\n2 people, 29.90 each\n" + link),
                posts(content(community(2)), 1));
    }
}
