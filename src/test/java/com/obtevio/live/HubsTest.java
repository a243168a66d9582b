/*
 * Checks the hub screens under Robolectric: which screen each icon starts, which icons only show
 * the in-development toast, the Service screen's form switching, WebViewActivity's URL, download
 * and Back handling, and WXPayEntryActivity's result broadcasts. Most checks read the started
 * Intent from the shadow and never build the target, so they need no service data. The home and
 * Space tests register a user first and open the real screens. tap and tapDeveloping rely on
 * Robolectric's queue of started activities, where each read takes one entry.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.im.android.api.JMessageClient;

import com.obtevio.live.activity.CollegeListActivity;
import com.obtevio.live.activity.EntranceActivity;
import com.obtevio.live.activity.FinancialActivity;
import com.obtevio.live.activity.FreeCourseActivity;
import com.obtevio.live.activity.GoodsListActivity;
import com.obtevio.live.activity.HealthActivity;
import com.obtevio.live.activity.MainEntranceActivity;
import com.obtevio.live.activity.MallMenuActivity;
import com.obtevio.live.activity.MoneyGameActivity;
import com.obtevio.live.activity.PersonalMainActivity;
import com.obtevio.live.activity.ServiceActivity;
import com.obtevio.live.activity.SpaceActivity;
import com.obtevio.live.activity.StudyActivity;
import com.obtevio.live.activity.WebViewActivity;
import com.obtevio.live.view.ServiceLoginAccountView;
import com.obtevio.live.view.ServiceLoginPhoneView;
import com.obtevio.live.view.ServiceRegisterView;

import com.obtevio.live.util.AppConfig;
import com.obtevio.live.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hubs: home tiles, Space, Entrance, Study, MallMenu, Service and WebView. */
public class HubsTest extends AppTest {

    /** Logs a user in (paid registration) and opens SpaceActivity from the home screen's tile. */
    private SpaceActivity space(String phone) {
        // Registration signs the user in, which the home tile needs before it opens Space.
        registerUser(phone, "secret1");
        MainEntranceActivity home = home();
        click(home, R.id.text_0);
        return next(home, SpaceActivity.class);
    }

