/*
 * Drives the cart, checkout and order-list screens through Robolectric and checks both what the
 * screens show and what the service stored. Each test signs in, then fills the cart or buys now
 * with the OrderTestBase helpers. It opens the screen under test and waits with rows(...) before
 * reading or tapping, because list answers arrive asynchronously. The prices in the asserts follow
 * from the goods: the exercise book costs 6.5, the gel pens 12 (0.5 mm) or 13 (0.7 mm), the pencil
 * case 25 and the calculator 59. The helpers at the end find views that have no id of their own.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevio.live.activity.AddressActivity;
import com.obtevio.live.activity.GoodsDetailActivity;
import com.obtevio.live.activity.GoodsSettleAccountsActivity;
import com.obtevio.live.activity.MyOrderActivity;
import com.obtevio.live.activity.ShoppingCartActivity;
import com.obtevio.live.view.GoodsSettleAccountsAddressView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cart, checkout and the order list. */
public class OrderTest extends OrderTestBase {

    /**
     * Reads the cart's running total label, which the awaits below compare as a whole string such
     * as "Total: ¥13.0".
     */
    private static String total(ShoppingCartActivity cart) {
        return text(cart, R.id.text_total);
    }

    @Test
    public void cartTicksSelectsAllChangesQuantityAndTheTotalFollows() {
        signIn();
        // Goods 1 has two property rows and one extra piece, so the book row holds quantity 2 at
        // 6.5 each; goods 2 and 3 go in at quantity 1.
        addToCart("1", 1, 0, 0);
        addToCart("2", 0, 0);
        addToCart("3", 0, 0);
        ShoppingCartActivity cart = openCart(3);
        assertEquals("Squared Exercise Book", text(rows(cart, R.id.view_recycler, 3).get(0), R.id.text_goods_name));
        assertEquals("Blue+Single", text(rows(cart, R.id.view_recycler, 3).get(0), R.id.text_goods_params));

        // Settling with nothing ticked only toasts and opens nothing.
        click(cart, R.id.text_settle_accounts);
        assertEquals(cart.getString(R.string.tip_cart_selected_goods_is_empty), toast());

        // Ticking only the book gives 2 × 6.5 = 13.0, and the select-all mark stays off because
        // two rows are still unticked.
        tap(rows(cart, R.id.view_recycler, 3).get(0), R.id.layout_check);
        await("the total of the ticked row", () -> total(cart).equals("Total: ¥13.0"));
        shown(rows(cart, R.id.view_recycler, 3).get(0).findViewById(R.id.image_check));
        gone(cart.findViewById(R.id.image_select_all));

        // Select all adds the pens (12) and the case (25): 13 + 12 + 25 = 50.0.
        click(cart, R.id.layout_select_all);
        await("the total of all", () -> total(cart).equals("Total: ¥50.0"));
        shown(cart.findViewById(R.id.image_select_all));

        // Raising the book to 3 pieces adds one more 6.5, so 50 + 6.5 = 56.5; lowering it again
        // returns the total to 50.0.
        tap(rows(cart, R.id.view_recycler, 3).get(0), R.id.layout_more);
        await("three books", () -> total(cart).equals("Total: ¥56.5"));
        assertEquals("3", text(rows(cart, R.id.view_recycler, 3).get(0), R.id.text_num));
        tap(rows(cart, R.id.view_recycler, 3).get(0), R.id.layout_less);
        await("two books", () -> total(cart).equals("Total: ¥50.0"));

        // A second select-all tap clears every tick instead of keeping them, so the total drops to
        // 0.
        click(cart, R.id.layout_select_all);
        await("nothing selected", () -> total(cart).equals("Total: ¥0.0"));
        gone(cart.findViewById(R.id.image_select_all));

        // Tapping a row body opens goods detail with that row's id; rows follow insertion order,
        // so the third row is goods 3.
        rows(cart, R.id.view_recycler, 3).get(2).performClick();
        Intent goods = nextIntent(cart);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("GoodsId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cartDeletesOneDeletesSelectedMovesToFollowAndClears() {
        signIn();
        // With four goods in the cart, the row delete below removes the fourth row, the
        // calculator, and leaves book, pens and case in insertion order.
        addToCart("1", 0, 0, 0);
        addToCart("2", 0, 0);
        addToCart("3", 0, 0);
        addToCart("4", 0);
        ShoppingCartActivity cart = openCart(4);
        View popup = cart.findViewById(R.id.view_popup);

        // A row's own delete button removes it at once, with no confirmation popup.
        tap(rows(cart, R.id.view_recycler, 4).get(3), R.id.layout_delete);
        rows(cart, R.id.view_recycler, 3);

        // Only the book at 6.5 is ticked, and the shared popup confirms deleting it, which leaves
        // the pens and the case.
        tap(rows(cart, R.id.view_recycler, 3).get(0), R.id.layout_check);
        await("one ticked", () -> total(cart).equals("Total: ¥6.5"));
        click(cart, R.id.image_delete);
        shown(popup);
        assertEquals("Delete the 1 selected goods from the cart?", text(popup, R.id.text_tip));
        popup.findViewById(R.id.image_done).performClick();
        List<View> rows = rows(cart, R.id.view_recycler, 2);
        gone(popup);
        assertEquals("Gel Pen Set", text(rows.get(0), R.id.text_goods_name));

        tap(rows.get(0), R.id.layout_check);
        await("the pens ticked", () -> total(cart).equals("Total: ¥12.0"));
        // The follow button takes the ticked pens out of the cart and records the user on that
        // goods entry.
        click(cart, R.id.image_follow);
        assertEquals("Move the 1 selected goods to your follow list?", text(popup, R.id.text_tip));
        popup.findViewById(R.id.image_done).performClick();
        assertEquals("Zip Pencil Case", text(rows(cart, R.id.view_recycler, 1).get(0), R.id.text_goods_name));
        // The service's second goods entry is read as the pens, and its attentions list must name
        // the signed-in user.
        Map<String, Object> pens = service.goods.get(1);
        assertTrue(((List<Map<String, Object>>) pens.get("attentions")).stream().anyMatch(a -> userId.equals(a.get("user_id"))));

        // Clean empties the cart on screen and on the service without any row being ticked.
        click(cart, R.id.image_clean);
        rows(cart, R.id.view_recycler, 0);
        assertTrue(cart().isEmpty());
    }

    @Test
    public void checkoutFromTheCartLeavesAnUnpaidOrderToPayAndAPaidOneMovesOn() {
        // The default address lets checkout show a receiver and hide the missing-address tip.
        signInWithAddress();
        addToCart("3", 0, 0);
        addToCart("4", 0);
        ShoppingCartActivity cart = openCart(2);
        tap(rows(cart, R.id.view_recycler, 2).get(0), R.id.layout_check);
        // Row 0 is goods 3 because it was added first, and the case alone costs 25.0.
        await("the case ticked", () -> total(cart).equals("Total: ¥25.0"));
        click(cart, R.id.text_settle_accounts);
        GoodsSettleAccountsActivity checkout = checkout(cart);
        // The address line joins province, city, county and street with no separators.
        assertEquals("Address: BeijingBeijing CityDongcheng1 Wangfujing Street", text(checkout, R.id.text_address));
        assertEquals("Receiver: Lin Mei", text(checkout, R.id.text_receiver));
        gone(checkout.findViewById(R.id.text_tip));
        assertEquals("Total: ¥25.0", text(checkout, R.id.text_money));
        assertEquals("Zip Pencil Case", text(rows(checkout, R.id.view_recycler, 1).get(0), R.id.text_name));

        // Counting the spends first shows that the unpaid order adds none and that the paid one
        // adds exactly one, read back at this index.
        int spends = service.spends.get(userId).size(); // the registration fee
        // An unpaid answer still stores the order at status 0 and takes the case out of the cart,
        // leaving one cart row.
        pay(checkout, false);
        assertStatus(0, order(0));
        assertEquals("25.00", order(0).get("order_price"));
        assertEquals("Lin Mei", order(0).get("consignee_name"));
        assertEquals(1, cart().size());
        assertEquals(spends, service.spends.get(userId).size());

        // A fresh cart screen shows the remaining calculator, and select all ticks it at 59.0.
        ShoppingCartActivity again = openCart(1);
        click(again, R.id.layout_select_all);
        await("the calculator ticked", () -> total(again).equals("Total: ¥59.0"));
        click(again, R.id.text_settle_accounts);
        // A paid answer stores an Alipay code on the order and appends one spend of category 0 at
        // the index counted above.
        pay(checkout(again), true);
        assertEquals("59.00", order(0).get("order_price"));
        assertTrue(order(0).get("alipay_code") != null);
        Map<String, Object> spend = service.spends.get(userId).get(spends);
        assertEquals("59.00", spend.get("spend_price"));
        assertEquals(0, spend.get("spend_category"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void buyNowToAnAddressChosenFromTheList() {
        signInWithAddress();
        // Both addresses are saved as default, and checkout shows Wang Fang, the one saved last.
        addAddress("Wang Fang", "2 Qianmen Street");
        // Tag 1 of the pens' property row is 0.7 mm, and two extra pieces give 3 × 13 = 39.00;
        // checkout prints two decimals where the cart prints one.
        GoodsSettleAccountsActivity checkout = buyNow("2", 2, 1);
        assertEquals("Receiver: Wang Fang", text(checkout, R.id.text_receiver));
        assertEquals("Total: ¥39.00", text(checkout, R.id.text_money));

        // The address panel starts the address list for a result, but Robolectric does not carry
        // results between activities. The test therefore builds the list from the same intent and
        // passes its result to checkout itself.
        addressView(checkout).performClick();
        Intent asked = nextIntent(checkout);
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, asked).setup().get();
        // The row is found by its text because the test does not fix the order of the list.
        rowWith(rows(list, R.id.view_recycler, 2), "Lin Mei").findViewById(R.id.layout_bg).performClick();
        shadowOf(checkout).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Receiver: Lin Mei", text(checkout, R.id.text_receiver));

        pay(checkout, true);
        Map<String, Object> order = order(0);
        // The order keeps the receiver chosen from the list rather than the default, and
        // goodsNumber holds the quantity as a string.
        assertEquals("Lin Mei", order.get("consignee_name"));
        assertEquals("3", order.get("goodsNumber"));
        assertEquals("39.00", order.get("order_price"));
        assertEquals("0.7 mm", ((List<Map<String, Object>>) order.get("goodsList")).get(0).get("goodsDetail"));
    }

    @Test
    public void checkoutWithoutAnAddressShowsItsTipAndOrdersNothing() {
        // No address is saved, so the tip is visible and paying only toasts.
        signIn();
        GoodsSettleAccountsActivity checkout = buyNow("4", 0);
        shown(checkout.findViewById(R.id.text_tip));
        click(checkout, R.id.image_btn);
        assertEquals(checkout.getString(R.string.tip_settle_accounts_address_info_is_empty), toast());
        // Settling lets any pending request finish before the check that the service holds no
        // orders.
        settle();
        assertTrue(orders().isEmpty());
    }

    @Test
    public void orderListShowsTheOrdersOfEachStatusTab() {
        signInWithAddress();
        // The orders, oldest first, are the calculator (left unpaid and aged past its limit), the
        // case (unpaid), one pen set (paid) and two pen sets (paid and received). The list shows
        // them newest first, and the four status labels below follow that order.
        pay(buyNow("4", 0), false);
        later(DAY + 60_000); // left unpaid past its limit: cancelled
        pay(buyNow("3", 0, 0), false);
        paidOrder(0);
        receive(paidOrder(1));

        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        List<View> rows = rows(list, R.id.view_parent, 4);
        assertEquals("To evaluate", text(rows.get(0), R.id.text_status));
        assertEquals("To receive", text(rows.get(1), R.id.text_status));
        assertEquals("To pay", text(rows.get(2), R.id.text_status));
        assertEquals("Cancelled", text(rows.get(3), R.id.text_status));
        assertEquals("Gel Pen Set", text(card(rows.get(0)), R.id.text_name));
        assertEquals("2", text(card(rows.get(0)), R.id.text_amount));

        // Each pair is a tab id and the number of rows it must show. loaded() waits for the tab's
        // request before the rows are counted, and the finished tab shows none because no order
        // reached that state.
        int[][] tabs = {{R.id.view_pay, 1}, {R.id.view_receive, 1}, {R.id.view_evaluate, 1}, {R.id.view_done, 0}, {R.id.view_cancel, 1}};
        for (int[] tab : tabs) {
            click(list, tab[0]);
            loaded();
            rows(list, R.id.view_parent, tab[1]);
        }
        // The loop ends on the cancelled tab, whose only row is the calculator.
        assertEquals("Student Calculator", text(card(rows(list, R.id.view_parent, 1).get(0)), R.id.text_name));

        // Opening the list with the src extra starts it on the tab whose only row is the unpaid
        // case.
        MyOrderActivity toPay = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("src", "待付款")).setup().get();
        rows = rows(toPay, R.id.view_parent, 1);
        assertEquals("Zip Pencil Case", text(card(rows.get(0)), R.id.text_name));
        rows.get(0).performClick();
        // order(2) counts back from the newest of four orders to orders.get(4 - 1 - 2), which is
        // index 1, the case; its row starts the detail screen with that order id.
        assertEquals(num(order(2).get("order_id")), nextIntent(toPay).getIntExtra("OrderId", 0));
    }

    @Test
    public void deletesAReceivedOrderButOffersNoDeleteForAnOpenOne() {
        signInWithAddress();
        paidOrder(0);
        // There are two paid pen orders and only the newer one is received, so row 0 is the
        // received order and row 1 the paid one.
        int received = paidOrder(0);
        receive(received);
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        List<View> rows = rows(list, R.id.view_parent, 2);
        // A paid order that is not yet received has no delete button.
        gone(card(rows.get(1)).findViewById(R.id.image_delete));
        View popup = list.findViewById(R.id.view_delete_popup);
        gone(popup);

        tap(card(rows.get(0)), R.id.image_delete);
        shown(popup);
        // Cancel only hides the popup and keeps both rows.
        click(list, R.id.text_cancel);
        gone(popup);
        rows(list, R.id.view_parent, 2);
        tap(card(rows.get(0)), R.id.image_delete);
        // Confirm also deletes the order on the service, so orderById no longer finds it.
        click(list, R.id.text_confirm);
        rows(list, R.id.view_parent, 1);
        assertEquals(null, orderById(received));
    }

    /** The first goods card of an order row. */
    static View card(View orderRow) {
        // Waits until the order row's nested list has laid out every item its adapter reports, so
        // the returned view holds current data.
        return rows((RecyclerView) orderRow.findViewById(R.id.view_child), ((RecyclerView) orderRow.findViewById(R.id.view_child)).getAdapter().getItemCount()).get(0);
    }

    static View addressView(GoodsSettleAccountsActivity checkout) {
        // The address panel has no id, so it is found by type among the siblings of the back view;
        // the first match is returned, and no match fails the test.
        ViewGroup root = checkout.findViewById(R.id.view_back).getParent() instanceof ViewGroup
                ? (ViewGroup) checkout.findViewById(R.id.view_back).getParent() : null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GoodsSettleAccountsAddressView) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no address panel");
    }

    /** The row that shows this text somewhere. */
    static View rowWith(List<View> rows, String shown) {
        // Returns the first match in list order, so a text found in two rows selects the upper
        // one.
        for (View row : rows) {
            if (shows(row, shown)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + shown);
    }

    static boolean shows(View view, String shown) {
        // Searches the view tree depth first and accepts any TextView whose text contains the
        // string, so a partial text matches and hidden views count too.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(shown)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }
}
