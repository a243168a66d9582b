/*
 * Exercises the paid-course flow against the test service: the list, single and group buys, the
 * group page with its countdown and shares, and the my-courses tabs. Payment is faked:
 * PayTask.answerPaid(true) makes the Alipay step report success, and each paid step turns it back
 * to false so that later pays fail unless asked. WeChat pay is finished by hand through
 * WXPayEntryActivity. buy, groupPage and joinFromPage chain the screens, and secondUser switches
 * the app to a new user so one device can act as both group members. service.clockOffset moves the
 * service's clock forward to expire groups.
 */
package com.obtevio.live;

import static com.obtevio.live.CollegeTest.rows;
import static com.obtevio.live.CourseTest.open;
import static com.obtevio.live.CourseTest.playChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.activity.ChargeCourseActivity;
import com.obtevio.live.activity.ChargeCourseDetailActivity;
import com.obtevio.live.activity.ChargeCourseGroupDetailActivity;
import com.obtevio.live.activity.ChargeMyCourseActivity;
import com.obtevio.live.util.AppConfig;
import com.obtevio.live.util.TokenManager;
import com.obtevio.live.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.c_2;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Paid courses: list, buy alone, group buys, group page, share, my courses. */
public class CoursePaidTest extends AppTest {

    /**
     * The page counts as loaded once its course title text is non-empty, and callers rely on that
     * before reading the buy label.
     */
    static ChargeCourseDetailActivity coursePage(String courseId) {
        ChargeCourseDetailActivity detail = open(ChargeCourseDetailActivity.class, "CourseId", courseId);
        await("the course page", () -> !text(detail.getWindow().getDecorView(), R.id.text_course).isEmpty());
        return detail;
    }

    /**
     * The buy button label shows the user's state for the course; the tests see "Buy course", "In
     * a group" and "Play course".
     */
    static String buyText(ChargeCourseDetailActivity detail) {
        return text(detail.getWindow().getDecorView(), R.id.text_buy);
    }

    /** In a buy view: picks single or group and Alipay, then taps done. */
    static void pay(View buyView, int buyButton) {
        // Order matters: the purchase type is chosen first, then Alipay, and done submits with
        // both set.
        buyView.findViewById(buyButton).performClick();
        buyView.findViewById(R.id.view_ali).performClick();
        buyView.findViewById(R.id.text_done).performClick();
    }

    /** Buys a course on its page, paid by this test's own call. */
    static ChargeCourseDetailActivity buy(String courseId, int buyButton, String expectedBuyText) {
        ChargeCourseDetailActivity detail = coursePage(courseId);
        click(detail, R.id.text_buy);
        // Paid is switched on only around this purchase and off again once the label changes.
        PayTask.answerPaid(true);
        pay(detail.findViewById(R.id.view_buy_popup), buyButton);
        await("the course " + expectedBuyText, () -> buyText(detail).equals(expectedBuyText));
        PayTask.answerPaid(false);
        return detail;
    }

    /** Registers another user, who then holds the app's token; returns the first user's token. */
    String secondUser(String phone) {
        // registerUser replaces the saved token, so the first user's token is read beforehand;
        // callers can save it back to act as the first user again.
        String first = TokenManager.getInstance().getToken(RuntimeEnvironment.getApplication());
        registerUser(phone, "secret2");
        return first;
    }

    /** ChargeMyCourseActivity once its first tab (watch history) has loaded. */
    static ChargeMyCourseActivity myCourses() {
        // The screen opens on its history tab, and settle lets that first load finish.
        ChargeMyCourseActivity mine = open(ChargeMyCourseActivity.class, "x", "");
        settle();
        return mine;
    }