    private static MainEntranceActivity home() {
        MainEntranceActivity home = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        // The home screen shows a version-check dialog on start; waiting for it to close makes
        // each test start from the home screen itself.
        await("the version check", () -> !ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    /** Taps a hub icon and checks the screen it opens, without building it. */
    private static Intent tap(Activity hub, int id, Class<? extends Activity> opens) {
        click(hub, id);
        // getNextStartedActivity removes the intent from the queue, so each tap checks only the
        // screen it started, and a later tapDeveloping sees an empty queue.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tapDeveloping(Activity hub, int id) {
        // Resets the recorded toasts so toast() reads the one this tap shows, not one left from
        // earlier.
        ShadowToast.reset();
        click(hub, id);
        assertEquals(hub.getString(R.string.tip_developing), toast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void homeTilesWithATokenOpenSpaceFinancialHealthAndService() {
        registerUser("13800000001", "secret1");
        MainEntranceActivity home = home();
        // All four tiles are tapped on the same home instance, and each started screen is taken in
        // turn.
        click(home, R.id.text_0);
        next(home, SpaceActivity.class);
        click(home, R.id.text_1);
        FinancialActivity financial = next(home, FinancialActivity.class);
        click(home, R.id.text_2);
        HealthActivity health = next(home, HealthActivity.class);
        click(home, R.id.text_6);
        next(home, ServiceActivity.class);

        for (Activity screen : new Activity[]{financial, health}) {
            // Financial and Health load their backgrounds asynchronously; once loaded, the back
            // view's layout finishes the screen.
            await("its background", () -> screen.findViewById(R.id.layout).getBackground() != null);
            screen.findViewById(R.id.view_back).findViewById(R.id.layout).performClick();
            settle();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void spaceLoadsTheUserAndSignsInToTheIm() {
        // Opening Space must sign the registered user in to JMessage, with the phone number as
        // user name.
        space("13800000004");
        await("the IM sign-in", () -> JMessageClient.getMyInfo() != null
                && "13800000004".equals(JMessageClient.getMyInfo().getUserName()));
    }

    @Test
    public void spaceIconsOpenStudyMallMenuAndEntrance() {
        SpaceActivity space = space("13800000001");
        tap(space, R.id.image_1, StudyActivity.class);
        tap(space, R.id.image_2, MallMenuActivity.class);
        tap(space, R.id.image_3, EntranceActivity.class);
        // image_0 and image_4 start nothing and only show the in-development tip.
        tapDeveloping(space, R.id.image_0);
        tapDeveloping(space, R.id.image_4);
    }

    @Test
    public void entranceOpensThePersonalCentreAndTipsTheRest() {
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        tap(entrance, R.id.image_0, PersonalMainActivity.class);
        for (int id : new int[]{R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5, R.id.image_6}) {
            tapDeveloping(entrance, id);
        }
    }

    @Test
    public void studyOpensTheCollegeListsAndFreeCourses() {
        StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().get();
        int[] icons = {R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5};
        for (int i = 0; i < icons.length; i++) {
            // Each of the five college icons passes its position as tp_id, from image_1 giving 1
            // up to image_5 giving 5. A missing extra reads as the default 0 and fails.
            assertEquals(i + 1, tap(study, icons[i], CollegeListActivity.class).getIntExtra("tp_id", 0));
        }
        tap(study, R.id.image_free, FreeCourseActivity.class);
    }

    @Test
    public void mallMenuOpensTheMallAndTheMoneyGame() {
        MallMenuActivity menu = Robolectric.buildActivity(MallMenuActivity.class).setup().get();
        assertEquals(menu.getString(R.string.mall), text(menu.findViewById(R.id.btn_mall), R.id.text_name));
        tap(menu, R.id.btn_mall, GoodsListActivity.class);
        tap(menu, R.id.btn_money_game, MoneyGameActivity.class);
    }

    @Test
    public void serviceSwitchesBetweenRegisterAndItsTwoLogins() {
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        ViewGroup container = service.findViewById(R.id.layout_container);
        assertFalse(container.isShown());

        service.findViewById(R.id.image_welcome).performClick(); // a double tap shows the form once
        click(service, R.id.image_welcome);
        // After both taps the container holds only the register view; every form switch below also
        // keeps exactly one child.
        assertTrue(form(container) instanceof ServiceRegisterView);
        assertEquals(1, container.getChildCount());
        container.performClick(); // a tap beside the form closes it
        assertFalse(container.isShown());

        click(service, R.id.text_login_tip);
        View account = form(container);
        assertTrue(account instanceof ServiceLoginAccountView);
        click(service, R.id.text_phone);
        View phone = form(container);
        assertTrue(phone instanceof ServiceLoginPhoneView);
        click(service, R.id.text_account);
        // Switching back to the account login shows the same view instance as before, so a form is
        // kept and not rebuilt.
        assertSame(account, form(container));
        click(service, R.id.text_register);
        assertTrue(form(container) instanceof ServiceRegisterView);

        service.onBackPressed(); // Back closes the form first, then leaves
        assertFalse(container.isShown());
        assertFalse(service.isFinishing());
        service.onBackPressed();
        assertTrue(service.isFinishing());
    }

    private static View form(ViewGroup container) {
        // Returns the single form showing, and fails if the container is hidden or holds more or
        // fewer than one view.
        assertTrue(container.isShown());
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    @Test
    public void webViewLoadsItsUrlAndHandsDownloadsToAViewer() {
        Intent start = new Intent().putExtra("url", service.url() + "page.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals(service.url() + "page.html", shadowOf(webView).getLastLoadedUrl());

        String apk = service.url() + "college.apk";
        // A download start hands the URL to a viewer as ACTION_VIEW instead of downloading inside
        // the page.
        shadowOf(webView).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 10);
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // shouldOverrideUrlLoading returns true for both: a web URL is loaded in the same WebView,
        // and the tmast scheme instead starts an activity for a web address.
        assertTrue(client.shouldOverrideUrlLoading(webView, service.url() + "next.html"));
        assertEquals(service.url() + "next.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tmast://appdetails?pname=college"));
        assertTrue(shadowOf(web).getNextStartedActivity().getDataString().startsWith("http://imtt.dd.qq.com/"));

        shadowOf(webView).setCanGoBack(true); // Back goes back a page first
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // getGoBackInvocations counts goBack calls, so exactly one is expected and the activity
        // stays; image_back then finishes it.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        click(web, R.id.image_back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void weChatPayResultIsBroadcastToTheScreenThatPaid() {
        String[][] screens = {{"Register", "action_register"}, {"SettleAccount", "action_settle_account"},
                {"OrderDetail", "action_order_detail"}, {"ChargeCourseDetail", "action_charge_course_detail"},
                {"ChargeCourseGroupJoin", "action_charge_course_group_join"},
                {"ChargeGroupDetailJoin", "action_charge_group_detail_join"}, {"MoneyGameCharge", "action_money_game_charge"}};
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (String[] screen : screens) {
            for (int errCode : new int[]{0, -1}) {
                // WXPayEntryActivity picks its broadcast by AppConfig.value, so the paying
                // screen's name is set before each activity is created; only create runs.
                AppConfig.value = screen[0];
                WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
                PayResp resp = new PayResp();
                resp.errCode = errCode;
                // before is the broadcast count ahead of this response, so the one new broadcast
                // sits at that index. For example, MoneyGameCharge with errCode -1 must send
                // action_money_game_charge_wx_pay_failed, and 0 sends the _wx_pay_success action.
                int before = sent.size();
                entry.onResp(resp);
                assertEquals(before + 1, sent.size());
                assertEquals(screen[1] + (errCode == 0 ? "_wx_pay_success" : "_wx_pay_failed"), sent.get(before).getAction());
                assertTrue(entry.isFinishing());
            }
        }
        // Cleared so the screen name does not carry into later tests.
        AppConfig.value = null;
    }
}
