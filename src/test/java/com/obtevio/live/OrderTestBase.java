/*
 * Provides helpers that drive the app's screens and requests and read back the service's stored
 * maps for the order tests. Most helpers follow one pattern: note a count or state on the service,
 * act through a screen or through a request class the app itself uses, then await the change,
 * because answers arrive on other threads. userId, set by signIn, is the key of every per-user
 * lookup (cart, orders, addresses), so signIn must run before any of them. The service keeps
 * orders in insertion order, and order(n) reads them newest first.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.activity.GoodsMainActivity;
import com.obtevio.live.activity.GoodsSettleAccountsActivity;
import com.obtevio.live.activity.OrderDetailActivity;
import com.obtevio.live.activity.ShoppingCartActivity;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.util.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the order and after-sale tests share: a signed-in user, an address, goods in the cart, orders. */
abstract class OrderTestBase extends AppTest {
    /**
     * Milliseconds in one day, 24 × 3,600,000 = 86,400,000, used with later() to age an order.
     */
    static final long DAY = 24 * 3_600_000L;

    /**
     * Set by signIn and used as the key into every per-user map of the service.
     */
    protected String userId;

    /** A registered user (paid in the test's own call) with the default address Lin Mei, Dongcheng. */
    protected void signInWithAddress() {
        signIn();
        addAddress("Lin Mei", "1 Wangfujing Street");
    }

    protected void signIn() {
        registerUser("13800000001", "secret1");
        // The first user on the service is taken as the signed-in one, so this must be the test's
        // only registration.
        userId = (String) service.users.get(0).get("user_id");
    }

    /** Saves an address as EditAddressActivity does (region ids of Beijing, Beijing City, Dongcheng). */
    protected void addAddress(String name, String detail) {
        Map<String, String> params = RequestParams.createParams(RuntimeEnvironment.getApplication());
        RequestParams.putParam(params, "addr_province_name", "11");
        RequestParams.putParam(params, "addr_city_name", "1101");
        RequestParams.putParam(params, "addr_county_name", "110101");
        RequestParams.putParam(params, "addr_detail_name", detail);
        RequestParams.putParam(params, "consignee_name", name);
        RequestParams.putParam(params, "consignee_phone", "13800000001");
        // Every address saved here is marked default, so the last one saved is the one checkout
        // shows.
        RequestParams.putParam(params, "addr_default", 1);
        RequestParams.putParam(params, "addr_id", null);
        // The count is taken first so that the await passes only once this request's address is
        // stored; getOrDefault covers a user who has no list yet.
        int before = service.addresses.getOrDefault(userId, new ArrayList<>()).size();
        // The callbacks are left empty because the test reads the result from the service, not
        // from the screen.
        new RequestContainer.SimpleActionRequest() {
            @Override public void onStart() { }
            @Override public void onSuccess(Object o) { }
            @Override public void onComplete() { }
            @Override public void onFinish() { }
        }.request(RuntimeEnvironment.getApplication(), params);
        await("the address", () -> service.addresses.getOrDefault(userId, new ArrayList<>()).size() == before + 1);
    }

    protected static GoodsMainActivity goodsPage(String goodsId) {
        GoodsMainActivity page = Robolectric.buildActivity(GoodsMainActivity.class,
                new Intent().putExtra("GoodsId", goodsId)).setup().get();
        // An empty name means the goods answer has not arrived yet.
        await("the goods page", () -> !text(page.getWindow().getDecorView(), R.id.text_name).isEmpty());
        return page;
    }

    /** Picks the tag of each property row of the goods page's popup and adds `more` pieces. */
    private static void choose(GoodsMainActivity page, int more, int... tags) {
        // The attribute layout holds one row per property, then the quantity row at index
        // tags.length. For addToCart("1", 1, 0, 0) that is the first tag of each of two property
        // rows, then one arrow tap for quantity 2.
        ViewGroup attrs = page.findViewById(R.id.view_cart_popup).findViewById(R.id.layout_attr);
        for (int row = 0; row < tags.length; row++) {
            ((ViewGroup) attrs.getChildAt(row).findViewById(R.id.layout_flow)).getChildAt(tags[row]).performClick();
            // Each tap is settled before the next so the popup's state reflects it.
            settle();
        }
        for (int i = 0; i < more; i++) {
            attrs.getChildAt(tags.length).findViewById(R.id.image_arrow_right).performClick();
            settle();
        }
    }

    /** "Add to cart" on the goods page with the chosen tags and quantity 1 + more. */
    protected void addToCart(String goodsId, int more, int... tags) {
        // The count is read before the page opens so the await waits for this item and not an
        // earlier one.
        int before = cart().size();
        GoodsMainActivity page = goodsPage(goodsId);
        click(page, R.id.image_into_cart);
        choose(page, more, tags);
        click(page, R.id.text_done);
        await("the goods in the cart", () -> cart().size() == before + 1);
    }

    /** "Buy now" on the goods page: the checkout screen it opens. */
    protected GoodsSettleAccountsActivity buyNow(String goodsId, int more, int... tags) {
        GoodsMainActivity page = goodsPage(goodsId);
        click(page, R.id.image_buy);
        choose(page, more, tags);
        click(page, R.id.text_done);
        return checkout(page);
    }

    /** The checkout screen `from` opened, once its panels and default address are in. */
    protected static GoodsSettleAccountsActivity checkout(Activity from) {
        GoodsSettleAccountsActivity checkout = next(from, GoodsSettleAccountsActivity.class);
        // The pay button exists only once the panels are added, and the settle that follows lets
        // the default-address answer fill them.
        await("the checkout panels", () -> checkout.findViewById(R.id.image_btn) != null);
        settle();
        return checkout;
    }

