/*
 * Plays the money game in MoneyGameActivity under Robolectric against the service's game
 * endpoints, covering coins, level, sign-in, actions, buying, harvest, help and sharing. Each test
 * registers one fixed phone number, optionally gives that user a pet through GameEndpoints, and
 * enters the game from the mall menu. Service answers arrive asynchronously and the screen
 * animates its gains, so helpers advance the main looper's clock with idle and poll with await
 * until the level text changes. The level is read as the level label and the experience label
 * joined by a space, e.g. Lv1 0/20.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.activity.MallMenuActivity;
import com.obtevio.live.activity.MoneyGameActivity;
import com.obtevio.live.activity.MoneyGameSelectActivity;
import com.obtevio.live.view.MoneyGameHelpDialog2;
import com.obtevio.live.view.MoneyGameHelpDialog3;

import com.tencent.tauth.c_2;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.service.GameEndpoints;
import stub.service.ServiceStandIn;

/** The money game (MoneyGameActivity) against the service's game/* endpoints. */
public class GameTest extends AppTest {
    private static final String PHONE = "13800000011";
    /**
     * Action buttons in screen order. tap and use take an index into this array from 0 to 4, and
     * slot 4 is the treasure.
     */
    private static final int[] SLOTS = {R.id.view_action_0, R.id.view_action_1, R.id.view_action_2,
            R.id.view_action_3, R.id.view_action_4};

    /** Registers a user with the given pet (0: none) and opens the game from the mall menu. */
    private MoneyGameActivity open(int pet) {
        // pet 0 skips adoption, which makes the game send the user to pet selection.
        registerUser(PHONE, "secret11");
        if (pet > 0) {
            GameEndpoints.adopt(service.user(PHONE), pet);
        }
        return enter(pet > 0);
    }

    /** Opens the game from the mall menu, as the signed-in user. */
    private MoneyGameActivity enter(boolean hasPet) {
        MallMenuActivity menu = Robolectric.buildActivity(MallMenuActivity.class).setup().get();
        click(menu, R.id.btn_money_game);
        MoneyGameActivity game = next(menu, MoneyGameActivity.class);
        if (hasPet) {
            // Coin text stays empty until the game state arrives, so its appearance marks the
            // load. Without a pet the game moves on to selection instead, so the wait is skipped.
            await("the game state", () -> !coins(game).isEmpty());
        }
        return game;
    }

    private static String coins(MoneyGameActivity game) {
        return text(game.findViewById(R.id.view_charge), R.id.text_money_game_amount);
    }

    private static String level(MoneyGameActivity game) {
        View level = game.findViewById(R.id.view_money_game_level);
        return text(level, R.id.text_level) + " " + text(level, R.id.text_exp);
    }

    /**
     * Advances Robolectric's main looper clock by the given seconds, running every delayed task
     * due in that time, so animations and timers finish without real waiting.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Plays the +exp animation out after a call that answered, then idles the upgrade light. */
    private static void awaitExp(MoneyGameActivity game, String before) {
        // Each poll moves the clock one second and ends once the level text differs from before,
        // which means the service answered and the gain was applied.
        await("the new state", () -> {
            idle(1);
            return !level(game).equals(before);
        });
        idle(3);
    }

    private static void sign(MoneyGameActivity game) {
        String before = level(game);
        game.findViewById(R.id.view_sign).findViewById(R.id.text_on).performClick();
        awaitExp(game, before);
    }

    private static View tap(MoneyGameActivity game, int slot) {
        // The returned view is the shared action tip, where text_done confirms and text_cancel
        // closes it.
        game.findViewById(R.id.view_action_group).findViewById(SLOTS[slot]).performClick();
        settle();
        return game.findViewById(R.id.view_action_tip);
    }

    private static void use(MoneyGameActivity game, int slot) {
        String before = level(game);
        tap(game, slot).findViewById(R.id.text_done).performClick();
        awaitExp(game, before);
    }

    /** Sign-in (20) and the treasure (300) fill all seven levels (320): the flower is full. */
    private static void bloom(MoneyGameActivity game) {
        // Coins go 100 - 100 = 0 on the treasure, then the harvest pays 200, so the wait ends at
        // 200. The treasure alone leaves Lv7 at 55/75, and the sign-in's 20 closes that gap.
        sign(game);
        use(game, 4);
        await("the harvest", () -> coins(game).equals("200"));
    }

