/*
 * Drives the after-sale screens under Robolectric for a signed-in user with a received order. The
 * user applies for an exchange or a return, and the tests check which of the four tabs lists the
 * goods or the application, along with the detail screen, cancelling, evaluating, and the refusal
 * once the period is over. The helpers build on each other: sales() opens the list and waits for
 * it to load, tab() switches tab and waits for a row count, apply() walks the list, the request
 * screen and back, and detailOfFirst() opens a row's detail. After each later(...) the tests build
 * the screens again, so what they show is read afresh.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obtevio.live.activity.PostSaleActivity;
import com.obtevio.live.activity.PostSaleDetailActivity;
import com.obtevio.live.activity.PostSaleEvaluateActivity;
import com.obtevio.live.activity.PostSaleRequestActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** After-sale: applying, its progress and the service's answer. */
public class AfterSaleTest extends OrderTestBase {

    /** The after-sale screen on a tab (0 apply, 1 in process, 2 to evaluate, 3 records) once it lists `count` rows. */
    private static List<View> tab(PostSaleActivity sales, int tab, int count) {
        // The tab argument indexes this array, so 0 is text_request and 3 is text_record; any
        // other value throws ArrayIndexOutOfBoundsException.
        int[] tabs = {R.id.text_request, R.id.text_process, R.id.text_evaluate, R.id.text_record};
        click(sales, tabs[tab]);
        // Waiting for the tab's load before counting keeps the rows of the previous tab from being
        // counted.
        loaded();
        return rows(sales, R.id.view_recycler, count);
    }

    private static PostSaleActivity sales() {
        // setup() takes the activity through create, start and resume, which starts its first
        // load; loaded() then waits for it.
        PostSaleActivity sales = Robolectric.buildActivity(PostSaleActivity.class).setup().get();
        loaded();
        return sales;
    }

    /** A received order of one gel pen. */
    private void received() {
        receive(paidOrder(0));
    }

    /** Applies for an exchange of the first goods of the apply tab with a reason, through the screens. */
    private void apply(String reason) {
        PostSaleActivity sales = sales();
        // With one received order the apply tab has exactly one row, and its button area opens the
        // request screen.
        tap(rows(sales, R.id.view_recycler, 1).get(0), R.id.layout_btn);
        PostSaleRequestActivity request = next(sales, PostSaleRequestActivity.class);
        type(request.getWindow().getDecorView(), R.id.edit_reason, reason);
        // The type is left at its default, which the detail later shows as an exchange.
        click(request, R.id.text_commit);
        // Committing is asynchronous, so the screen finishing is the sign that the service has
        // answered.
        await("the application", request::isFinishing);
        // The request screen starts the list again. That intent is taken here so a later check of
        // started activities does not see it.
        nextIntent(request); // back to the after-sale list
    }

    @Test
    public void theFourTabsListTheGoodsAndApplicationsEachIsFor() {
        signInWithAddress();
        // The unreceived order must stay off the apply tab, which is why exactly one row is
        // expected below.
        paidOrder(0); // not received: not for after-sale
        received();
        apply("Leaks ink");
        PostSaleActivity sales = sales();
        View goods = rows(sales, R.id.view_recycler, 1).get(0);
        assertEquals("Gel Pen Set", text(goods, R.id.text_name));
        assertEquals("Quantity: 1", text(goods, R.id.text_num));
        // The goods stay on the apply tab during an application; only the tip below shows that one
        // is under way.
        assertEquals("申请售后", text(goods, R.id.text_btn));
        assertEquals("该商品正在申请售后", text(goods, R.id.text_tip));

        View inProcess = tab(sales, 1, 1).get(0);
        assertEquals("取消申请", text(inProcess, R.id.text_btn));
        assertEquals("Exchange", text(inProcess, R.id.text_state));
        // An application still in process is not yet on the evaluate tab.
        tab(sales, 2, 0);
        assertEquals("处理中", text(tab(sales, 3, 1).get(0), R.id.text_btn));

        // After three days and a minute the application has left tab 1 for tab 2, and the apply
        // tab's tip is cleared.
        later(3 * DAY + 60_000);
        tab(sales, 1, 0);
        View done = tab(sales, 2, 1).get(0);
        assertEquals("服务单完成", text(done, R.id.text_state));
        assertEquals("去评价", text(done, R.id.text_btn));
        assertEquals("", text(tab(sales, 0, 1).get(0), R.id.text_tip));
    }

