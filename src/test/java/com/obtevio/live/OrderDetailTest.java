/*
 * Tests the order detail screen and each action it offers while an order moves from unpaid through
 * paid, received and evaluated, with the service clock moved forward by `later`. Orders are set up
 * with the base-class helpers (`paidOrder`, `buyNow`, `pay`, `receive`, cart checkout), and each
 * check reopens `detail(orderId)` or reads `order(0)` from the service. Status codes follow the
 * flow: 0 unpaid, 1 paid, 2 received, 3 evaluated. The detail's single button, `text_btn`, changes
 * its action with the status, and its label is written one character per line.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.activity.EvaluateActivity;
import com.obtevio.live.activity.MyOrderActivity;
import com.obtevio.live.activity.OrderDetailActivity;
import com.obtevio.live.activity.OrderEvaluateListActivity;
import com.obtevio.live.activity.ShoppingCartActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The order detail and what it leads to. */
public class OrderDetailTest extends OrderTestBase {

    @Test
    public void detailShowsStatusGoodsAddressNumbersAndTimes() {
        signInWithAddress();
        int orderId = paidOrder(1);
        OrderDetailActivity detail = detail(orderId);
        assertEquals("To receive", shownStatus(detail));
        assertEquals("确\n认\n收\n货", text(detail, R.id.text_btn));
        // The order holds one row: Gel Pen Set, 0.5 mm, two units at ¥12.00, which gives the
        // ¥24.00 total.
        View goods = rows(detail, R.id.view_recycler, 1).get(0);
        assertEquals("Gel Pen Set", text(goods, R.id.text_name));
        assertEquals("¥12.00", text(goods, R.id.text_price));
        assertEquals("0.5 mm", text(goods, R.id.text_params));
        assertEquals("2", text(goods, R.id.text_amount));
        assertEquals("Total: ¥24.00", text(detail, R.id.text_total_price));
        assertEquals("2 items", text(detail, R.id.text_total_amount));
        assertEquals("Receiver: Lin Mei", AppTest.text(detail.findViewById(R.id.layout_info), R.id.text_name));
        assertEquals("13800000001", text(detail, R.id.text_phone));
        // The address parts are joined with no separator between them, and the expectation keeps
        // them that way.
        assertEquals("Address: BeijingBeijing CityDongcheng1 Wangfujing Street", text(detail, R.id.text_address));
        assertEquals("Order no.: " + order(0).get("order_code"), text(detail, R.id.text_order_num));
        assertEquals("Alipay trade no.: " + order(0).get("alipay_code"), text(detail, R.id.text_trade_num));
        assertTrue(text(detail, R.id.text_create_time).startsWith("Ordered: "));
        assertTrue(text(detail, R.id.text_pay_time).startsWith("Paid: "));
        // A paid order has no shipped or finished time yet, so both lines are hidden.
        gone(detail.findViewById(R.id.text_send_time));
        gone(detail.findViewById(R.id.text_deal_time));

        // Three hours on the service clock move the order to shipped; a freshly opened detail is
        // needed to see it.
        later(3 * 3_600_000L);
        OrderDetailActivity shipped = detail(orderId);
        assertTrue(text(shipped, R.id.text_send_time).startsWith("Shipped: "));
    }

    @Test
    public void shipmentTracesMoveOnByTheServiceClock() {
        signInWithAddress();
        int orderId = paidOrder(0);
        OrderDetailActivity detail = detail(orderId);
        View popup = detail.findViewById(R.id.view_express_popup);
        click(detail, R.id.text_express);
        // The popup is shown before its data arrives, so the wait also needs the company name to
        // be filled in.
        await("the shipment", () -> popup.getVisibility() == View.VISIBLE && !text(popup, R.id.text_name).isEmpty());
        assertEquals("Stand-in Express", text(popup, R.id.text_name));
        assertEquals("Tracking no.: SE" + order(0).get("order_code"), text(popup, R.id.text_num));
        assertEquals("待揽件", text(popup, R.id.text_status));
        assertEquals(2, ((ViewGroup) popup.findViewById(R.id.layout_trace)).getChildCount());
        // Back closes the shipment popup first and keeps the detail open.
        detail.onBackPressed();
        gone(popup);
        assertTrue(!detail.isFinishing());

        // A day and a minute later, the same detail is asked again; each click on `text_express`
        // reloads the shipment, which now shows six traces.
        later(DAY + 60_000);
        click(detail, R.id.text_express);
        await("the shipment a day on", () -> "派件中".equals(text(popup, R.id.text_status)));
        ViewGroup traces = popup.findViewById(R.id.layout_trace);
        assertEquals(6, traces.getChildCount());
        assertEquals("Out for delivery in Beijing City", ((TextView) traces.getChildAt(1)).getText().toString());
    }

