/*
 * Shows shop orders as a vertical list of order rows, each row holding a horizontal strip of its
 * goods cards, filtered by one of six status tabs. The selected filter lives in currentStatus (-1
 * for all, 0 to 4 for single statuses). The launching intent's "src" extra may preset it, and
 * onResume fetches orders for it through MyOrderListRequest into ParentAdapter. Tapping a tab
 * clears every highlight, marks the new tab and refetches. Each row binds its own GoodsAdapter,
 * which shows a delete icon on the last card of deletable orders; confirming the popup sends
 * RefundRequest and reloads the current filter, while tapping a row or card opens
 * OrderDetailActivity with the order id.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests.MyOrderListRequest;
import com.obtevio.live.api.ShopRequests.RefundRequest;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.info.MyOrderGoodsInfo;
import com.obtevio.live.info.MyOrderInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.MyOrderDeletePopupView;
import com.obtevio.live.view.MyOrderListStatusView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 我的订单.
 * <p>
 */
public class MyOrderActivity extends BaseActivity {

  /**
   * 当前订单状态.
   */
  private int currentStatus = -1;

  /**
   * One view per filter tab. resetStatusViews clears all six, so a new tab must be added there,
   * and to handleIntentStatus if it can be preset.
   */
  private MyOrderListStatusView allStatusView;
  private MyOrderListStatusView payStatusView;
  private MyOrderListStatusView receiveStatusView;
  private MyOrderListStatusView evaluateStatusView;
  private MyOrderListStatusView doneStatusView;
  private MyOrderListStatusView cancelStatusView;
  /**
   * Single adapter for the whole order list; fetchOrders swaps its data on each successful load.
   */
  private ParentAdapter parentAdapter;
  /**
   * One confirm popup shared by every delete icon. Its listener is replaced on each icon tap, so
   * it always acts on the most recently tapped order.
   */
  private MyOrderDeletePopupView deletePopupView;
  /**
   * Created in onCreate; every tab listener posts its delayed highlight-and-load through it.
   */
  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must exist before any tab can be tapped, since each tab listener posts through it.
    handler = new Handler();
    // Dereferences the tab views assigned in initView, so it must run after they are found. It
    // only sets currentStatus and the highlight; the fetch happens later in onResume with that
    // status.
    handleIntentStatus();
  }

  @Override
  protected void initView() {
    setContentView(R.layout.my_order_activity);

    ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.my_order);

    BackView backView = (BackView) findViewById(R.id.view_back);
    backView.setOnBackClickListener(new BackView.OnBackClickListener() {
      @Override
      public void onBack() {
        onBackPressed();
      }
    });

    ImageView imageTitle = (ImageView) findViewById(R.id.image_title);
    resourceHelper.with(imageTitle).setWidth(421).setHeight(180).setTopMargin(10);
    ImageLoader.loadResource(imageTitle, R.drawable.my_order_title);

    LinearLayout layoutStatus = (LinearLayout) findViewById(R.id.layout_status);
    resourceHelper.with(layoutStatus).setWidth(360);
    ImageLoader.loadResource(layoutStatus, R.drawable.my_order_status_area);

    allStatusView = (MyOrderListStatusView) findViewById(R.id.view_all);
    allStatusView.setName(R.string.my_order_all);
    // Only the all tab gets an explicit label size, derived from 60 units on the 1920-wide scale.
    allStatusView.setLabelTextSize(TypedValue.COMPLEX_UNIT_SP,
        ScreenWidthAdapter1920.scaledWidthToDp(activity, 60.0F));
    allStatusView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the already selected tab does nothing, so repeat taps cause no duplicate fetch.
        // currentStatus changes at once, so a second tap on the same tab during the 100 ms wait is
        // also ignored.
        if (currentStatus != -1) {
          currentStatus = -1;
          resetStatusViews();
          // The highlight and the fetch run 100 ms after the tap on the handler; until then every
          // tab appears unselected.
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              allStatusView.setStatus(true);
              loadOrdersByStatus(-1);
            }
          }, 100);
        }
      }
    });

    payStatusView = (MyOrderListStatusView) findViewById(R.id.view_pay);
    payStatusView.setName(R.string.my_order_pay);
    payStatusView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same pattern with code 0. ParentAdapter maps order_status 0 to the same label string, so
        // tab codes and row labels stay in step.
        if (currentStatus != 0) {
          currentStatus = 0;
          resetStatusViews();
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              payStatusView.setStatus(true);
              loadOrdersByStatus(0);
            }
          }, 100);
        }
      }
    });
    resourceHelper.with(payStatusView).setTopMargin(20);

    receiveStatusView = (MyOrderListStatusView) findViewById(R.id.view_receive);
    receiveStatusView.setName(R.string.my_order_receive);
    receiveStatusView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Code 1; handleIntentStatus also lands here for both "待收货" and "支付完成".
        if (currentStatus != 1) {
          currentStatus = 1;
          resetStatusViews();
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              receiveStatusView.setStatus(true);
              loadOrdersByStatus(1);
            }
          }, 100);
        }
      }
    });
    resourceHelper.with(receiveStatusView).setTopMargin(20);

    evaluateStatusView = (MyOrderListStatusView) findViewById(R.id.view_evaluate);
    evaluateStatusView.setName(R.string.my_order_evaluate);
    evaluateStatusView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Code 2, the first status for which canDeleteOrder allows deletion.
        if (currentStatus != 2) {
          currentStatus = 2;
          resetStatusViews();
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              evaluateStatusView.setStatus(true);
              loadOrdersByStatus(2);
            }
          }, 100);
        }
      }
    });
    resourceHelper.with(evaluateStatusView).setTopMargin(20);

    doneStatusView = (MyOrderListStatusView) findViewById(R.id.view_done);
    doneStatusView.setName(R.string.my_order_done);
    doneStatusView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (currentStatus != 3) {
          currentStatus = 3;
          resetStatusViews();
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              doneStatusView.setStatus(true);
              loadOrdersByStatus(3);
            }
          }, 100);
        }
      }
    });
    resourceHelper.with(doneStatusView).setTopMargin(20);

    cancelStatusView = (MyOrderListStatusView) findViewById(R.id.view_cancel);
    cancelStatusView.setName(R.string.my_order_cancel);
    cancelStatusView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (currentStatus != 4) {
          currentStatus = 4;
          resetStatusViews();
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              cancelStatusView.setStatus(true);
              loadOrdersByStatus(4);
            }
          }, 100);
        }
      }
    });
    resourceHelper.with(cancelStatusView).setTopMargin(20);

    RecyclerView parentList = (RecyclerView) findViewById(R.id.view_parent);
    resourceHelper.with(parentList).setLeftMargin(100);
    // Vertical list of orders; each row holds its own horizontal goods list.
    parentList.setLayoutManager(new LinearLayoutManager(this));
    parentAdapter = new ParentAdapter(this);
    parentList.setAdapter(parentAdapter);

    // The popup's click listener is not set here but on each delete icon tap.
    deletePopupView = (MyOrderDeletePopupView) findViewById(R.id.view_delete_popup);
  }

  /**
   * 处理传来的状态.
   */
  private void handleIntentStatus() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    // A missing intent or extra leaves currentStatus at -1 with no tab highlighted; the first
    // onResume then loads all orders.
    String src = intent.getStringExtra("src");
    if (src == null) {
      return;
    }
    // Example: src "待付款" sets currentStatus 0 and highlights the pay tab, so onResume requests
    // order_status 0. "支付完成" lands on status 1 with the receive tab, same as "待收货". Any other
    // value falls to default and changes nothing.
    switch (src) {
      case "我的订单":
        currentStatus = -1;
        resetStatusViews();
        allStatusView.setStatus(true);
        break;
      case "待付款":
        currentStatus = 0;
        resetStatusViews();
        payStatusView.setStatus(true);
        break;
      case "待收货":
        currentStatus = 1;
        resetStatusViews();
        receiveStatusView.setStatus(true);
        break;
      case "待评价":
        currentStatus = 2;
        resetStatusViews();
        evaluateStatusView.setStatus(true);
        break;
      case "支付完成":
        currentStatus = 1;
        resetStatusViews();
        receiveStatusView.setStatus(true);
        break;
      default:
        break;
    }
  }

  /**
   * 重置状态视图.
   */
  private void resetStatusViews() {
    // Callers set exactly one tab back to true afterwards, so only one tab looks selected.
    allStatusView.setStatus(false);
    payStatusView.setStatus(false);
    receiveStatusView.setStatus(false);
    evaluateStatusView.setStatus(false);
    doneStatusView.setStatus(false);
    cancelStatusView.setStatus(false);
  }

  /**
   * 按照不同状态加载订单.
   *
   * @param status
   *     状态
   */
  private void loadOrdersByStatus(int status) {
    // Every reload path (tab tap, onResume, successful delete) passes through here.
    fetchOrders(status);
  }

  /**
   * 获取订单.
   *
   * @param status
   *     状态
   */
  private void fetchOrders(int status) {
    // The request carries the common params from createParams plus order_status; -1 is sent as is
    // for the all filter.
    Map<String, String> params = RequestParams.createParams(activity);
    RequestParams.putParam(params, "order_status", status);
    new MyOrderListRequest() {
      // Each request owns its dialog, shown in onStart and dismissed in both onComplete and
      // onFinish.
      private LoadingDialog loadingDialog = new LoadingDialog(activity);

      @Override
      public void onStart() {
        loadingDialog.showLoading(R.string.loading_wait);
      }

      @Override
      public void onComplete() {
        loadingDialog.dismiss();
      }

      @Override
      public void onFinish() {
        loadingDialog.dismiss();
      }

      @Override
      public void onSuccess(List<MyOrderInfo> body) {
        // A null or empty body still replaces the adapter's list with an empty one, so switching
        // to a tab with no orders clears the rows left from the previous tab.
        if (body == null || body.size() == 0) {
          parentAdapter.setOrders(new ArrayList<MyOrderInfo>());
          parentAdapter.notifyDataSetChanged();
        } else {
          // setOrders stores this list itself, not a copy.
          parentAdapter.setOrders(body);
          parentAdapter.notifyDataSetChanged();
        }
      }
    }.execute(activity, params);
  }

  /**
   * 删除订单.
   *
   * @param orderInfo
   *     订单信息
   */
  private void deleteOrder(MyOrderInfo orderInfo) {
    if (orderInfo == null) {
      return;
    }
    Map<String, String> params = RequestParams.createParams(activity);
    // The removal is sent as a RefundRequest carrying only order_id beside the common params.
    RequestParams.putParam(params, "order_id", orderInfo.order_id);
    new RefundRequest() {
      private LoadingDialog loadingDialog = new LoadingDialog(activity);

      @Override
      public void onStart() {
        loadingDialog.showLoading(R.string.loading_wait);
      }

      @Override
      public void onComplete() {
        loadingDialog.dismiss();
      }

      @Override
      public void onFinish() {
        loadingDialog.dismiss();
      }

      @Override
      public void onSuccess(Object body) {
        // Refetching the current filter makes the removed order drop out of the list; this
        // callback set does nothing else on failure beyond closing the dialog.
        loadOrdersByStatus(currentStatus);
      }
    }.execute(activity, params);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on first start and on every return to the screen, so coming back from
    // OrderDetailActivity shows fresh statuses for the selected filter.
    loadOrdersByStatus(currentStatus);
  }

  /**
   * 父数据Adapter.
   */
  private class ParentAdapter extends RecyclerView.Adapter<ParentViewHolder> {

    /**
     * 订单列表.
     */
    private List<MyOrderInfo> orderList;
    private Context context;

    /**
     * Starts with an empty list so getItemCount is 0 before the first fetch; fetchOrders only ever
     * passes non-null lists to setOrders.
     */
    ParentAdapter(Context context) {
      this.orderList = new ArrayList<>();
      this.context = context;
    }

    /**
     * 指定订单.
     *
     * @param orders
     *     订单数据
     */
    void setOrders(List<MyOrderInfo> orders) {
      // The caller must call notifyDataSetChanged afterwards, as fetchOrders does.
      this.orderList = orders;
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(context).inflate(R.layout.my_order_parent_list_item,
          parent, false);
      return new ParentViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position) {
      // Null entries skip binding entirely.
      MyOrderInfo orderInfo = orderList.get(position);
      if (orderInfo == null) {
        return;
      }
      // Codes 0 to 4 match the tab codes; any other value sets no text.
      switch (orderInfo.order_status) {
        case 0:
          holder.statusText.setText(R.string.my_order_pay);
          break;
        case 1:
          holder.statusText.setText(R.string.my_order_receive);
          break;
        case 2:
          holder.statusText.setText(R.string.my_order_evaluate);
          break;
        case 3:
          holder.statusText.setText(R.string.my_order_done);
          break;
        case 4:
          holder.statusText.setText(R.string.my_order_cancel);
          break;
        default:
          break;
      }
      // The row's goods strip is rebound to this order and redrawn in full.
      holder.goodsAdapter.setOrder(orderInfo);
      holder.goodsAdapter.notifyDataSetChanged();
      // A new listener on each bind so a recycled row opens the order it now shows.
      holder.layout.setOnClickListener(new ParentDetailClickListener(orderInfo));
    }

    @Override
    public int getItemCount() {
      return orderList.size();
    }

    private class ParentDetailClickListener implements View.OnClickListener {

      private MyOrderInfo orderInfo;

      public ParentDetailClickListener(MyOrderInfo info) {
        orderInfo = info;
      }

      @Override
      public void onClick(View v) {
        // Uses the same "OrderId" extra key as the goods card listener.
        Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
        intent.putExtra("OrderId", orderInfo.order_id);
        startActivity(intent);
      }
    }
  }

  /**
   * 父视图持有者.
   */
  private class ParentViewHolder extends RecyclerView.ViewHolder {

    private final RelativeLayout layout;
    private final TextView statusText;
    private GoodsAdapter goodsAdapter;

    /**
     * Each holder builds its horizontal child list and GoodsAdapter once and reuses them for
     * whatever order it is later bound to.
     */
    ParentViewHolder(Context context, View itemView) {
      super(itemView);
      layout = (RelativeLayout) itemView.findViewById(R.id.layout);
      resourceHelper.with(layout).setHeight(540);
      View lineView = itemView.findViewById(R.id.line);
      resourceHelper.with(lineView).setHeight(4);
      RecyclerView childList = (RecyclerView) itemView.findViewById(R.id.view_child);
      childList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
          false));
      // Adds a left inset before the first goods card of each row.
      childList.addItemDecoration(new ChildSpacingDecoration());
      goodsAdapter = new GoodsAdapter(context);
      childList.setAdapter(goodsAdapter);
      statusText = (TextView) itemView.findViewById(R.id.text_status);
      resourceHelper.with(statusText).setWidth(188).setHeight(58).setTopMargin(48)
          .setTextSize(36.0F);
      ImageLoader.loadResource(statusText, R.drawable.my_order_list_status);
    }

    /**
     * 第一个商品左侧留白.
     */
    private class ChildSpacingDecoration extends RecyclerView.ItemDecoration {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only adapter position 0 gets the inset, 200 units converted by scaleWidthPx; later cards
        // get no offset from this decoration.
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.left = ScreenWidthAdapter1920.scaleWidthPx(activity, 200.0F);
        }
      }
    }
  }

  /**
   * 商品列表Adapter.
   */
  private class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {

    /**
     * 商品列表.
     */
    private List<MyOrderGoodsInfo> goodsList = new ArrayList<>();
    /**
     * Kept so click listeners and canDeleteOrder see the order behind every card.
     */
    private MyOrderInfo orderInfo;
    private Context context;

    GoodsAdapter(Context context) {
      this.context = context;
    }

    /**
     * 指定订单.
     *
     * @param orderInfo
     *     订单
     */
    public void setOrder(MyOrderInfo orderInfo) {
      // orderInfo must be non-null; ParentAdapter returns before calling this for null orders. A
      // null goodsList becomes an empty list, so the row shows no cards.
      this.orderInfo = orderInfo;
      goodsList = orderInfo.goodsList;
      if (goodsList == null) {
        goodsList = new ArrayList<>();
      }
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(context).inflate(R.layout.my_order_child_list_item, parent,
          false);
      return new GoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
      MyOrderGoodsInfo goodsInfo = goodsList.get(position);
      if (goodsInfo == null) {
        return;
      }
      // Any card opens the detail screen of its whole order.
      holder.layout.setOnClickListener(new DetailClickListener(orderInfo));
      // Example: an order with three goods and order_status 3 shows the icon only at position 2;
      // status 0 or 1 shows none. The explicit GONE matters because holders are recycled between
      // orders.
      if (position == (goodsList.size() - 1) && canDeleteOrder(orderInfo)) {
        holder.imageDelete.setVisibility(View.VISIBLE);
        holder.imageDelete.setOnClickListener(new DeleteClickListener(orderInfo));
      } else {
        holder.imageDelete.setVisibility(View.GONE);
      }
      holder.amountText.setText(String.valueOf(goodsInfo.buy_number));
      // Null text is replaced by an empty string so a recycled card drops the previous goods'
      // name.
      if (goodsInfo.goods_name != null) {
        holder.nameText.setText(goodsInfo.goods_name);
      } else {
        holder.nameText.setText("");
      }
      // goods_price is passed as a format argument to the my_order_price string resource.
      holder.priceText.setText(getResources().getString(R.string.my_order_price,
          goodsInfo.goods_price));
      // Cleared on null for the same recycling reason as the name.
      if (goodsInfo.goodsDetail != null) {
        holder.paramsText.setText(goodsInfo.goodsDetail);
      } else {
        holder.paramsText.setText("");
      }
      ImageLoader.loadUrl(holder.imagePic, goodsInfo.images);
    }

    @Override
    public int getItemCount() {
      return goodsList.size();
    }


    /**
     * 能否删除订单.
     *
     * @param orderInfo
     *     订单
     * @return true可删除, false不可删除
     */
    private boolean canDeleteOrder(MyOrderInfo orderInfo) {
      // Only statuses 2, 3 and 4 (evaluate, done, cancel) allow deletion.
      if (orderInfo == null) {
        return false;
      }
      return orderInfo.order_status == 2 || orderInfo.order_status == 3
          || orderInfo.order_status == 4;
    }

    private class DeleteClickListener implements View.OnClickListener {

      private MyOrderInfo orderInfo;

      DeleteClickListener(MyOrderInfo info) {
        orderInfo = info;
      }

      @Override
      public void onClick(View v) {
        // Shows the shared popup, then replaces its listener so confirm deletes this listener's
        // order.
        deletePopupView.show();
        deletePopupView.setOnDeletePopupClickListener(new MyOrderDeletePopupView.DeletePopupListener() {
          @Override
          public void onConfirm() {
            // Both buttons hide the popup; only confirm calls deleteOrder.
            deletePopupView.hide();
            deleteOrder(orderInfo);
          }

          @Override
          public void onCancel() {
            deletePopupView.hide();
          }
        });
      }
    }

    private class DetailClickListener implements View.OnClickListener {

      private MyOrderInfo orderInfo;

      public DetailClickListener(MyOrderInfo info) {
        orderInfo = info;
      }

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
        // Same "OrderId" extra as the row listener, so a card and its row open the same order.
        intent.putExtra("OrderId", orderInfo.order_id);
        startActivity(intent);
      }
    }
  }

  private class GoodsViewHolder extends RecyclerView.ViewHolder {
    private final RelativeLayout layout;
    private final RelativeLayout layoutContent;
    private final ImageView imageDelete;
    private final TextView amountText;
    private final ImageView imagePic;
    private final TextView nameText;
    private final TextView priceText;
    private final TextView paramsText;

    /**
     * Sizes and margins are fixed once per holder; binding only changes text, images, visibility
     * and listeners.
     */
    GoodsViewHolder(View itemView) {
      super(itemView);
      layout = (RelativeLayout) itemView.findViewById(R.id.layout);
      resourceHelper.with(layout).setWidth(540);
      layoutContent = (RelativeLayout) itemView.findViewById(R.id.layout_content);
      resourceHelper.with(layoutContent).setWidth(456).setHeight(456);
      ImageLoader.loadResource(layoutContent, R.drawable.my_order_list_goods);
      imageDelete = (ImageView) itemView.findViewById(R.id.image_delete);
      // Negative margins let the delete icon extend past its anchored edges of the card.
      resourceHelper.with(imageDelete).setWidth(80).setHeight(80).setRightMargin(-30)
          .setTopMargin(-30);
      ImageLoader.loadResource(imageDelete, R.drawable.my_order_list_delete);
      amountText = (TextView) itemView.findViewById(R.id.text_amount);
      // The amount badge uses the same negative-margin overlap on its right and bottom edges.
      resourceHelper.with(amountText).setWidth(70).setHeight(70).setRightMargin(-30)
          .setBottomMargin(-30).setTextSize(36.0F);
      ImageLoader.loadResource(amountText, R.drawable.my_order_list_amount);
      imagePic = (ImageView) itemView.findViewById(R.id.image_pic);
      resourceHelper.with(imagePic).setWidth(240).setHeight(240).setTopMargin(20);
      RelativeLayout content = (RelativeLayout) itemView.findViewById(R.id.layout_goods);
      resourceHelper.with(content).setWidth(360).setHeight(150).setTopMargin(10)
          .setPadding(20, 0, 20, 0);
      ImageLoader.loadResource(content, R.drawable.my_order_list_goods_content);
      nameText = (TextView) itemView.findViewById(R.id.text_name);
      resourceHelper.with(nameText).setTextSize(36.0F);
      priceText = (TextView) itemView.findViewById(R.id.text_price);
      resourceHelper.with(priceText).setTextSize(32.0F);
      paramsText = (TextView) itemView.findViewById(R.id.text_params);
      resourceHelper.with(paramsText).setTextSize(32.0F);
    }
  }
}
