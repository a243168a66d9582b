/*
 * Tests mall browsing end to end: the goods list pages and its classify filters, search, the goods
 * page with following, details and reviews, the add-to-cart and buy-now popup, the follow list,
 * the personal page and customer service. The static helpers here read views by id and poll with
 * `await` until asynchronous loads show up on screen; MallRulesTest reuses them. Tests that write
 * per-user data call `registerUser` first, then check the service's maps (`carts`, `users`)
 * directly. Order matters inside the popup tests, because the price shown depends on the
 * properties chosen before the quantity arrows are tapped.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtevio.live.activity.AddressActivity;
import com.obtevio.live.activity.GoodsCommentActivity;
import com.obtevio.live.activity.GoodsDetailActivity;
import com.obtevio.live.activity.GoodsFollowActivity;
import com.obtevio.live.activity.GoodsListActivity;
import com.obtevio.live.activity.GoodsMainActivity;
import com.obtevio.live.activity.GoodsSearchActivity;
import com.obtevio.live.activity.GoodsSettleAccountsActivity;
import com.obtevio.live.activity.MallMenuActivity;
import com.obtevio.live.activity.MyOrderActivity;
import com.obtevio.live.activity.PersonalActivity;
import com.obtevio.live.activity.PostSaleActivity;
import com.obtevio.live.info.SettleAccountsGoodsInfo;
import com.obtevio.live.info.SettleAccountsGoodsListInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Mall browsing, the mall's "me" (PersonalActivity) and customer service from the goods page. */
public class MallTest extends AppTest {