    @Test
    public void unpaidOrderOffersPayButNoShipmentAndIsCancelledPastItsLimit() {
        signInWithAddress();
        // Paying with `false` leaves the order unpaid, at status 0.
        pay(buyNow("4", 0), false);
        int orderId = num(order(0).get("order_id"));
        OrderDetailActivity detail = detail(orderId);
        assertEquals("To pay", shownStatus(detail));
        gone(detail.findViewById(R.id.text_express));
        assertEquals("立\n即\n付\n款", text(detail, R.id.text_btn));

        // Past a day the unpaid order is expected to be cancelled: no button is left, but a
        // finished time is shown.
        later(DAY + 60_000);
        OrderDetailActivity cancelled = detail(orderId);
        assertEquals("Cancelled", shownStatus(cancelled));
        gone(cancelled.findViewById(R.id.text_btn));
        assertTrue(text(cancelled, R.id.text_deal_time).startsWith("Finished: "));
    }

    @Test
    public void paysAnUnpaidOrderFromItsDetail() {
        signInWithAddress();
        pay(buyNow("3", 0, 1), false);
        int orderId = num(order(0).get("order_id"));
        // The count of the user's spends is taken before paying, so exactly one new record can be
        // checked after the payment.
        int spends = service.spends.get(userId).size();
        OrderDetailActivity detail = detail(orderId);
        View popup = detail.findViewById(R.id.view_pay_type_popup);
        click(detail, R.id.text_btn);
        shown(popup);

        click(detail, R.id.text_done); // Alipay, the preselected pay type; answered unpaid
        settle();
        assertStatus(0, order(0));
        assertTrue(!detail.isFinishing());

        // The paid answer is set only for this second Done, and is put back to unpaid as soon as
        // the detail has finished, so later payments in the run are answered unpaid again.
        PayTask.answerPaid(true);
        click(detail, R.id.text_done);
        await("the payment", detail::isFinishing);
        PayTask.answerPaid(false);
        await("the payment reported", () -> status(order(0)) == 1);
        assertEquals(spends + 1, service.spends.get(userId).size());
        // Pay mode 0 matches the preselected Alipay choice.
        assertEquals(0, num(order(0).get("pay_mode")));
    }

    @Test
    public void confirmsTheReceipt() {
        signInWithAddress();
        int orderId = paidOrder(0);
        OrderDetailActivity detail = detail(orderId);
        // On a paid order the button confirms receipt, which moves the status to 2 and shows the
        // finished time.
        click(detail, R.id.text_btn);
        await("received", () -> "To evaluate".equals(shownStatus(detail)));
        assertEquals("立\n即\n评\n价", text(detail, R.id.text_btn));
        assertTrue(text(detail, R.id.text_deal_time).startsWith("Finished: "));
        assertStatus(2, order(0));
    }

    @Test
    public void evaluatesTheGoodsOfAOneGoodsOrderWithStarsTextAndAPhoto() throws Exception {
        signInWithAddress();
        int orderId = paidOrder(0);
        receive(orderId);
        OrderDetailActivity detail = detail(orderId);
        click(detail, R.id.text_btn);
        EvaluateActivity evaluate = next(detail, EvaluateActivity.class);

        click(evaluate, R.id.text_submit);
        // The empty-text check comes before the score check, so with neither given, the content
        // message is the one shown.
        assertEquals(evaluate.getString(R.string.tip_evaluate_content_is_empty), toast());
        type(evaluate.getWindow().getDecorView(), R.id.edit_comment, "Writes smoothly.");
        click(evaluate, R.id.text_submit);
        assertEquals(evaluate.getString(R.string.tip_evaluate_score_is_empty), toast());
        click(evaluate, R.id.text_star_3);

        pickPicture(evaluate, R.id.text_pic, "pen.png");
        shown(evaluate.findViewById(R.id.image_0));
        shown(evaluate.findViewById(R.id.image_delete_0));
        gone(evaluate.findViewById(R.id.image_1));

        click(evaluate, R.id.text_submit);
        await("the evaluation", evaluate::isFinishing);
        Intent back = nextIntent(evaluate);
        assertEquals(MyOrderActivity.class.getName(), back.getComponent().getClassName());
        // The return to the order list uses `FLAG_ACTIVITY_CLEAR_TOP`.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertStatus(3, order(0));
        Map<String, Object> review = service.reviews.get("2").get(0);
        assertEquals("Writes smoothly.", review.get("evl_content"));
        assertEquals(4, review.get("evl_score"));
        assertEquals("0.5 mm", review.get("goodsDetail"));
        // The stored image name ends in the slot index and the file name, "pic_0_pen.png".
        assertTrue(((String) review.get("evl_images")).endsWith("pic_0_pen.png"));
    }

