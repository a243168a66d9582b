/*
 * Base class for the Robolectric tests. Before each test it starts a ServiceStandIn on a free
 * port, publishes its address as the "service.url" system property, runs RetrofitClient.init and
 * clears static state left by earlier tests; after each test it stops the service. Its helpers
 * drive the main looper so that Retrofit answers posted there get to run: await() polls a
 * condition, settle() runs work for a fixed wall-clock time, and click() runs a click's follow-up
 * posts. registerUser() uses these helpers to sign a new user up through RegisterActivity, reading
 * the SMS code from the service.
 */
package com.obtevio.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.activity.RegisterActivity;
import com.obtevio.live.init.RetrofitClient;
import com.obtevio.live.util.TokenManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.service.ServiceStandIn;

/**
 * Each test gets a fresh service stand-in on 127.0.0.1 and the app's Retrofit clients pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ServiceStandIn service;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system choose a free port; the real address comes back from
        // service.url().
        service = ServiceStandIn.start(0);
        System.setProperty("service.url", service.url());
        RetrofitClient.init(RuntimeEnvironment.getApplication());
        // These static answers and last-seen fields outlive a test, so each one is reset here so
        // that one test's payment, share or chat cannot show up in the next.
        PayTask.answerPaid(false);
        com.tencent.tauth.c_2.lastShare = null;
        com.sobot.chat.a_2.lastChat = null;
    }

    @After
    public void stopService() {
        service.stop();
        // Clearing the property keeps the old address from reaching the next test before its own
        // service starts.
        System.clearProperty("service.url");
    }

    /** Idles the paused main looper until cond holds, giving Retrofit's threads time. */
    protected static void await(String what, BooleanSupplier cond) {
        // The deadline is ten seconds of wall time. Each round idles 10 ms of looper time and
        // sleeps 10 ms, so there are at most about 500 rounds. The condition is checked only after
        // idling, so work posted by the caller runs first.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending calls answer and posts of up to a few hundred ms run. */
    protected static void settle() {
        // The limit is wall time, not looper time. Each pass moves the looper clock 10 ms without
        // sleeping, so within 300 ms the looper may run posts delayed far beyond 300 ms.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling 200 ms runs what the click posts, including short delays, before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The item view at position of the RecyclerView view_recycler in parent, laid out first. */
    protected static View item(View parent, int position) {
        RecyclerView list = parent.findViewById(R.id.view_recycler);
        // Robolectric does not lay the list out by itself. Measuring and laying it out at up to
        // 4000 px binds the view holders; without this, findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, 4000);
        // A position that is not bound within 4000 px gives a null holder, and this line throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int itemCount(View parent) {
        return ((RecyclerView) parent.findViewById(R.id.view_recycler)).getAdapter().getItemCount();
    }

    /** Builds and shows the Activity that `from` started last, and checks its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The null check comes first so getComponent is never called on a missing intent.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Registers a user through RegisterActivity, paid by the test's own call to the Alipay
     * stand-in, and returns the phone; the app keeps the new user's token.
     */
    protected String registerUser(String phone, String password) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The token held before registering; a change in it is how completion is detected below.
        String before = TokenManager.getInstance().getToken(register);
        View phoneView = register.findViewById(R.id.view_phone);
        type(phoneView, R.id.edit_content, phone);
        View codeView = register.findViewById(R.id.view_verify_code);
        // Sending makes the service record a code under the phone in smsCodes, which is then typed
        // in.
        codeView.findViewById(R.id.text_send).performClick();
        await("the SMS code", () -> service.smsCodes.containsKey(phone));
        type(codeView, R.id.edit_content, service.smsCodes.get(phone));
        type(register.findViewById(R.id.view_pwd), R.id.edit_content, password);
        type(register.findViewById(R.id.view_confirm_pwd), R.id.edit_content, password);
        type(register.findViewById(R.id.view_real_name), R.id.edit_content, "Lin Mei");
        type(register.findViewById(R.id.view_identity), R.id.edit_content, "110101199001011234");
        type(register.findViewById(R.id.view_ali_account), R.id.edit_content, "lin@example.com");
        // The payment answers "paid" only for this registration and is set back right after.
        PayTask.answerPaid(true);
        click(register, R.id.image_ali);
        await("the token", () -> !TokenManager.getInstance().getToken(register).equals(before));
        PayTask.answerPaid(false);
        return phone;
    }
}