    /** Pays on the checkout screen with Alipay, answered paid or unpaid by the test's own call. */
    protected void pay(GoodsSettleAccountsActivity checkout, boolean paid) {
        int before = orders().size();
        // The PayTask answer must be set before the tap that starts payment. It is set back to
        // unpaid afterwards, so a later payment starts from unpaid unless told otherwise.
        PayTask.answerPaid(paid);
        click(checkout, R.id.image_btn);
        // Checkout finishes once the payment flow returns, paid or not; the service stores the
        // order separately, so it gets its own await.
        await("the payment", checkout::isFinishing);
        PayTask.answerPaid(false);
        await("the order", () -> orders().size() == before + 1);
        // Only a paid answer is reported back and moves the newest order to status 1; an unpaid
        // order stays at 0.
        if (paid) {
            await("the payment reported", () -> status(order(0)) == 1);
        }
    }

    /** A paid order of `more` + 1 gel pens (0.5 mm) bought now: its id. */
    protected int paidOrder(int more) {
        // Tag 0 selects the 0.5 mm pens, and the newest order is the one just paid.
        pay(buyNow("2", more, 0), true);
        return num(order(0).get("order_id"));
    }

    /** Confirms the receipt of a paid order as the order detail does. */
    protected void receive(int orderId) {
        Map<String, String> params = RequestParams.createParams(RuntimeEnvironment.getApplication());
        // The request carries only order_id, and the await waits for status 2, the state the order
        // list labels "To evaluate".
        RequestParams.putParam(params, "order_id", orderId);
        new ShopRequests.ReviewRequest() {
            @Override public void onStart() { }
            @Override public void onSuccess(Object o) { }
            @Override public void onComplete() { }
            @Override public void onFinish() { }
        }.execute(RuntimeEnvironment.getApplication(), params);
        await("the receipt", () -> status(orderById(orderId)) == 2);
    }

    /** The order detail screen of an order, once it shows it. */
    protected static OrderDetailActivity detail(int orderId) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("OrderId", orderId)).setup().get();
        // The status text fills in only after the detail answer arrives.
        await("the order detail", () -> !text(detail, R.id.text_status).isEmpty());
        return detail;
    }

    /** The cart screen once it shows `count` rows. */
    protected ShoppingCartActivity openCart(int count) {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        rows(cart, R.id.view_recycler, count);
        return cart;
    }

    /** The rows of a list once it shows `count` of them. */
    protected static List<View> rows(Activity activity, int id, int count) {
        RecyclerView recycler = activity.findViewById(id);
        return rows(recycler, count);
    }

    protected static List<View> rows(RecyclerView recycler, int count) {
        // The item count and the laid-out child count must both match, with no pending adapter
        // change or layout, so the children hold current data. Children are counted rather than
        // items, so every row must fit on screen; a count of 0 waits for an empty list.
        await(count + " rows", () -> recycler.getAdapter().getItemCount() == count && recycler.getChildCount() == count
                && !recycler.hasPendingAdapterUpdates() && !recycler.isLayoutRequested());
        List<View> rows = new ArrayList<>();
        // Children are taken in index order, which is their top-to-bottom order on screen.
        for (int i = 0; i < count; i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    /** Waits until no loading dialog shows: the answers of the requests are in. */
    protected static void loaded() {
        settle();
        // A dismissed dialog stays in the shown list, so each one is checked with isShowing.
        await("the answers", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    protected static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Settling after the tap lets the click's work and any requests it posts run before the
        // test looks again.
        settle();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Taps the screen's album button (storage permission granted) and hands back a small picture
     * file the test writes as the gallery's pick result.
     */
    protected static void pickPicture(Activity activity, int albumId, String name) throws IOException {
        // The permission is granted first so that the album tap goes straight to the gallery pick
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, albumId);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // The small file written to the cache directory is handed back as the pick result's data
        // URI with RESULT_OK.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    protected List<Map<String, Object>> cart() {
        // Returns an empty list when the user has no cart yet.
        return service.carts.getOrDefault(userId, new ArrayList<>());
    }

    protected List<Map<String, Object>> orders() {
        return service.orders.getOrDefault(userId, new ArrayList<>());
    }

    /**
     * Returns null when no order has this id, which the tests use to prove a deletion.
     */
    protected Map<String, Object> orderById(int orderId) {
        for (Map<String, Object> order : orders()) {
            if (num(order.get("order_id")) == orderId) {
                return order;
            }
        }
        return null;
    }

    /** The user's orders, newest first. */
    protected Map<String, Object> order(int newest) {
        // Orders are stored oldest first, so newest 0 is the last one; with four orders, order(2)
        // is index 4 - 1 - 2 = 1.
        List<Map<String, Object>> orders = orders();
        return orders.get(orders.size() - 1 - newest);
    }

    protected static int status(Map<String, Object> order) {
        return num(order.get("order_status"));
    }

    /**
     * Stored values come back as some Number type, so they are compared as int.
     */
    protected static int num(Object value) {
        return ((Number) value).intValue();
    }

    protected void assertStatus(int expected, Map<String, Object> order) {
        assertEquals(expected, status(order));
    }

    protected void later(long millis) {
        // Moves the service's clock forward rather than the device's, so time limits are judged on
        // the service side.
        service.clockOffset += millis;
    }

    static String shownStatus(Activity activity) {
        return text(activity, R.id.text_status);
    }

    static void gone(View view) {
        assertEquals(View.GONE, view.getVisibility());
    }

    static void shown(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    static Intent nextIntent(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
