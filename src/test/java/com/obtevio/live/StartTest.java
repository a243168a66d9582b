/*
 * Checks the splash (GuideActivity) and the home screen (MainEntranceActivity) against the service
 * that AppTest holds. The splash tests advance the main looper's clock past the countdown and read
 * started intents through Robolectric shadows. The home tests change what the service answers
 * (stopped, a newer version, a stale token) and check what home toasts, shows or starts.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obtevio.live.activity.GuideActivity;
import com.obtevio.live.activity.LoginActivity;
import com.obtevio.live.activity.MainEntranceActivity;
import com.obtevio.live.activity.SpaceActivity;
import com.obtevio.live.util.TokenManager;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The splash and the home screen. */
public class StartTest extends AppTest {

    @Test
    public void splashUploadsLogsCountsDownAndOpensHome() throws Exception {
        // On start, the splash uploads a crash log from the external logs directory; its text must
        // reach the service and the file must be deleted.
        File logs = RuntimeEnvironment.getApplication().getExternalFilesDir("logs");
        try (FileWriter out = new FileWriter(new File(logs, "crash.log"))) {
            out.write("boom");
        }
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        await("the logs uploaded and deleted", () -> logs.listFiles().length == 0);
        assertEquals("boom", service.errorTexts.get(0));

        // Nothing starts before the countdown ends, and idling three seconds then opens home and
        // finishes the splash.
        assertNull(shadowOf(guide).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(guide, MainEntranceActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void skipOpensHomeAtOnceAndLeavingOpensNothing() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Skip opens home without waiting for the countdown.
        click(guide, R.id.tv_pass);
        next(guide, MainEntranceActivity.class);

        // A splash destroyed before its countdown ends must not open home afterwards, so every
        // intent it started is checked.
        ActivityController<GuideActivity> left = Robolectric.buildActivity(GuideActivity.class).setup();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Intent started; (started = shadowOf(left.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainEntranceActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void homeKeepsTilesLockedUntilTheVersionIsCheckedThenAsksToLogIn() {
        // With no version answer, home toasts the network tip, and a tile tap then only toasts
        // that the user should enter again.
        service.stop(); // no answer: the version stays unchecked
        MainEntranceActivity home = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        await("the failed version check", () -> home.getString(R.string.tip_network_is_down).equals(toast()));
        home.findViewById(R.id.text_0).performClick();
        settle();
        assertEquals(home.getString(R.string.tip_enter_again), toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutTokenHomeOpensLoginAndSoDoesATileTap() {
        MainEntranceActivity home = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        // The version check has finished once home starts something, and without a token that is
        // the login screen.
        await("the version check", () -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, LoginActivity.class);
        // A tile tap without a token opens login again.
        home.findViewById(R.id.text_6).performClick();
        settle();
        next(home, LoginActivity.class);
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi") // the README start's screen
    public void everyHomeTileLiesWithinTheScreenOrItsScrollRange() {
        MainEntranceActivity home = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        settle();
        View layout = home.findViewById(R.id.layout);
        View screen = (View) layout.getParent();
        // Tile positions are taken relative to layout. Across, each tile must fit the width of
        // layout's parent; down, it must fit the full height of layout, which can exceed the
        // screen and scroll.
        int[] origin = new int[2], at = new int[2];
        layout.getLocationInWindow(origin);
        for (int id : new int[] {R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5, R.id.text_6}) {
            View tile = home.findViewById(id);
            tile.getLocationInWindow(at);
            int left = at[0] - origin[0], top = at[1] - origin[1];
            assertTrue(home.getResources().getResourceEntryName(id), left >= 0 && left + tile.getWidth() <= screen.getWidth()
                    && top >= 0 && top + tile.getHeight() <= layout.getHeight());
        }
        // the Service tile keeps the width that the code gives it, as the tiles of its size do
        assertEquals(home.findViewById(R.id.text_2).getWidth(), home.findViewById(R.id.text_6).getWidth());
    }

    @Test
    public void newerVersionShowsTheUpdateOverlay() {
        // With apk_version set to 2, home shows the update overlay, and its button opens apk_url
        // and closes home.
        service.apkVersion.put("apk_version", 2);
        MainEntranceActivity home = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        View update = home.findViewById(R.id.view_update);
        await("the update overlay", () -> update.getVisibility() == View.VISIBLE);
        click(home, R.id.text_update);
        assertEquals(service.apkVersion.get("apk_url"), shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aStaleTokenAnswersStatusTwoAndOpensLogin() {
        // Home keeps the saved token, so a tile opens the space screen; its request is answered
        // with status 2, and that opens login.
        TokenManager.getInstance().saveToken(RuntimeEnvironment.getApplication(), "stale");
        MainEntranceActivity home = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        settle();
        assertFalse(TokenManager.getInstance().getToken(home).isEmpty());
        home.findViewById(R.id.text_0).performClick();
        await("the space screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        SpaceActivity space = next(home, SpaceActivity.class);
        await("status 2 opening login", () -> shadowOf(space).peekNextStartedActivity() != null);
        next(space, LoginActivity.class);
    }
}
