/*
 * Shows the user's shopping cart as a scrolling list and lets them select, re-count, delete,
 * follow or clear items, then go on to checkout or to their orders. Every change is sent to the
 * server through one of three ShopRequests calls. Each call's success handler replaces cartGoods
 * and totalPrice with the server's reply, then refreshes the list, the total text and the
 * select-all mark, so local state is not edited ahead of the server. The cart is reloaded in
 * onResume, so coming back from checkout or a detail screen shows current data. The handlers use
 * cartAdapter, totalPriceView and selectAllIcon, which are set in initView.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.info.CartGoodsInfo;
import com.obtevio.live.info.CartInfo;
import com.obtevio.live.info.SettleAccountsGoodsInfo;
import com.obtevio.live.info.SettleAccountsGoodsListInfo;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.GoodsCartPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartActivity extends BaseActivity {
    /**
     * Has no list of its own; it reads cartGoods directly, so notifyDataSetChanged must follow
     * every reassignment of that field.
     */
    private CartGoodsAdapter cartAdapter;
    /**
     * The server's goodsPrice for the whole cart, as text, or "0" when the reply has no goods; it
     * is shown in the total view and passed unchanged to checkout.
     */
    private String totalPrice;
    /**
     * Starts empty and is only ever replaced by a non-null list in a success handler, so the
     * selection helpers and the adapter can read it without a null check.
     */
    private List<CartGoodsInfo> cartGoods = new ArrayList<>();
    private TextView totalPriceView;
    private ImageView selectAllIcon;
    /**
     * One popup is shared by the delete and follow buttons; each click sets its tip and its
     * listener again before showing it, so the last button pressed decides the action.
     */
    private GoodsCartPopupView popupView;

    /**
     * Runs on first start and on every return to this screen, so the cart shown always comes from
     * a fresh server load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCartData();
    }

    /**
     * Inflates the layout, sizes each view through resourceHelper, loads its background drawable
     * and wires the buttons. popupView is looked up last, but the listeners that use it only run
     * after a click, when it has been set.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.shopping_cart_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.mall_cart);
        final BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                ShoppingCartActivity.this.onBackPressed();
            }
        });
        LinearLayout layoutAll = (LinearLayout) findViewById(R.id.layout_select_all);
        resourceHelper.with(layoutAll).marginTop(300).marginRight(100);
        layoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty cart there is nothing to toggle, so no request is sent.
                if(cartGoods == null || cartGoods.size() == 0) {
                    return;
                }
                // Acts as a toggle for the whole cart: if every item is selected, all are set to
                // 0; if even one is off, all are set to 1. For example, statuses 1, 1, 0 send 1.
                if(isAllSelected()) {
                    updateAllCartStatus(0);
                } else {
                    updateAllCartStatus(1);
                }

            }
        });
        RelativeLayout layoutAllBg = (RelativeLayout) findViewById(R.id.layout_select_all_bg);
        resourceHelper.with(layoutAllBg).width(114).height(90);
        ImageLoader.loadResource(layoutAllBg, R.drawable.mall_cart_select_all_bg);
        selectAllIcon = (ImageView) findViewById(R.id.image_select_all);
        resourceHelper.with(selectAllIcon).width(114).height(90);
        ImageLoader.loadResource(selectAllIcon, R.drawable.mall_cart_select_all_check);
        TextView textSelectAll = (TextView) findViewById(R.id.text_select_all);
        resourceHelper.with(textSelectAll).marginTop(10).textSize(50.0F);
        TextView textSettleAccounts = (TextView) findViewById(R.id.text_settle_accounts);
        resourceHelper.with(textSettleAccounts).width(251).height(104).marginRight(30).marginBottom(50).textSize(48.0F);
        ImageLoader.loadResource(textSettleAccounts, R.drawable.mall_cart_btn);
        textSettleAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is taken from the latest server data; an empty selection only
                // shows a toast and does not open checkout.
                List<CartGoodsInfo> goodsInfo = getSelectedGoods();
                if(goodsInfo == null || goodsInfo.size() == 0) {
                    ToastUtils.showRes(activity, R.string.tip_cart_selected_goods_is_empty);
                    return;
                }
                settleAccounts(goodsInfo);
            }
        });
        TextView textMyOrder = (TextView) findViewById(R.id.text_order);
        resourceHelper.with(textMyOrder).width(251).height(104).marginRight(30).marginBottom(50).textSize(48.0F);
        ImageLoader.loadResource(textMyOrder, R.drawable.mall_cart_btn);
        textMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyOrders();
            }
        });
        totalPriceView = (TextView) findViewById(R.id.text_total);
        resourceHelper.with(totalPriceView).width(251).height(104).marginRight(30).marginBottom(80).textSize(40.0F);
        ImageLoader.loadResource(totalPriceView, R.drawable.mall_cart_total);

        ImageView imageTitle = (ImageView) findViewById(R.id.image_title);
        resourceHelper.with(imageTitle).width(357).height(167);
        ImageLoader.loadResource(imageTitle, R.drawable.mall_cart_title);

        ImageView imageDelete = (ImageView) findViewById(R.id.image_delete);
        resourceHelper.with(imageDelete).width(190).height(191).marginTop(300).marginLeft(30);
        ImageLoader.loadResource(imageDelete, R.drawable.mall_cart_action_delete);
        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is taken at click time and put into the confirmation text, for example
                // 2 selected items gives the tip formatted with 2; with no selection nothing is
                // shown.
                List<CartGoodsInfo> selectGoods = getSelectedGoods();
                int total = selectGoods.size();
                if(total > 0) {
                    popupView.setTip(getResources().getString(R.string.mall_cart_delete_tip, total));
                    popupView.setOnPopupClickListener(new GoodsCartPopupView.PopupClickListener(){

                        @Override
                        public void onDone() {
                            // The ids are read again when the user confirms, so a reload between
                            // showing the popup and confirming changes what is deleted.
                            submitCartAction(getSelectedCartIds(), "delete");
                        }
                    });
                    popupView.show();
                }
            }
        });
        ImageView imageClean = (ImageView) findViewById(R.id.image_clean);
        resourceHelper.with(imageClean).width(190).height(191).marginTop(550).marginLeft(100);
        ImageLoader.loadResource(imageClean, R.drawable.mall_cart_action_clean);

        imageClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing sends no ids, so cart_ids goes out as an empty string, and it asks for
                // no confirmation.
                submitCartAction(null, "clean");
            }
        });
        ImageView imageFollow = (ImageView) findViewById(R.id.image_follow);
        resourceHelper.with(imageFollow).width(190).height(191).marginTop(800).marginLeft(30);
        ImageLoader.loadResource(imageFollow, R.drawable.mall_cart_action_follow);
        imageFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CartGoodsInfo> selectGoods = getSelectedGoods();
                int total = selectGoods.size();
                // Same flow as delete, with the follow tip and the "attention" action.
                if(total > 0) {
                    popupView.setTip(getResources().getString(R.string.mall_cart_follow_tip, total));
                    popupView.setOnPopupClickListener(new GoodsCartPopupView.PopupClickListener(){

                        @Override
                        public void onDone() {
                            // Ids are taken at confirm time, as in the delete listener.
                            submitCartAction(getSelectedCartIds(), "attention");
                        }
                    });
                    popupView.show();
                }
            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        resourceHelper.with(recyclerView).width(1240).marginTop(30);
        // Adds scaled top spacing between items, as defined in GoodsItemDecoration.
        recyclerView.addItemDecoration(new GoodsItemDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        cartAdapter = new CartGoodsAdapter(this);
        recyclerView.setAdapter(cartAdapter);

        popupView = (GoodsCartPopupView) findViewById(R.id.view_popup);
    }

    /**
     * Collects the cart_id of each non-null item whose cart_status is exactly 1, in list order; an
     * empty cart gives an empty list, not null.
     */
    private List<Integer> getSelectedCartIds() {
        List<Integer> cartIds = new ArrayList<>();
        if(cartGoods != null && cartGoods.size() > 0) {
            for(int i=0; i<cartGoods.size(); i++) {
                CartGoodsInfo goodsInfo = cartGoods.get(i);
                if(goodsInfo != null && goodsInfo.cart_status == 1) {
                    cartIds.add(goodsInfo.cart_id);
                }
            }
        }
        return cartIds;
    }

    /**
     * The check mark shows only when isAllSelected holds, so an empty cart always hides it.
     */
    private void updateSelectAllIcon() {
        if(isAllSelected()) {
            selectAllIcon.setVisibility(View.VISIBLE);
        } else {
            selectAllIcon.setVisibility(View.GONE);
        }
    }

    /**
     * An empty cart counts as not all selected. Only a status of 0 counts as unselected, so the
     * first such item ends the loop with false.
     */
    private boolean isAllSelected() {
        if(cartGoods == null || cartGoods.size() == 0) {
            return false;
        }
        for(int i=0; i<cartGoods.size(); i++) {
            CartGoodsInfo info = cartGoods.get(i);
            if (info.cart_status == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the orders screen with no extras.
     */
    private void openMyOrders() {
        Intent intent = new Intent(this, MyOrderActivity.class);
        startActivity(intent);
    }

    /**
     * Passes "cart" as the source and the server's whole-cart goodsPrice as TotalPrice; the price
     * is not summed again here from the selected goods.
     */
    private void settleAccounts(List<CartGoodsInfo> goodsInfo) {
        Intent intent = new Intent(this, GoodsSettleAccountsActivity.class);
        intent.putExtra("src", "cart");
        intent.putExtra("TotalPrice", totalPrice);
        SettleAccountsGoodsListInfo settleGoods = buildSettleInfo(goodsInfo);
        intent.putExtra("SettleAccountsGoodsListInfo", settleGoods);
        startActivity(intent);
    }

    /**
     * Maps each selected cart item to a settle entry field by field and skips null entries; null
     * input gives null. goods_id is parsed with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException back into the click handler.
     */
    private SettleAccountsGoodsListInfo buildSettleInfo(List<CartGoodsInfo> goodsInfo) {
        if(goodsInfo == null) {
            return null;
        }
        SettleAccountsGoodsListInfo listInfo = new SettleAccountsGoodsListInfo();
        listInfo.goodsList = new ArrayList<SettleAccountsGoodsInfo>();
        for(int i=0; i<goodsInfo.size(); i++) {
            CartGoodsInfo info = goodsInfo.get(i);
            if(info != null) {
                SettleAccountsGoodsInfo settleInfo = new SettleAccountsGoodsInfo();
                settleInfo.cartId = info.cart_id;
                settleInfo.goodsId = Integer.parseInt(info.goods_id);
                settleInfo.goodsPic = info.images;
                settleInfo.goodsName = info.goods_name;
                settleInfo.goodsPrice = info.price;
                settleInfo.goodsAmount = info.buy_number;
                settleInfo.attrId = info.property_ids;
                settleInfo.attrContent = info.goodsDetail;
                listInfo.goodsList.add(settleInfo);
            }
        }
        return listInfo;
    }

    /**
     * Keeps the non-null items whose cart_status is 1, in list order. Callers check whether the
     * result is empty, and it is never null.
     */
    private List<CartGoodsInfo> getSelectedGoods() {
        List<CartGoodsInfo> selectGoods = new ArrayList<>();
        for(int i=0; i<cartGoods.size(); i++) {
            CartGoodsInfo info = cartGoods.get(i);
            if(info != null && info.cart_status == 1) {
                selectGoods.add(info);
            }
        }
        return selectGoods;
    }

    /**
     * Formats totalPrice into the mall_cart_total_price string, for example "0" after an empty
     * reply.
     */
    private void updateTotalPriceText() {
        totalPriceView.setText(getResources().getString(R.string.mall_cart_total_price, totalPrice));
    }

    /**
     * Fetches the whole cart with only the base request parameters and shows a loading dialog
     * while the request runs.
     */
    private void loadCartData(){
        Map<String, String> params = RequestParams.createParams(activity);
        new ShopRequests.CartRequest(){
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                // onComplete and onFinish both dismiss, so the dialog closes whichever end
                // callback the request calls.
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(CartInfo info) {
                // A null reply, a missing dataHandle, or an empty or missing list are all treated
                // as an empty cart. In that case the total is forced to "0" even if a price was
                // sent.
                if (info != null && info.dataHandle != null && info.dataHandle.dataList != null && info.dataHandle.dataList.size() != 0) {
                    cartGoods = info.dataHandle.dataList;
                    totalPrice = String.valueOf(info.dataHandle.goodsPrice);
                } else {
                    cartGoods = new ArrayList<CartGoodsInfo>();
                    totalPrice = String.valueOf(0);
                }
                // The adapter is notified before the text and the icon are updated; all three read
                // the cartGoods and totalPrice just assigned.
                cartAdapter.notifyDataSetChanged();
                updateTotalPriceText();
                updateSelectAllIcon();
            }
        }.execute(activity, params);
    }

    /**
     * Sends one field change (update_type and update_value) for one cart id. The reply carries the
     * whole cart after the change, and it replaces local state the same way a reload does.
     */
    private void updateCart(int cartId, final String field, final String value) {
        Map<String, String> params = RequestParams.createParams(this.activity);
        RequestParams.putParam(params,"cart_id", cartId);
        RequestParams.putParam(params,"update_type", field);
        RequestParams.putParam(params, "update_value", value);
        new ShopRequests.CartAddRequest(){
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(CartInfo info) {
                // Same replacement as in loadCartData; this is the only way a status or count
                // change reaches the screen.
                if (info != null && info.dataHandle != null && info.dataHandle.dataList != null && info.dataHandle.dataList.size() != 0) {
                    cartGoods = info.dataHandle.dataList;
                    totalPrice = String.valueOf(info.dataHandle.goodsPrice);
                } else {
                    cartGoods = new ArrayList<CartGoodsInfo>();
                    totalPrice = String.valueOf(0);
                }
                cartAdapter.notifyDataSetChanged();
                updateTotalPriceText();
                updateSelectAllIcon();
            }
        }.execute(activity, params);
    }

    /**
     * Sends the new count as a decimal string, for example 3 becomes "3".
     */
    private void updateBuyNumber(int cartId, int number) {
        updateCart(cartId, "buy_number", ""+number);
    }

    /**
     * Sends 0 or 1 as text for a single item.
     */
    private void updateCartStatus(int cartId, int status) {
        updateCart(cartId, "cart_status", ""+status);
    }

    /**
     * Uses cart id -1 with the status field; this is the value the select-all toggle sends for the
     * whole cart.
     */
    private void updateAllCartStatus(int status) {
        updateCart(-1, "cart_status", ""+status);
    }

    /**
     * Joins the ids with commas and no spaces, for example [12, 15, 20] gives "12,15,20"; null or
     * empty gives "". The action string goes out as click_type, and the reply replaces the cart as
     * in the other requests.
     */
    private void submitCartAction(List<Integer> cartIds, String action) {
        StringBuilder sb = new StringBuilder();
        if(cartIds != null && cartIds.size() > 0) {
            for(int i=0; i<cartIds.size(); i++) {
                if(i > 0) {
                    sb.append(",");
                }
                sb.append(cartIds.get(i));
            }
        }
        Map<String, String> params = RequestParams.createParams(this.activity);
        RequestParams.putParam(params,"cart_ids", sb.toString());
        RequestParams.putParam(params,"click_type", action);
        new ShopRequests.CartUpdateRequest(){
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(CartInfo info) {
                // Same replacement as in loadCartData, so deleted or followed items disappear only
                // once the server's reply lists what remains.
                if (info != null && info.dataHandle != null && info.dataHandle.dataList != null && info.dataHandle.dataList.size() != 0) {
                    cartGoods = info.dataHandle.dataList;
                    totalPrice = String.valueOf(info.dataHandle.goodsPrice);
                } else {
                    cartGoods = new ArrayList<CartGoodsInfo>();
                    totalPrice = String.valueOf(0);
                }
                cartAdapter.notifyDataSetChanged();
                updateTotalPriceText();
                updateSelectAllIcon();
            }
        }.execute(activity, params);
    }

    /**
     * Binds cartGoods by position. Row listeners are created fresh on each bind and hold that
     * row's CartGoodsInfo.
     */
    private class CartGoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {
        private Context context;

        CartGoodsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.shopping_cart_goods_list_item, parent, false);
            GoodsViewHolder holder = new GoodsViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            // Positions run from 0 to cartGoods.size() - 1, as reported by getItemCount; a null
            // entry leaves the recycled row with its old contents.
            CartGoodsInfo goods = cartGoods.get(position);
            if(goods != null) {
                ImageLoader.loadUrl(holder.imageGoods, goods.images);
                holder.textDesc.setText(goods.particulars);
                holder.textGoodsName.setText(getResources().getString(R.string.mall_cart_name, goods.goods_name));
                holder.textGoodsPrice.setText(getResources().getString(R.string.mall_cart_price, goods.price));
                holder.textGoodsParams.setText(goods.goodsDetail);
                holder.textNum.setText(String.valueOf(goods.buy_number));
                // The check mark shows only for status 1; any other value hides it.
                if(goods.cart_status == 1) {
                    holder.imageCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.imageCheck.setVisibility(View.GONE);
                }
                // A count below 1 is raised to 1 in the model after the text is set, so Increase
                // then sends at least 2 and Decrease does nothing. For example, a count of 0
                // becomes 1, and Increase sends 2.
                if(goods.buy_number < 1) {
                    goods.buy_number = 1;
                }
                // Each listener holds the goods object bound here. After a reply the list is
                // replaced and rebound, so listeners always refer to the latest server data.
                holder.layoutItem.setOnClickListener(new GoodsDetailClickListener(goods));
                holder.layoutCheck.setOnClickListener(new CheckGoodsListener(goods));
                holder.layoutDelete.setOnClickListener(new DeleteGoodsListener(goods));

                holder.layoutLess.setOnClickListener(new DecreaseNumListener(goods));
                holder.layoutMore.setOnClickListener(new IncreaseNumListener(goods));
            }
        }

        @Override
        public int getItemCount() {
            return cartGoods.size();
        }

        /**
         * Asks the server for the current count plus one; no upper limit is checked here, and the
         * screen updates only from the reply.
         */
        private class IncreaseNumListener implements View.OnClickListener {
            private CartGoodsInfo info;
            IncreaseNumListener(CartGoodsInfo goods) {
                this.info = goods;
            }
            @Override
            public void onClick(View v) {
                updateBuyNumber(info.cart_id, info.buy_number+1);
            }
        }

        /**
         * Stops at 1 so that no request goes below one unit; for example, a count of 3 sends 2,
         * and a count of 1 sends nothing.
         */
        private class DecreaseNumListener implements View.OnClickListener {
            private CartGoodsInfo info;
            DecreaseNumListener(CartGoodsInfo goods) {
                this.info = goods;
            }
            @Override
            public void onClick(View v) {
                if(info.buy_number <= 1) {
                    return;
                }
                updateBuyNumber(info.cart_id, info.buy_number-1);
            }
        }

        /**
         * Deletes just this row's item at once, with no confirmation popup, through the same
         * delete action the bulk button uses.
         */
        private class DeleteGoodsListener implements View.OnClickListener {
            private CartGoodsInfo info;
            DeleteGoodsListener(CartGoodsInfo goods) {
                this.info = goods;
            }
            @Override
            public void onClick(View v) {
                List<Integer> cartIds = new ArrayList<>();
                cartIds.add(info.cart_id);
                submitCartAction(cartIds, "delete");
            }
        }

        /**
         * Flips this item between 1 and 0 on the server; any status other than 1 is sent as 1.
         */
        private class CheckGoodsListener implements View.OnClickListener {
            private CartGoodsInfo info;
            CheckGoodsListener(CartGoodsInfo goods) {
                this.info = goods;
            }
            @Override
            public void onClick(View v) {
                if(info.cart_status == 1) {
                    updateCartStatus(info.cart_id, 0);
                }else {
                    updateCartStatus(info.cart_id, 1);
                }
            }
        }

        /**
         * Opens the goods detail screen with goods_id passed as text under "GoodsId".
         */
        private class GoodsDetailClickListener implements View.OnClickListener {
            private CartGoodsInfo goods;
            public GoodsDetailClickListener(CartGoodsInfo goods){
                this.goods = goods;
            }
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("GoodsId", goods.goods_id);
                startActivity(intent);
            }
        }
    }

    /**
     * Holds the row views that onBindViewHolder fills and the click targets it wires. Sizes and
     * margins are set once here through resourceHelper, so recycled rows keep them.
     */
    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layoutItem;
        private final ImageView imageGoods;
        private final TextView textDesc;
        private final RelativeLayout layoutCheck;
        private final ImageView imageCheck;
        private final RelativeLayout layoutDelete;
        private final TextView textGoodsName;
        private final TextView textGoodsPrice;
        private final TextView textGoodsParams;
        private final TextView textNum;
        private final RelativeLayout layoutLess;
        private final RelativeLayout layoutMore;

        GoodsViewHolder(View view) {
            super(view);
            layoutItem = (RelativeLayout) view.findViewById(R.id.layout);
            resourceHelper.with(layoutItem).width(1240).height(375);
            ImageLoader.loadResource(layoutItem, R.drawable.mall_cart_list_item);

            RelativeLayout layoutPic = (RelativeLayout) view.findViewById(R.id.layout_pic);
            resourceHelper.with(layoutPic).width(358).height(306).marginLeft(30);
            ImageLoader.loadResource(layoutPic, R.drawable.mall_cart_goods);
            imageGoods = (ImageView) view.findViewById(R.id.image_goods);
            resourceHelper.with(imageGoods).width(220).height(220).marginRight(30).marginTop(15);
            textDesc = (TextView) view.findViewById(R.id.text_desc);
            resourceHelper.with(textDesc).marginBottom(10).marginLeft(30).textSize(34.0F);

            layoutCheck = (RelativeLayout) view.findViewById(R.id.layout_check);
            resourceHelper.with(layoutCheck).width(100).height(100);
            imageCheck = (ImageView) view.findViewById(R.id.image_check);
            resourceHelper.with(imageCheck).width(54).height(35).marginTop(20).marginLeft(6);
            ImageLoader.loadResource(imageCheck, R.drawable.mall_cart_check);

            RelativeLayout layoutInfo = (RelativeLayout) view.findViewById(R.id.layout_info);
            resourceHelper.with(layoutInfo).marginLeft(30).marginRight(30).marginTop(30).marginBottom(30);
            layoutDelete = (RelativeLayout) view.findViewById(R.id.layout_delete);
            resourceHelper.with(layoutDelete).width(100).height(100).marginRight(50).marginBottom(10);
            ImageView imageDelete = (ImageView) view.findViewById(R.id.image_delete);
            resourceHelper.with(imageDelete).width(102).height(102);
            ImageLoader.loadResource(imageDelete, R.drawable.mall_cart_delete);

            textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            resourceHelper.with(textGoodsName).marginTop(10).textSize(48.0F);

            textGoodsPrice = (TextView) view.findViewById(R.id.text_goods_price);
            resourceHelper.with(textGoodsPrice).marginTop(10).textSize(48.0F);

            textGoodsParams = (TextView) view.findViewById(R.id.text_goods_params);
            resourceHelper.with(textGoodsParams).marginTop(10).textSize(42.0F);

            RelativeLayout layoutNum = (RelativeLayout) view.findViewById(R.id.layout_num);
            // The negative left margin pulls the count block left by 35 before resourceHelper
            // handles it.
            resourceHelper.with(layoutNum).width(240).height(90).marginLeft(-35);
            textNum = (TextView) view.findViewById(R.id.text_num);
            resourceHelper.with(textNum).width(64).height(64).textSize(52.0F);
            ImageLoader.loadResource(textNum, R.drawable.mall_cart_number);
            // Placeholder count for a new row; onBindViewHolder replaces it with the item's
            // buy_number.
            textNum.setText("1");
            layoutLess = (RelativeLayout) view.findViewById(R.id.layout_less);
            resourceHelper.with(layoutLess).width(120).height(90);
            ImageView imageLess = (ImageView) view.findViewById(R.id.image_less);
            resourceHelper.with(imageLess).width(25).height(41);
            ImageLoader.loadResource(imageLess, R.drawable.mall_cart_less);

            layoutMore = (RelativeLayout) view.findViewById(R.id.layout_more);
            resourceHelper.with(layoutMore).width(120).height(90);
            ImageView imageMore = (ImageView) view.findViewById(R.id.image_more);
            resourceHelper.with(imageMore).width(25).height(41);
            ImageLoader.loadResource(imageMore, R.drawable.mall_cart_more);
        }
    }

    private class GoodsItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, which
            // fails the check below, so such views get no extra offset.
            super.getItemOffsets(outRect, view, parent, state);
            // Space out every item after the first one
            if(parent.getChildAdapterPosition(view) > 0) {
                // The 30 is passed through ScreenWidthAdapter1920.scaleWidthPx, so the gap matches
                // the other scaled sizes on this screen.
                outRect.top = ScreenWidthAdapter1920.scaleWidthPx(ShoppingCartActivity.this, 30.0F);
            }
        }
    }
}