    static String text(android.app.Activity activity, int id) {
        // Looks up the view from the window's decor view, so ids inside popups and included
        // layouts are found as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The names the goods list shows; only one of its pages shows goods at a time. */
    static List<String> shownGoods(GoodsListActivity list) {
        ViewGroup pager = list.findViewById(R.id.view_pager);
        List<String> names = new ArrayList<>();
        // Every child page of the pager is scanned, not only the current one. Slots whose name is
        // blank are skipped, so a page holding one goods yields a one-element list, such as
        // "Primary Writing Notebook".
        for (int i = 0; i < pager.getChildCount(); i++) {
            for (int id : new int[] {R.id.view_goods_0, R.id.view_goods_1, R.id.view_goods_2}) {
                View goods = pager.getChildAt(i).findViewById(id);
                if (goods != null && !text(goods, R.id.text_name).isEmpty()) {
                    names.add(text(goods, R.id.text_name));
                }
            }
        }
        return names;
    }

    /** A vertical swipe to the pager's item, let settle as the pager's own scroller does. */
    static void swipeTo(GoodsListActivity list, int item) {
        ViewPager pager = list.findViewById(R.id.view_pager);
        // The `true` argument makes the pager scroll smoothly instead of jumping straight to the
        // item.
        pager.setCurrentItem(item, true);
        // Sixty frames of 16 ms each, about 960 ms in all. In each frame, `computeScroll` moves
        // the scroller and the main looper clock is advanced, so the page change and any loads it
        // starts can complete.
        for (int i = 0; i < 60; i++) {
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static void awaitGoods(GoodsListActivity list, String... names) {
        await(Arrays.toString(names), () -> shownGoods(list).equals(Arrays.asList(names)));
    }

    static GoodsMainActivity goodsPage(String id) {
        Intent intent = new Intent().putExtra("GoodsId", id);
        GoodsMainActivity page = Robolectric.buildActivity(GoodsMainActivity.class, intent).setup().get();
        await("the goods", () -> !text(page, R.id.text_name).isEmpty());
        return page;
    }

    static RecyclerView awaitRows(android.app.Activity activity, int id, int count) {
        RecyclerView recycler = activity.findViewById(id);
        // The adapter count and the laid-out child count must both match. This waits for layout as
        // well as for data, and a count of 0 waits for an emptied list.
        await(count + " rows", () -> recycler.getAdapter().getItemCount() == count && recycler.getChildCount() == count);
        return recycler;
    }

    /** Waits until the list's rows show these texts (view textId of each row, in order). */
    static RecyclerView awaitRows(android.app.Activity activity, int id, int textId, String... texts) {
        RecyclerView recycler = activity.findViewById(id);
        await(Arrays.toString(texts), () -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < recycler.getChildCount(); i++) {
                shown.add(text(recycler.getChildAt(i), textId));
            }
            // The adapter count is checked too, so a list that has only part of its rows laid out
            // does not pass.
            return shown.equals(Arrays.asList(texts)) && recycler.getAdapter().getItemCount() == texts.length;
        });
        return recycler;
    }

    @Test
    public void classifyPanelAndTypeBarChooseTheGoodsAndPagesGoForwardAndBack() {
        registerUser("13800000001", "secret1");
        MallMenuActivity menu = Robolectric.buildActivity(MallMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_mall).performClick();
        settle();
        GoodsListActivity list = next(menu, GoodsListActivity.class);
        // The first goods page shows these three; the checks after the swipes show that page 2
        // holds the next three and that page 1 comes back unchanged.
        awaitGoods(list, "Squared Exercise Book", "Gel Pen Set", "Zip Pencil Case");

        swipeTo(list, 2);
        awaitGoods(list, "Student Calculator", "Watercolour Paint Box", "Primary Writing Notebook");
        swipeTo(list, 1);
        awaitGoods(list, "Squared Exercise Book", "Gel Pen Set", "Zip Pencil Case");

        list.findViewById(R.id.view_classify).performClick();
        settle();
        View student = list.findViewById(R.id.view_student);
        // Choosing the primary entry of the student group narrows the list to one goods and
        // reveals the type bar.
        student.findViewById(R.id.view_primary).performClick();
        settle();
        awaitGoods(list, "Primary Writing Notebook");
        ViewGroup types = list.findViewById(R.id.view_goods_type).findViewById(R.id.layout_container);
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_goods_type).getVisibility());
        assertEquals(5, types.getChildCount());
        // Child 1 of the five type entries is the one named "书写工具"; tapping it leaves only
        // "Fountain Pen".
        assertEquals("书写工具", text(types.getChildAt(1), R.id.text_name));
        types.getChildAt(1).performClick();
        settle();
        awaitGoods(list, "Fountain Pen");
    }

    @Test
    public void searchFindsAMatchAndAMissAndOpensTheGoodsPage() {
        GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        View box = search.findViewById(R.id.view_search_box);
        // " PEN " matches "Zip Pencil Case" as well, so matching is expected to trim the query,
        // ignore case and accept a substring.
        type(box, R.id.edit_search, " PEN ");
        box.findViewById(R.id.image_search).performClick();
        RecyclerView results = awaitRows(search, R.id.view_recycler, R.id.text_name,
                "Gel Pen Set", "Zip Pencil Case", "Fountain Pen", "Reading Pen");
        // Row 3 is "Reading Pen", priced at 199.00.
        assertEquals(search.getString(R.string.goods_search_price, "199.00"), text(results.getChildAt(3), R.id.text_price));

        type(box, R.id.edit_search, "violin");
        box.findViewById(R.id.image_search).performClick();
        awaitRows(search, R.id.view_recycler, 0);

        type(box, R.id.edit_search, "fountain");
        box.findViewById(R.id.image_search).performClick();
        results = awaitRows(search, R.id.view_recycler, R.id.text_name, "Fountain Pen");
        results.getChildAt(0).findViewById(R.id.layout).performClick();
        settle();
        GoodsMainActivity page = next(search, GoodsMainActivity.class);
        await("the goods", () -> "Fountain Pen".equals(text(page, R.id.text_name)));
    }

    @Test
    public void b3b6GoodsPageShowsTheGoodsAndFollowsAndUnfollows() {
        registerUser("13800000001", "secret1");
        GoodsMainActivity page = goodsPage("3");
        assertEquals("Zip Pencil Case", text(page, R.id.text_name));
        assertEquals(page.getString(R.string.goods_main_price, "25.00"), text(page, R.id.text_price));
        ImageView follow = page.findViewById(R.id.image_follow);
        // A missing drawable on the follow icon means the goods is not followed.
        assertNull(follow.getDrawable());

        click(page, R.id.layout_follow);
        await("followed", () -> follow.getDrawable() != null);
        assertEquals("Followed", toast());
        // Opening goods 3 again still shows it followed, so the follow is stored by the service
        // and not only in the first page.
        GoodsMainActivity again = goodsPage("3");
        await("the follow shown again", () -> ((ImageView) again.findViewById(R.id.image_follow)).getDrawable() != null);

        click(again, R.id.layout_follow);
        await("unfollowed", () -> "Unfollowed".equals(toast()));
        assertNull(((ImageView) again.findViewById(R.id.image_follow)).getDrawable());
    }

    @Test
    public void detailsShowDescriptionParametersPriceAndPictures() {
        GoodsMainActivity page = goodsPage("1");
        click(page, R.id.image_detail);
        GoodsDetailActivity detail = next(page, GoodsDetailActivity.class);
        await("the details", () -> !text(detail, R.id.text_book_desc).isEmpty());
        assertEquals("A5 exercise book with 80 squared pages.", text(detail, R.id.text_book_desc));
        ViewGroup data = detail.findViewById(R.id.layout_data);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < data.getChildCount(); i++) {
            lines.add(((android.widget.TextView) data.getChildAt(i)).getText().toString());
        }
        // Each parameter line uses the full-width colon "：", and the last line is the formatted
        // price, so this expectation must match character for character.
        assertEquals(Arrays.asList("Pages：80", "Size：A5", "Cover：Blue/Pink", "Pack：Single/Pack of 5",
                detail.getString(R.string.goods_detail_price, "6.50")), lines);
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layout_pic)).getChildCount());
    }

    @Test
    public void reviewsAreFilteredByScore() {
        GoodsMainActivity page = goodsPage("1");
        click(page, R.id.image_comment);
        GoodsCommentActivity comments = next(page, GoodsCommentActivity.class);
        RecyclerView list = awaitRows(comments, R.id.view_comment_list, R.id.text_name, "Chen Jie", "Zhao Min", "Li Lei", "Wang Fang");
        // Two of the four reviews are positive, so the good rate is 2 out of 4, which is 50.
        assertEquals(comments.getString(R.string.goods_comment_percent, "50"), text(comments, R.id.text_percent));
        // Row 0 holds the negative review, which the negative filter later shows alone.
        assertEquals("The pages tear easily.", text(list.getChildAt(0), R.id.text_content));

        click(comments, R.id.text_positive);
        list = awaitRows(comments, R.id.view_comment_list, R.id.text_name, "Li Lei", "Wang Fang");
        assertEquals("Pink+Pack of 5", text(list.getChildAt(0), R.id.text_type));
        click(comments, R.id.text_neutral);
        awaitRows(comments, R.id.view_comment_list, R.id.text_name, "Zhao Min");
        click(comments, R.id.text_negative);
        awaitRows(comments, R.id.view_comment_list, R.id.text_name, "Chen Jie");
        click(comments, R.id.text_all);
        list = awaitRows(comments, R.id.view_comment_list, R.id.text_name, "Chen Jie", "Zhao Min", "Li Lei", "Wang Fang");
        // Wang Fang's review, row 3, carries two pictures.
        assertEquals(2, ((ViewGroup) list.getChildAt(3).findViewById(R.id.view_pic)).getChildCount());
    }

    /** The popup's attribute rows and amount view, in order. */
    static ViewGroup attrs(GoodsMainActivity page) {
        // The children are one row per property and then the amount row. For goods 1, with Cover
        // and Pack, the amount row is child 2; for goods 2 it is child 1; for goods 4 it is child
        // 0.
        return page.findViewById(R.id.view_cart_popup).findViewById(R.id.layout_attr);
    }

    /** Taps the tag (property) of an attribute row of the popup. */
    static void tag(GoodsMainActivity page, int row, int tag) {
        ViewGroup flow = attrs(page).getChildAt(row).findViewById(R.id.layout_flow);
        // Tapping a chosen tag again clears it, as MallRulesTest shows, so calling this twice for
        // the same tag leaves the row unchosen.
        flow.getChildAt(tag).performClick();
        settle();
    }

    static String popupPrice(GoodsMainActivity page) {
        return text(page.findViewById(R.id.view_cart_popup), R.id.text_price);
    }

    @Test
    public void addToCartPricesTheChosenPropertiesAndQuantityAndTheCartHoldsIt() {
        registerUser("13800000001", "secret1");
        GoodsMainActivity page = goodsPage("1");
        click(page, R.id.image_into_cart);
        View popup = page.findViewById(R.id.view_cart_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Add to cart", text(popup, R.id.text_done));
        // Before anything is chosen, the popup shows the base price, 6.50.
        assertEquals(page.getString(R.string.goods_price, "6.50"), popupPrice(page));

        tag(page, 0, 1);
        tag(page, 1, 1);
        // Pink and Pack of 5, tag 1 in each row, give a unit price of 26.50; two units then show
        // 53.00.
        await("the price of Pink, pack of 5", () -> popupPrice(page).equals(page.getString(R.string.goods_price, "26.50")));
        attrs(page).getChildAt(2).findViewById(R.id.image_arrow_right).performClick();
        await("the price of two", () -> popupPrice(page).equals(page.getString(R.string.goods_price, "53.00")));

        click(page, R.id.text_done);
        await("the cart", () -> "Added to the cart".equals(toast()));
        // A successful add also closes the popup.
        assertEquals(View.GONE, popup.getVisibility());
        List<Map<String, Object>> cart = service.carts.get(service.users.get(0).get("user_id"));
        assertEquals(1, cart.size());
        assertEquals("1", cart.get(0).get("goods_id"));
        // The chosen property ids are stored comma-joined in row order, and `price` holds the unit
        // price, 26.50, not the 53.00 total that the popup shows.
        assertEquals("102,104", cart.get(0).get("property_ids"));
        assertEquals("Pink+Pack of 5", cart.get(0).get("goodsDetail"));
        assertEquals("26.50", cart.get(0).get("price"));
        assertEquals(2, cart.get(0).get("buy_number"));
    }

    @Test
    public void buyNowOpensCheckoutWithTheChosenGoodsAndTotal() {
        // Buying now needs no registered user here; the test only inspects the checkout intent.
        GoodsMainActivity page = goodsPage("2");
        click(page, R.id.image_buy);
        assertEquals("Buy now", text(page.findViewById(R.id.view_cart_popup), R.id.text_done));
        tag(page, 0, 1);
        await("the price of 0.7 mm", () -> popupPrice(page).equals(page.getString(R.string.goods_price, "13.00")));
        attrs(page).getChildAt(1).findViewById(R.id.image_arrow_right).performClick();
        await("the price of two", () -> popupPrice(page).equals(page.getString(R.string.goods_price, "26.00")));
        attrs(page).getChildAt(1).findViewById(R.id.image_arrow_right).performClick();
        await("the price of three", () -> popupPrice(page).equals(page.getString(R.string.goods_price, "39.00")));

        click(page, R.id.text_done);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsSettleAccountsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("direct", intent.getStringExtra("src"));
        // `TotalPrice` is three units at 13.00, which is 39.00, while `goodsPrice` below keeps the
        // unit price.
        assertEquals("39.00", intent.getStringExtra("TotalPrice"));
        SettleAccountsGoodsInfo goods = ((SettleAccountsGoodsListInfo) intent.getSerializableExtra("SettleAccountsGoodsListInfo")).goodsList.get(0);
        assertEquals(2, goods.goodsId);
        assertEquals("Gel Pen Set", goods.goodsName);
        assertEquals("13.00", goods.goodsPrice);
        assertEquals(3, goods.goodsAmount);
        assertEquals("106", goods.attrId);
        assertEquals("0.7 mm", goods.attrContent);
    }

    @Test
    public void followListShowsFollowedGoodsUnfollowsAndOpensTheGoodsPage() {
        registerUser("13800000001", "secret1");
        for (String id : new String[] {"2", "5"}) {
            GoodsMainActivity page = goodsPage(id);
            click(page, R.id.layout_follow);
            await("followed", () -> "Followed".equals(toast()));
        }
        PersonalActivity me = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        click(me, R.id.view_follow);
        GoodsFollowActivity follows = next(me, GoodsFollowActivity.class);
        RecyclerView rows = awaitRows(follows, R.id.view_recycler, 2);
        // Goods 5 was followed last and shows first, so the list is expected newest first; row 1
        // is Gel Pen Set at 12.00.
        assertEquals(follows.getString(R.string.goods_follow_name, "Watercolour Paint Box"), text(rows.getChildAt(0), R.id.text_name));
        assertEquals(follows.getString(R.string.goods_follow_price, "12.00"), text(rows.getChildAt(1), R.id.text_price));

        rows.getChildAt(0).findViewById(R.id.text_cancel).performClick();
        // Cancelling row 0 drops it from the list, leaving only Gel Pen Set.
        rows = awaitRows(follows, R.id.view_recycler, 1);
        assertEquals(follows.getString(R.string.goods_follow_name, "Gel Pen Set"), text(rows.getChildAt(0), R.id.text_name));
        rows.getChildAt(0).performClick();
        GoodsMainActivity page = next(follows, GoodsMainActivity.class);
        await("the goods", () -> "Gel Pen Set".equals(text(page, R.id.text_name)));
    }

    @Test
    public void personalShowsTheUserAndOpensItsEntries() {
        registerUser("13800000001", "secret1");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        list.findViewById(R.id.view_portrait).performClick();
        settle();
        PersonalActivity me = next(list, PersonalActivity.class);
        // The name comes from the signed-in user's data, loaded asynchronously.
        await("the name", () -> "Lin Mei".equals(text(me, R.id.text_name)));

        click(me, R.id.view_address);
        assertEquals(AddressActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        click(me, R.id.view_post_sale);
        assertEquals(PostSaleActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        int[] entries = {R.id.view_my_order, R.id.view_pay, R.id.view_receive, R.id.view_evaluate};
        String[] status = {"我的订单", "待付款", "待收货", "待评价"};
        for (int i = 0; i < entries.length; i++) {
            click(me, entries[i]);
            // Robolectric's `getNextStartedActivity` removes the intent it returns, so each pass
            // of the loop sees only the intent from its own click.
            Intent intent = shadowOf(me).getNextStartedActivity();
            assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(status[i], intent.getStringExtra("src"));
        }
    }

    @Test
    public void callServiceStartsTheSobotChat() {
        // `lastChat` is cleared first, so a value found after the click comes from this test and
        // not from an earlier one.
        com.sobot.chat.a_2.lastChat = null;
        GoodsMainActivity page = goodsPage("1");
        click(page, R.id.layout_call_service);
        assertNotNull(com.sobot.chat.a_2.lastChat);
        assertEquals("YOUR_SOBOT_APP_KEY", com.sobot.chat.a_2.lastChat.appKey);
    }
}