    /**
     * Checked exceptions from the raw request are rethrown as IllegalStateException, so ask can
     * sit inside await conditions.
     */
    static String ask(AppTest test, String path, String form) {
        try {
            return CourseTest.ask(test.service.url(), path, form);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void listsTheCollegesPaidCoursesWithTheGroupPrice() {
        registerUser("13800000021", "secret1");
        ChargeCourseActivity courses = open(ChargeCourseActivity.class, "CollegeId", "1");
        View list = courses.findViewById(R.id.view_recycler);
        // Both paid courses of college 1 are listed in service order with their prices; tapping
        // the second row opens that course's page.
        await("the paid courses", () -> rows(list, R.id.text_name).equals(Arrays.asList("Phonics for Beginners", "Counting Fun")));
        assertEquals(Arrays.asList("¥29.90", "¥19.90"), rows(list, R.id.text_price));
        ((ViewGroup) list).getChildAt(1).performClick();
        ChargeCourseDetailActivity detail = next(courses, ChargeCourseDetailActivity.class);
        await("its page", () -> text(detail.getWindow().getDecorView(), R.id.text_course).equals("Course: Counting Fun"));
    }

    @Test
    public void aLockedCourseOffersTheBuyViewABoughtOnePlaysAndRecordsTheView() {
        registerUser("13800000022", "secret1");
        ChargeCourseDetailActivity detail = coursePage("102");
        // Playing a chapter of an unbought course opens the buy view instead of the video.
        playChapter(detail, 0);
        View buyView = detail.findViewById(R.id.view_buy_popup);
        assertEquals(View.VISIBLE, buyView.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.view_video).getVisibility());
        detail.onBackPressed();
        detail.onBackPressed();

        // The page used for buying is finished, and a freshly loaded page then shows the unlocked
        // state.
        buy("102", R.id.view_single, "Play course").finish();
        ChargeCourseDetailActivity bought = coursePage("102");
        playChapter(bought, 0);
        assertEquals(View.VISIBLE, bought.findViewById(R.id.view_video).getVisibility());
        // Watching a chapter of a bought course records it on the server, where the view-record
        // query shows it.
        await("the view recorded", () -> ask(this, "course/selectNotFreeCourseDetailViewRecordByUser", "")
                .contains("Lesson 1: One to ten"));

        service.stop(); // a page that could not load opens nothing on a tap
        ChargeCourseDetailActivity unloaded = open(ChargeCourseDetailActivity.class, "CourseId", "102");
        unloaded.findViewById(R.id.layout_video_area).performClick();
        assertEquals(View.GONE, unloaded.findViewById(R.id.view_buy_popup).getVisibility());
    }

    @Test
    public void buyingAloneUnlocksOnlyOncePaid() {
        registerUser("13800000023", "secret1");
        ChargeCourseDetailActivity detail = coursePage("102");
        assertEquals("Buy course", buyText(detail));
        click(detail, R.id.text_buy);
        View buyView = detail.findViewById(R.id.view_buy_popup);
        // Without answerPaid(true) the Alipay step fails: the buy view stays open, and a freshly
        // loaded page still says Buy course.
        pay(buyView, R.id.view_single);
        settle();
        assertEquals(View.VISIBLE, buyView.getVisibility());
        assertEquals("Buy course", buyText(coursePage("102")));

        PayTask.answerPaid(true);
        // Done is tapped again in the still-open buy view, which kept the single and Alipay
        // choices.
        buyView.findViewById(R.id.text_done).performClick();
        await("the course unlocked", () -> buyText(detail).equals("Play course"));
        PayTask.answerPaid(false);
        assertEquals(View.GONE, buyView.getVisibility());
    }

    @Test
    public void startingAGroupWaitsForItsMembers() {
        registerUser("13800000024", "secret1");
        // A group buy by one user leaves the group open, so it is listed in the groups tab with a
        // View group button.
        buy("101", R.id.view_group, "In a group");
        ChargeMyCourseActivity mine = myCourses();
        click(mine, R.id.view_group);
        View list = mine.findViewById(R.id.view_recycler);
        await("the group in progress", () -> rows(list, R.id.text_name).equals(Arrays.asList("Phonics for Beginners")));
        assertEquals("View group", rows(list, R.id.text_btn).get(0));
    }

    @Test
    public void joiningAnOpenGroupFromTheCoursePageCompletesIt() {
        registerUser("13800000025", "secret1");
        buy("101", R.id.view_group, "In a group");
        // From here the app acts as a second user, while starter keeps the first user's token.
        String starter = secondUser("13800000026");
        ChargeCourseDetailActivity detail = coursePage("101");
        click(detail, R.id.text_group);
        View popup = detail.findViewById(R.id.view_group_popup);
        View groups = popup.findViewById(R.id.view_recycler);
        await("the open group", () -> rows(groups, R.id.text_tip).equals(Collections.singletonList("Lin Mei's group")));
        // The open group's countdown starts just under 24 hours.
        assertTrue(rows(groups, R.id.text_time).get(0).startsWith("Ends in 23:59:"));
        ((ViewGroup) groups).getChildAt(0).findViewById(R.id.image_join).performClick();
        settle();
        View dialog = detail.findViewById(R.id.layout_container);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Joining needs payment too, through the dialog that the join button opened.
        PayTask.answerPaid(true);
        dialog.findViewById(R.id.view_ali).performClick();
        dialog.findViewById(R.id.text_done).performClick();
        await("the group complete", () -> buyText(detail).equals("Play course"));
        PayTask.answerPaid(false);
        assertEquals(View.GONE, popup.getVisibility());
        // Switching back to the starter shows that the completed two-person group unlocked the
        // course for them as well.
        TokenManager.getInstance().saveToken(detail, starter);
        assertTrue(ask(this, "course/getCourseDetailByCourseId", "courseId=101").contains("\"buyOrNot\":1"));
    }

    /** The signed-in user's group page, opened from the groups tab of my courses. */
    static ChargeCourseGroupDetailActivity groupPage() {
        ChargeMyCourseActivity mine = myCourses();
        click(mine, R.id.view_group);
        ViewGroup list = mine.findViewById(R.id.view_recycler);
        // Exactly one group must be listed, so getChildAt(0) below is that group.
        await("the group in progress", () -> rows(list, R.id.text_btn).size() == 1);
        list.getChildAt(0).findViewById(R.id.text_btn).performClick();
        settle();
        ChargeCourseGroupDetailActivity page = next(mine, ChargeCourseGroupDetailActivity.class);
        await("the group page", () -> !text(page.getWindow().getDecorView(), R.id.text_title).isEmpty());
        return page;
    }

    static void joinFromPage(ChargeCourseGroupDetailActivity page) {
        // Payment success is not set here; the caller decides whether the join pays, which the
        // expired-group test relies on.
        click(page, R.id.image_join);
        View dialog = page.findViewById(R.id.layout_container);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        dialog.findViewById(R.id.view_ali).performClick();
        dialog.findViewById(R.id.text_done).performClick();
    }

    @Test
    public void groupPageCountsDownTakesAJoinAndClosesAtZero() {
        registerUser("13800000027", "secret1");
        buy("301", R.id.view_group, "In a group");
        ChargeCourseGroupDetailActivity page = groupPage();
        View screen = page.getWindow().getDecorView();
        // Course 301's group page shows its title, platform and price, and a countdown starting at
        // 01:59, so this group runs for under two hours.
        assertEquals("Lab Safety", text(screen, R.id.text_title));
        assertEquals("From North Science Academy", text(screen, R.id.text_platform));
        assertEquals("¥5.90", text(screen, R.id.text_price));
        assertEquals("01", text(screen, R.id.text_hour));
        assertEquals("59", text(screen, R.id.text_min));

        // The second user joins from the page that was loaded for the first user's group.
        secondUser("13800000028");
        PayTask.answerPaid(true);
        joinFromPage(page);
        await("the page closed after the join", page::isFinishing);
        PayTask.answerPaid(false);
        // After this join, the joiner's course page reads In a group.
        assertEquals("In a group", buyText(coursePage("301")));

        Intent again = new Intent().putExtra("SpellId", page.getIntent().getIntExtra("SpellId", 0));
        // Reopening with the same SpellId shows the group again; two hours of main-looper time
        // then run the countdown past zero, and the page finishes.
        ChargeCourseGroupDetailActivity reopened = Robolectric.buildActivity(ChargeCourseGroupDetailActivity.class, again).setup().get();
        await("the countdown", () -> !text(reopened.getWindow().getDecorView(), R.id.text_hour).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void sharesAGroupWithWhatTheServiceGave() {
        registerUser("13800000029", "secret1");
        buy("101", R.id.view_group, "In a group");
        ChargeCourseGroupDetailActivity page = groupPage();
        View share = page.findViewById(R.id.view_share);
        // settle lets the page's loads finish before the share view opens.
        settle();
        click(page, R.id.image_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        await("the QQ share once the share info is in", () -> {
            // QQ is tapped only while c_2.lastShare is null, so once it is set no second share is
            // sent.
            if (c_2.lastShare == null) {
                share.findViewById(R.id.view_qq_friend).performClick();
            }
            return c_2.lastShare != null;
        });
        assertEquals(View.GONE, share.getVisibility());
        assertEquals("Join my group: Phonics for Beginners", c_2.lastShare.getString("title"));
        assertEquals("2 people, 29.90 each", c_2.lastShare.getString("summary"));
        int spellId = page.getIntent().getIntExtra("SpellId", 0);
        String link = c_2.lastShare.getString("targetUrl");
        assertEquals(service.url() + "spell?SpellId=" + spellId, link);
        // The link is the service URL with the group's SpellId, and the image is the course cover.
        assertTrue(c_2.lastShare.getString("imageUrl").endsWith("cover.png"));

        click(page, R.id.image_share);
        share.findViewById(R.id.view_qq_space).performClick();
        // The QQ space share carries imageUrl as a list rather than a single string.
        assertTrue(c_2.lastShare.getStringArrayList("imageUrl").get(0).endsWith("cover.png"));
        click(page, R.id.image_share);
        share.findViewById(R.id.view_wechat_friend).performClick();
        assertEquals(View.GONE, share.getVisibility());

        // the link, tapped in a browser by another user, opens the group page to join
        secondUser("13800000035");
        // The link is resolved as a browser would, as a browsable view intent matched through the
        // package manager; the matched class is then set on the intent so Robolectric can build
        // that activity from it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = page.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        view.setClassName(target.packageName, target.name);
        ChargeCourseGroupDetailActivity linked = Robolectric.buildActivity(ChargeCourseGroupDetailActivity.class, view).setup().get();
        await("the group page", () -> !text(linked.getWindow().getDecorView(), R.id.text_title).isEmpty());
        PayTask.answerPaid(true);
        joinFromPage(linked);
        await("the page closed after the join", linked::isFinishing);
        PayTask.answerPaid(false);
        // The second member's join completes the two-person group, so the course plays for the
        // joiner.
        assertEquals("Play course", buyText(coursePage("101")));
    }

    @Test
    public void myCoursesListPurchasesAndWatchHistory() {
        registerUser("13800000030", "secret1");
        buy("102", R.id.view_single, "Play course");
        ChargeMyCourseActivity mine = myCourses();
        ViewGroup list = mine.findViewById(R.id.view_recycler);
        // The history tab starts empty because nothing has been watched yet.
        assertEquals(0, list.getChildCount());
        click(mine, R.id.view_buy);
        await("the purchase", () -> rows(list, R.id.text_name).equals(Collections.singletonList("Counting Fun")));
        // Tapping the purchase plays it inside this screen, and back closes the player.
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_video).getVisibility());
        mine.onBackPressed();

        click(mine, R.id.view_history);
        // The history now shows the chapter that played when the purchase was tapped.
        await("the watched chapter", () -> rows(list, R.id.text_video_name).equals(Collections.singletonList("Lesson 1: One to ten")));
    }

    @Test
    public void aGroupFailsWhenItsTimeRunsOutAndCanBeBoughtAgain() {
        registerUser("13800000031", "secret1");
        buy("301", R.id.view_group, "In a group");
        // Moving the service clock three hours ahead puts it past this group's two-hour window, so
        // the group fails and the course counts as unbought.
        service.clockOffset = Duration.ofHours(3).toMillis();
        assertEquals("Buy course", buyText(coursePage("301")));

        ChargeMyCourseActivity mine = myCourses();
        ViewGroup list = mine.findViewById(R.id.view_recycler);
        click(mine, R.id.view_group);
        settle();
        // A failed group leaves the in-progress tab, so the list there is empty.
        assertEquals(0, list.getChildCount());
        click(mine, R.id.view_fail);
        await("the failed group", () -> rows(list, R.id.text_name).equals(Collections.singletonList("Lab Safety")));
        assertEquals("Buy again", rows(list, R.id.text_btn).get(0));
        list.getChildAt(0).findViewById(R.id.text_btn).performClick();
        settle();
        View buyView = mine.findViewById(R.id.view_buy_popup);
        buyView.findViewById(R.id.view_single).performClick();
        buyView.findViewById(R.id.text_done).performClick(); // WeChat, the default
        // AppConfig.value reading ChargeCourseDetail shows the WeChat request went out; the test
        // then answers it by hand.
        await("the WeChat request", () -> "ChargeCourseDetail".equals(AppConfig.value));
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp()); // errCode 0: paid
        // The value is cleared so it does not carry over into other tests.
        AppConfig.value = null;
        // Once bought, the failed group is no longer listed, and the course plays.
        await("bought: no failed group left", () -> list.getChildCount() == 0);
        assertEquals("Play course", buyText(coursePage("301")));
    }

    @Test
    public void anExpiredGroupRefusesToBeJoined() {
        registerUser("13800000032", "secret1");
        buy("301", R.id.view_group, "In a group");
        ChargeCourseGroupDetailActivity page = groupPage();
        // The clock moves past the group's window after the page loaded, so the page still offers
        // the join.
        service.clockOffset = Duration.ofHours(3).toMillis();
        secondUser("13800000033");
        // No payment success is set; the service's refusal toast arrives and the page stays open.
        joinFromPage(page);
        await("the refusal", () -> "this group is no longer open".equals(toast()));
        assertTrue(!page.isFinishing());
    }

    @Test
    public void commentsOnAPaidCourse() {
        registerUser("13800000034", "secret1");
        // Comments are checked by reusing CourseTest.comment on a loaded paid course page.
        CourseTest.comment(coursePage("101"));
    }
}