    @Test
    public void openShowsCoinsLevelActionsAndSignFromTheService() {
        MoneyGameActivity game = open(1);
        assertEquals("100", coins(game));
        assertEquals("Lv1 0/20", level(game));
        View sign = game.findViewById(R.id.view_sign);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.text_on).getVisibility());
        assertEquals(View.GONE, sign.findViewById(R.id.text_off).getVisibility());
        for (int slot : SLOTS) {
            View action = game.findViewById(slot);
            assertEquals(View.VISIBLE, action.findViewById(R.id.image_on).getVisibility());
        }
        assertEquals("Treasure", text(game.findViewById(SLOTS[4]), R.id.text_name_on));
        assertEquals(View.GONE, game.findViewById(R.id.view_gain).getVisibility());
        ImageView flower = game.findViewById(R.id.image_flower);
        await("the flower of level 1", () -> flower.getDrawable() != null);
    }

    @Test
    public void withoutPetTheSelectionChoosesOne() {
        MoneyGameActivity game = open(0);
        // Without a pet, the game starts the selection screen and finishes itself. Picking image_2
        // starts a new MoneyGameActivity and finishes the selection, and its help is
        // MoneyGameHelpDialog2, where pet 3 gets MoneyGameHelpDialog3.
        await("the selection", () -> shadowOf(game).peekNextStartedActivity() != null);
        MoneyGameSelectActivity select = next(game, MoneyGameSelectActivity.class);
        assertTrue(game.isFinishing());
        click(select, R.id.image_2);
        await("the game", () -> shadowOf(select).peekNextStartedActivity() != null);
        MoneyGameActivity chosen = next(select, MoneyGameActivity.class);
        assertTrue(select.isFinishing());
        await("the game state", () -> !coins(chosen).isEmpty());
        click(chosen, R.id.image_help);
        ViewGroup container = chosen.findViewById(R.id.layout_container_1);
        assertTrue(container.getChildAt(0) instanceof MoneyGameHelpDialog2);
    }

    @Test
    public void signInOnceADayByTheServiceClock() {
        MoneyGameActivity game = open(1);
        sign(game);
        // The sign-in's 20 exactly covers level 1's need, so the level turns to Lv2 with 0 of 30.
        assertEquals("Lv2 0/30", level(game));
        View sign = game.findViewById(R.id.view_sign);
        assertEquals(View.GONE, sign.findViewById(R.id.text_on).getVisibility());
        sign.findViewById(R.id.text_off).performClick();
        assertEquals(game.getString(R.string.tip_sign_no_chance_today), toast());

        // Moves the service clock one day ahead: 24 × 60 × 60 × 1000 = 86,400,000 ms, computed as
        // a long. A freshly entered game then offers sign-in again, so the daily limit follows the
        // service's clock.
        service.clockOffset += 24L * 60 * 60 * 1000;
        MoneyGameActivity tomorrow = enter(true);
        assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.view_sign).findViewById(R.id.text_on).getVisibility());
    }

    @Test
    public void useAnActionForItsPriceAndExperienceUntilUsedUp() {
        MoneyGameActivity game = open(1);
        View tip = tap(game, 2);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Sunshine", text(tip, R.id.text_name));
        assertEquals("Price: 20.00 coins", text(tip, R.id.text_tip_1));
        assertEquals("Experience: +50", text(tip, R.id.text_tip_2));
        // Sunshine costs 20 and gives 50, so coins go 100 - 20 = 80. The 50 experience covers
        // level 1's 20 and level 2's 30, ending at Lv3 0/40. A second tap on the same day shows
        // the no-chance toast and leaves the tip hidden.
        use(game, 2);
        assertEquals("80", coins(game));
        assertEquals("Lv3 0/40", level(game));
        tap(game, 2);
        assertEquals(game.getString(R.string.tip_action_no_chance_today), toast());
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void actionsAreRefusedWithoutCoinsOrWhenTheFlowerIsFull() {
        MoneyGameActivity game = open(1);
        use(game, 4);
        assertEquals("0", coins(game));
        // The treasure took all 100 coins, so action 1 is refused with a not-enough-coins toast.
        // The level stays at Lv7 55/75, from the treasure's 300.
        tap(game, 1).findViewById(R.id.text_done).performClick();
        await("the refusal", () -> {
            idle(1);
            return "not enough coins".equals(toast());
        });
        assertEquals("Lv7 55/75", level(game));

        tap(game, 0).findViewById(R.id.text_cancel).performClick();
        assertEquals(View.GONE, game.findViewById(R.id.view_action_tip).getVisibility());
        // The sign-in's 20 fills Lv7 to 75/75, so action 0 is then refused because the flower is
        // full.
        sign(game);
        tap(game, 0).findViewById(R.id.text_done).performClick();
        await("the refusal", () -> {
            idle(1);
            return toast().contains("full bloom");
        });
    }

    @Test
    public void buyCoinsCreditsOnlyAPaidPackage() {
        MoneyGameActivity game = open(1);
        View dialog = game.findViewById(R.id.view_charge_dialog);
        // Until answerPaid(true) the purchase does not count as paid, so nothing changes: coins
        // stay 100, the dialog stays open, and the user's only spend row is the registration.
        buy(game, 0);
        settle();
        settle();
        assertEquals("100", coins(game));
        assertEquals(View.VISIBLE, dialog.getVisibility());
        List<Map<String, Object>> spends = ServiceStandIn.rows(service.spends, service.user(PHONE));
        assertEquals(1, spends.size()); // the registration

        PayTask.answerPaid(true);
        buy(game, 0);
        await("the coins", () -> coins(game).equals("200"));
        // Put back to unpaid before the checks below, so a failing assertion cannot leave later
        // purchases answering paid.
        PayTask.answerPaid(false);
        // The paid purchase adds 100 coins (100 to 200), closes the dialog, and records a second
        // spend row with origin game and price 6.00, matching the ¥6 package.
        assertEquals(View.GONE, dialog.getVisibility());
        assertEquals("game", spends.get(1).get("spend_origin"));
        assertEquals("6.00", spends.get(1).get("spend_price"));
    }

    /** Buy coins, the package at index, Alipay. */
    private static void buy(MoneyGameActivity game, int index) {
        game.findViewById(R.id.view_charge).findViewById(R.id.text_buy).performClick();
        settle();
        View dialog = game.findViewById(R.id.view_charge_dialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        RecyclerView list = dialog.findViewById(R.id.view_recycler);
        // RecyclerView creates its rows only after measure and layout, so it is laid out by hand
        // at up to 1920 × 1080; without this, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1920, 1080);
        assertEquals("100 coins", text(list.getChildAt(0), R.id.text_count));
        assertEquals("¥6", text(list.getChildAt(0), R.id.text_money));
        list.getChildAt(index).findViewById(R.id.text_buy).performClick();
        View payType = dialog.findViewById(R.id.view_pay_type);
        assertEquals(View.VISIBLE, payType.getVisibility());
        payType.findViewById(R.id.view_ali).performClick();
    }

    @Test
    public void e5e6HarvestWhenTheFlowerIsFullThenPlayAgain() {
        MoneyGameActivity game = open(1);
        bloom(game);
        View gain = game.findViewById(R.id.view_gain);
        assertEquals(View.VISIBLE, gain.getVisibility());
        assertEquals("You harvested 200 coins", text(gain, R.id.text_tip));
        assertEquals("Lv7 75/75", level(game));
        // text_retry starts a new game at Lv1 0/20, hides the gain and upgrade views, and keeps
        // the harvested 200 coins.
        gain.findViewById(R.id.text_retry).performClick();
        await("the new game", () -> level(game).equals("Lv1 0/20"));
        assertEquals(View.GONE, gain.getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.view_upgrade).getVisibility());
        assertEquals("200", coins(game));
    }

    @Test
    public void helpOfThePetsStage() {
        MoneyGameActivity game = open(3);
        ViewGroup container = game.findViewById(R.id.layout_container_1);
        click(game, R.id.image_help);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof MoneyGameHelpDialog3);
        // Tapping the dialog's own layout hides the container. Back while help shows also just
        // hides it and leaves the game open.
        container.getChildAt(0).findViewById(R.id.layout).performClick();
        assertEquals(View.GONE, container.getVisibility());
        click(game, R.id.image_help);
        game.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(!game.isFinishing());
    }

    @Test
    public void shareTheGameWithWhatTheServiceGave() {
        MoneyGameActivity game = open(2);
        click(game, R.id.image_share);
        View share = game.findViewById(R.id.view_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The QQ icon is tapped on each poll while c_2.lastShare is still null; once it is set, no
        // further tap is made.
        await("the QQ share once the share info is in", () -> {
            if (c_2.lastShare == null) {
                share.findViewById(R.id.image_qq_chat).performClick();
            }
            return c_2.lastShare != null;
        });
        // The share's link and summary carry the user's invite code as the service stores it.
        String code = (String) service.user(PHONE).get("invite_code");
        assertEquals("Join me on Obtevio Live", c_2.lastShare.getString("title"));
        assertEquals("http://127.0.0.1/invite?code=" + code, c_2.lastShare.getString("targetUrl"));
        assertTrue(c_2.lastShare.getString("summary").contains(code));
        assertEquals("http://127.0.0.1/share/logo.png", c_2.lastShare.getString("imageUrl"));
    }
}