    @Test
    public void evaluatesEachGoodsOfAnOrderWithSeveralFromTheList() {
        signInWithAddress();
        addToCart("3", 0, 0);
        addToCart("4", 0);
        ShoppingCartActivity cart = openCart(2);
        click(cart, R.id.layout_select_all);
        // Zip Pencil Case at 25 plus Student Calculator at 59 gives 84, shown with one decimal.
        await("all ticked", () -> text(cart, R.id.text_total).equals("Total: ¥84.0"));
        click(cart, R.id.text_settle_accounts);
        pay(checkout(cart), true);
        int orderId = num(order(0).get("order_id"));
        receive(orderId);

        for (int goods = 0; goods < 2; goods++) {
            // The detail is reopened on each pass; with two goods in the order, its button leads
            // to a list of them, and row `goods` picks the next one to evaluate.
            OrderDetailActivity detail = detail(orderId);
            click(detail, R.id.text_btn);
            OrderEvaluateListActivity list = next(detail, OrderEvaluateListActivity.class);
            List<View> rows = rows(list, R.id.view_recycler, 2);
            assertEquals(goods == 0 ? "Zip Pencil Case" : "Student Calculator", text(rows.get(goods), R.id.text_name));
            tap(rows.get(goods), R.id.text_evaluate);
            EvaluateActivity evaluate = next(list, EvaluateActivity.class);
            type(evaluate.getWindow().getDecorView(), R.id.edit_comment, "Good");
            click(evaluate, R.id.text_star_4);
            click(evaluate, R.id.text_submit);
            await("the evaluation", evaluate::isFinishing);
            // The order stays received (2) until its last goods is evaluated, and only then
            // becomes 3.
            assertStatus(goods == 0 ? 2 : 3, order(0));
        }
        assertEquals(5, service.reviews.get("4").get(0).get("evl_score"));
    }

    @Test
    public void evaluationTakesAtMostThreePictures() throws Exception {
        signInWithAddress();
        int orderId = paidOrder(0);
        receive(orderId);
        OrderDetailActivity detail = detail(orderId);
        click(detail, R.id.text_btn);
        EvaluateActivity evaluate = next(detail, EvaluateActivity.class);
        for (int i = 0; i < 4; i++) {
            pickPicture(evaluate, R.id.text_pic, "p" + i + ".png");
        }
        // The fourth picture is refused with a message, and the three earlier pictures stay in
        // slots 0 to 2.
        assertEquals(evaluate.getString(R.string.tip_at_most_3_pics), toast());
        shown(evaluate.findViewById(R.id.image_2));
        click(evaluate, R.id.image_delete_0);
        // Deleting slot 0 moves the rest down, so slots 0 and 1 stay shown and slot 2 is hidden.
        gone(evaluate.findViewById(R.id.image_2));
        shown(evaluate.findViewById(R.id.image_1));
    }

    @Test
    public void buyAgainPutsTheGoodsBackInTheCartAndOpensIt() {
        signInWithAddress();
        int orderId = paidOrder(2);
        receive(orderId);
        evaluate(orderId);
        OrderDetailActivity detail = detail(orderId);
        assertEquals("Done", shownStatus(detail));
        assertEquals("再\n次\n购\n买", text(detail, R.id.text_btn));
        click(detail, R.id.text_btn);
        loaded();
        assertEquals(ShoppingCartActivity.class.getName(), nextIntent(detail).getComponent().getClassName());
        // Buying again puts back the same goods, property 105 and amount 3 as in the order from
        // `paidOrder(2)`.
        assertEquals("2", cart().get(0).get("goods_id"));
        assertEquals("105", cart().get(0).get("property_ids"));
        assertEquals(3, cart().get(0).get("buy_number"));
    }

    /** Evaluates the one goods of a received order through its detail. */
    private void evaluate(int orderId) {
        OrderDetailActivity detail = detail(orderId);
        click(detail, R.id.text_btn);
        EvaluateActivity evaluate = next(detail, EvaluateActivity.class);
        type(evaluate.getWindow().getDecorView(), R.id.edit_comment, "Fine");
        // Star 2 is stored as score 3.
        click(evaluate, R.id.text_star_2);
        click(evaluate, R.id.text_submit);
        await("the evaluation", evaluate::isFinishing);
        nextIntent(evaluate); // back to the order list
    }
}