    @Test
    public void appliesForAReturnWithAReasonAndAPhoto() throws Exception {
        signInWithAddress();
        received();
        PostSaleActivity sales = sales();
        tap(rows(sales, R.id.view_recycler, 1).get(0), R.id.layout_btn);
        PostSaleRequestActivity request = next(sales, PostSaleRequestActivity.class);

        // Committing with no reason only shows a toast; the screen stays open for the input below.
        click(request, R.id.text_commit);
        assertEquals(request.getString(R.string.tip_post_sale_evaluate_reason_is_empty), toast());
        // This switches the type from the default exchange to a return, which the detail shows as
        // 退货 rather than 换货.
        click(request, R.id.text_return);
        type(request.getWindow().getDecorView(), R.id.edit_reason, "The pens are dry");
        pickPicture(request, R.id.text_photo, "dry.png");
        pickPicture(request, R.id.text_photo, "wet.png");
        // The second picture fills the second slot, image_1.
        shown(request.findViewById(R.id.image_1));
        click(request, R.id.text_commit);
        await("the application", request::isFinishing);
        Intent back = nextIntent(request);
        assertEquals(PostSaleActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back a list already on the back stack and closes the screens above it,
        // instead of stacking another list.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        PostSaleDetailActivity detail = detailOfFirst(sales(), 1);
        assertEquals("退货", text(detail.findViewById(R.id.view_type), R.id.text_value));
        assertEquals("The pens are dry", text(detail.findViewById(R.id.view_reason), R.id.text_value));
        // The stored names keep the order of picking: dry.png is _pic_0_ and wet.png is _pic_1_.
        assertTrue(loading(detail.findViewById(R.id.image_0)).endsWith("_pic_0_dry.png")); // as picked
        assertTrue(loading(detail.findViewById(R.id.image_1)).endsWith("_pic_1_wet.png"));
    }

    /** The address that Glide loads into image (its request, kept as the view's tag). */
    private static String loading(View image) throws ReflectiveOperationException {
        // The tag's class must declare a field named model holding a String; otherwise this throws
        // NoSuchFieldException or ClassCastException.
        Field model = image.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(image.getTag());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void afterTheAfterSalePeriodApplyingIsRefused() {
        signInWithAddress();
        received();
        // Eight days after receiving, the goods are past the after-sale period.
        later(8 * DAY);
        PostSaleActivity sales = sales();
        View goods = rows(sales, R.id.view_recycler, 1).get(0);
        assertEquals("该商品已超过售后期", text(goods, R.id.text_tip));
        tap(goods, R.id.layout_btn);
        // A null next intent means tapping the row started no screen.
        assertNull(nextIntent(sales));

        // The request screen is built straight from the order line's _line_id under "PostSaleId".
        // This goes around the list's own block, so it is the service's refusal that gets checked.
        Intent stale = new Intent().putExtra("PostSaleId", String.valueOf(
                ((List<java.util.Map<String, Object>>) order(0).get("goodsList")).get(0).get("_line_id")));
        PostSaleRequestActivity request = Robolectric.buildActivity(PostSaleRequestActivity.class, stale).setup().get();
        type(request.getWindow().getDecorView(), R.id.edit_reason, "Broken");
        click(request, R.id.text_commit);
        await("the refusal", () -> "The after-sale period of these goods is over".equals(toast()));
        // After the refusal no record exists, so the records tab stays empty.
        tab(sales, 3, 0);
    }

    @Test
    public void cancelsAnApplicationWhoseDetailThenShowsTheCancelledProgress() {
        signInWithAddress();
        received();
        apply("Wrong colour");
        PostSaleActivity sales = sales();
        // On the in-process tab the row's button is the cancel action.
        tap(tab(sales, 1, 1).get(0), R.id.layout_btn);
        loaded();
        // Once the cancel has loaded, the in-process tab is empty.
        rows(sales, R.id.view_recycler, 0);
        View record = tab(sales, 3, 1).get(0);
        assertEquals("服务单取消", text(record, R.id.text_state));
        assertEquals("", text(tab(sales, 0, 1).get(0), R.id.text_tip));
        PostSaleDetailActivity detail = detailOfFirst(sales, 3);
        assertEquals("已取消", text(detail, R.id.text_status));
        shown(detail.findViewById(R.id.image_cancel));
        gone(detail.findViewById(R.id.image_process));
    }

    @Test
    public void progressAndDetailsFollowTheServiceClock() {
        signInWithAddress();
        received();
        apply("Leaks ink");
        PostSaleDetailActivity detail = detailOfFirst(sales(), 1);
        assertEquals("处理中", text(detail, R.id.text_status));
        assertEquals("Gel Pen Set", text(detail, R.id.text_name));
        assertEquals("Price: ¥12.00", text(detail, R.id.text_price));
        assertEquals("Quantity: 1", text(detail, R.id.text_amount));
        assertEquals("换货", text(detail.findViewById(R.id.view_type), R.id.text_value));
        assertEquals("Leaks ink", text(detail.findViewById(R.id.view_reason), R.id.text_value));
        assertTrue(text(detail.findViewById(R.id.view_order_num), R.id.text_value).startsWith("AS"));
        assertTrue(!text(detail.findViewById(R.id.view_request_time), R.id.text_value).isEmpty());
        // The progress stars use gray1 once reached and gray3 before. At first star 2 is reached
        // but star 3 is not.
        int gray1 = detail.getResources().getColor(R.color.gray1);
        int gray3 = detail.getResources().getColor(R.color.gray3);
        assertEquals(gray1, ((android.widget.TextView) detail.findViewById(R.id.text_star_2)).getCurrentTextColor());
        assertEquals(gray3, ((android.widget.TextView) detail.findViewById(R.id.text_star_3)).getCurrentTextColor());

        // After one day and a minute star 3 has been reached too.
        later(DAY + 60_000);
        detail = detailOfFirst(sales(), 1);
        assertEquals(gray1, ((android.widget.TextView) detail.findViewById(R.id.text_star_3)).getCurrentTextColor());
        later(2 * DAY);
        // Two more days on, the finished service is found under records, tab 3.
        detail = detailOfFirst(sales(), 3);
        assertEquals("已完成", text(detail, R.id.text_status));
        gone(detail.findViewById(R.id.image_cancel));
    }

    @Test
    public void evaluatesTheFinishedService() {
        signInWithAddress();
        received();
        apply("Leaks ink");
        later(3 * DAY + 60_000);
        PostSaleActivity sales = sales();
        tap(tab(sales, 2, 1).get(0), R.id.layout_btn);
        PostSaleEvaluateActivity evaluate = next(sales, PostSaleEvaluateActivity.class);
        // The evaluate screen loads its goods asynchronously, so the name is awaited before
        // clicking.
        await("the goods", () -> "Gel Pen Set".equals(text(evaluate, R.id.text_name)));

        click(evaluate, R.id.text_commit);
        assertEquals(evaluate.getString(R.string.tip_post_sale_score_is_empty), toast());
        // Choosing star 3 sets a score, the input that was missing at the first commit.
        click(evaluate, R.id.image_star_3);
        type(evaluate.getWindow().getDecorView(), R.id.edit_input, "Quick exchange");
        click(evaluate, R.id.text_commit);
        await("the evaluation", evaluate::isFinishing);

        // Once evaluated the service leaves tab 2, and its record shows 已评价.
        tab(sales, 2, 0);
        assertEquals("已评价", text(tab(sales, 3, 1).get(0), R.id.text_btn));
    }

    /** The detail of the first row of a tab, opened from its state area. */
    private static PostSaleDetailActivity detailOfFirst(PostSaleActivity sales, int tab) {
        // The state area opens the detail, while layout_btn would run the row's action.
        tap(tab(sales, tab, 1).get(0), R.id.layout_state);
        PostSaleDetailActivity detail = next(sales, PostSaleDetailActivity.class);
        // The detail fills in asynchronously, and a non-empty name marks that it has arrived.
        await("the detail", () -> !text(detail, R.id.text_name).isEmpty());
        return detail;
    }
}
