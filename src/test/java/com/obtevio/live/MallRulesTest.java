/*
 * Checks the mall's guard rules by driving real activities under Robolectric and reading back
 * views, toasts and the in-memory service. Each test builds its own activity, acts through shared
 * helpers from MallTest and the base class, and then checks both the screen and `service.carts` to
 * see what reached the backend. Asynchronous work is waited out with `settle()` or `await(...)`
 * before anything is asserted.
 */
package com.obtevio.live;

import static com.obtevio.live.MallTest.attrs;
import static com.obtevio.live.MallTest.awaitRows;
import static com.obtevio.live.MallTest.goodsPage;
import static com.obtevio.live.MallTest.popupPrice;
import static com.obtevio.live.MallTest.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obtevio.live.activity.GoodsCommentActivity;
import com.obtevio.live.activity.GoodsListActivity;
import com.obtevio.live.activity.GoodsMainActivity;
import com.obtevio.live.activity.GoodsSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the mall's browsing jobs rest on: empty input, unchosen properties, stock, no reviews. */
public class MallRulesTest extends AppTest {

    @Test
    public void emptySearchShowsItsTipAndAsksNothing() {
        GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        View box = search.findViewById(R.id.view_search_box);
        // Three spaces count as empty input, so the search box must trim before it checks for
        // emptiness.
        type(box, R.id.edit_search, "   ");
        box.findViewById(R.id.image_search).performClick();
        settle();
        assertEquals(search.getString(R.string.tip_goods_search_input_is_empty), toast());
        // No result screen may start; a null next intent proves that the blank query never leaves
        // the search page.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void eachPropertyMustBeChosenBeforeAddingToTheCart() {
        registerUser("13800000001", "secret1");
        GoodsMainActivity page = goodsPage("1");
        click(page, R.id.image_into_cart);
        click(page, R.id.text_done);
        // Goods 1 has two properties, Cover and Pack, and Done names the first one that is still
        // unchosen.
        assertEquals(page.getString(R.string.goods_detail_attr_is_empty, "Cover"), toast());
        tag(page, 0, 0);
        // The Pack message is expected as soon as Cover is chosen, before Done is pressed again.
        assertEquals(page.getString(R.string.goods_detail_attr_is_empty, "Pack"), toast());
        click(page, R.id.text_done);
        assertEquals(page.getString(R.string.goods_detail_attr_is_empty, "Pack"), toast());
        settle();
        // No cart entry exists for the user at all, so a refused add never asks the service.
        assertNull(service.carts.get(service.users.get(0).get("user_id")));

        tag(page, 0, 0); // tapping the chosen tag again clears it
        click(page, R.id.text_done);
        // With Cover cleared again, the first unchosen row is Cover once more.
        assertEquals(page.getString(R.string.goods_detail_attr_is_empty, "Cover"), toast());
    }

    @Test
    public void moreThanTheStockIsRefusedAndKeepsThePrice() {
        registerUser("13800000001", "secret1");
        GoodsMainActivity page = goodsPage("4");
        click(page, R.id.image_into_cart);
        // Goods 4 has no property rows, so row 0 of the popup is the amount view and its right
        // arrow raises the quantity.
        View more = attrs(page).getChildAt(0).findViewById(R.id.image_arrow_right);
        more.performClick();
        // The unit price is 59.00, so two cost 118.00 and three cost 177.00.
        await("the price of two", () -> popupPrice(page).equals(page.getString(R.string.goods_price, "118.00")));
        more.performClick();
        await("the price of three", () -> popupPrice(page).equals(page.getString(R.string.goods_price, "177.00")));
        more.performClick();
        await("the refusal", () -> "Only 3 left in stock".equals(toast()));
        // The refused fourth step leaves the price at three units, 177.00.
        assertEquals(page.getString(R.string.goods_price, "177.00"), popupPrice(page));

        click(page, R.id.text_done);
        Object user = service.users.get(0).get("user_id");
        await("the cart asked", () -> service.carts.containsKey(user));
        settle();
        assertTrue(service.carts.get(user).isEmpty());
        assertEquals("Only 3 left in stock", toast());
    }

    @Test
    public void goodsWithoutReviewsHidesTheGoodRate() {
        GoodsMainActivity page = goodsPage("3");
        click(page, R.id.image_comment);
        GoodsCommentActivity comments = next(page, GoodsCommentActivity.class);
        settle();
        // Goods 3 has no reviews, so the list settles at zero rows.
        awaitRows(comments, R.id.view_comment_list, 0);
        assertEquals(View.GONE, comments.findViewById(R.id.text_percent).getVisibility());
    }

    @Test
    public void backClosesTheClassifyPanelBeforeLeaving() {
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        // The type bar starts hidden, before any classification has been chosen.
        assertEquals(View.GONE, list.findViewById(R.id.view_goods_type).getVisibility());
        list.findViewById(R.id.view_classify).performClick();
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_classify).getVisibility());
        list.onBackPressed();
        assertEquals(View.GONE, list.findViewById(R.id.layout_classify).getVisibility());
        // The first back press only hides the classify panel. The second back press finishes the
        // list.
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
