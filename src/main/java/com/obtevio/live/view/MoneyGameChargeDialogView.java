/*
 * A full-screen charge dialog that lists coin packages in a three-column grid and takes the user
 * through picking a package, then a pay method, then sending a payment request. One of
 * setupStyle1/2/3 must run first: it records the style in currentStyle, inflates that style's
 * layout into this view, and resizes its children with toScreenPx. It also creates chargeAdapter
 * and looks up payTypeView, which setChargeList and handleBackPress both need. Tapping an item's
 * buy button opens the nested MoneyGameChargePayTypeView with that package's pay_id. The chosen
 * mode and id go to startPay, whose result is handed to the registered
 * OnChargeDialogClickListener.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.info.MoneyGameChargeInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoneyGameChargeDialogView extends RelativeLayout {
    private Context context;

    private ChargeAdapter chargeAdapter;
    private MoneyGameChargePayTypeView payTypeView;

    /**
     * Style chosen by the last setupStyle call (1, 2 or 3). The adapter and view holder read it to
     * pick item layouts, sizes, drawables and price strings, so it must be set before the adapter
     * creates any holder.
     */
    private int  currentStyle;
    /**
     * Receives the payment data that startPay gets back; while it is null, results are dropped.
     */
    private OnChargeDialogClickListener clickListener;

    /**
     * Sizes each grid item's parts for the current style. The casts to LayoutParams mean every
     * resized child must sit directly inside a RelativeLayout in the item layout.
     */
    private class ChargeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout topLayout = null;
        private TextView buyText = null;
        private TextView countText = null;
        private TextView moneyText = null;
        private ImageView beanImage = null;

        ChargeViewHolder(View itemView) {
            super(itemView);

            // Styles 2 and 3 inflate the same item layout (see onCreateViewHolder), but here they
            // get different box and button sizes and margins.
            if (currentStyle == 1) {
                topLayout = itemView.findViewById(R.id.layout_top);

                LayoutParams layoutParams = (LayoutParams) topLayout.getLayoutParams();
                // Design sizes are pixels for a 1080 px tall screen, and toScreenPx converts them;
                // for example, 379 becomes 720 × 379 / 1080 = 252.67, rounded to 253, on a 720 px
                // tall screen.
                layoutParams.width = toScreenPx(379f);
                layoutParams.height = toScreenPx(271f);
                topLayout.setLayoutParams(layoutParams);

                buyText = itemView.findViewById(R.id.text_buy);
                layoutParams = (LayoutParams) buyText.getLayoutParams();
                layoutParams.width = toScreenPx(379f);
                layoutParams.height = toScreenPx(95f);
                buyText.setLayoutParams(layoutParams);

                // Text sizes go through a separate helper from the box sizes and are applied as SP
                // values.
                buyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 60f));

                countText = itemView.findViewById(R.id.text_count);
                countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 50f));

                moneyText = itemView.findViewById(R.id.text_money);
                moneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 50f));

                beanImage = itemView.findViewById(R.id.image_bean);
                layoutParams = (LayoutParams) beanImage.getLayoutParams();
                layoutParams.width = toScreenPx(102f);
                layoutParams.height = toScreenPx(102f);
                layoutParams.topMargin = toScreenPx(80f);
                beanImage.setLayoutParams(layoutParams);
            }
            else if (currentStyle == 2) {
                topLayout = itemView.findViewById(R.id.layout_top);

                LayoutParams layoutParams = (LayoutParams) topLayout.getLayoutParams();
                layoutParams.width = toScreenPx(344f);
                layoutParams.height = toScreenPx(264f);
                topLayout.setLayoutParams(layoutParams);

                buyText = itemView.findViewById(R.id.text_buy);
                layoutParams = (LayoutParams) buyText.getLayoutParams();
                layoutParams.width = toScreenPx(321f);
                layoutParams.height = toScreenPx(72f);
                layoutParams.bottomMargin = toScreenPx(10f);
                buyText.setLayoutParams(layoutParams);

                buyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 50f));

                countText = itemView.findViewById(R.id.text_count);
                countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 40f));

                moneyText = itemView.findViewById(R.id.text_money);
                layoutParams = (LayoutParams) moneyText.getLayoutParams();
                layoutParams.rightMargin = toScreenPx(10f);
                moneyText.setLayoutParams(layoutParams);
                moneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 40f));

                beanImage = itemView.findViewById(R.id.image_bean);
                layoutParams = (LayoutParams) beanImage.getLayoutParams();
                layoutParams.width = toScreenPx(102f);
                layoutParams.height = toScreenPx(102f);
                layoutParams.topMargin = toScreenPx(60f);
                beanImage.setLayoutParams(layoutParams);
            }
            else if (currentStyle == 3) {
                topLayout = itemView.findViewById(R.id.layout_top);

                LayoutParams layoutParams = (LayoutParams) topLayout.getLayoutParams();
                layoutParams.width = toScreenPx(344f);
                layoutParams.height = toScreenPx(275f);
                topLayout.setLayoutParams(layoutParams);

                buyText = itemView.findViewById(R.id.text_buy);
                layoutParams = (LayoutParams) buyText.getLayoutParams();
                layoutParams.width = toScreenPx(323f);
                layoutParams.height = toScreenPx(85f);
                buyText.setLayoutParams(layoutParams);

                buyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 50f));

                countText = itemView.findViewById(R.id.text_count);
                countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 40f));

                moneyText = itemView.findViewById(R.id.text_money);
                layoutParams = (LayoutParams) moneyText.getLayoutParams();
                layoutParams.rightMargin = toScreenPx(10f);
                moneyText.setLayoutParams(layoutParams);
                moneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 40f));

                beanImage = itemView.findViewById(R.id.image_bean);
                layoutParams = (LayoutParams) beanImage.getLayoutParams();
                layoutParams.width = toScreenPx(102f);
                layoutParams.height = toScreenPx(102f);
                layoutParams.topMargin = toScreenPx(60f);
                beanImage.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Adds vertical space between grid rows. With three columns, adapter positions 0–2 form the
     * first row and get no offset, while position 3 onward gets a top gap of toScreenPx(50): 50 px
     * on a 1080 px tall screen, or 33 px on a 720 px one.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int spacing = toScreenPx(50f);
            // getChildAdapterPosition returns NO_POSITION (-1) for a view that has no adapter
            // position; that fails the test below, so such a view gets no gap.
            int position = parent.getChildAdapterPosition(view);
            if (position > 2) {
                outRect.top = spacing;
            }
        }
    }

    /**
     * Only the XML-inflation constructor exists, and it builds nothing, so the view stays empty
     * until a setupStyle method inflates its content.
     */
    public MoneyGameChargeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    /**
     * In style 1 the outer container takes taps without closing, so the dialog closes only through
     * the close image or handleBackPress.
     */
    public void setupStyle1() {
        currentStyle = 1;

        LayoutInflater.from(context).inflate(R.layout.money_game_charge_dialog_view_1, this);

        RelativeLayout containerLayout = findViewById(R.id.layout);
        // Passing null still makes the container clickable, so taps stop here and don't reach
        // views behind the dialog.
        containerLayout.setOnClickListener(null);

        RelativeLayout areaLayout = findViewById(R.id.layout_area);
        LayoutParams layoutParams = (LayoutParams) areaLayout.getLayoutParams();
        layoutParams.width = toScreenPx(1404f);
        layoutParams.height = toScreenPx(1004f);
        areaLayout.setLayoutParams(layoutParams);
        ImageLoader.loadResource(areaLayout, R.drawable.money_game_charge_dialog);
        // Making the panel itself clickable stops taps inside it from falling through to the
        // container, which hides the dialog in styles 2 and 3.
        areaLayout.setOnClickListener(null);

        ImageView closeImage = findViewById(R.id.image_close);
        layoutParams = (LayoutParams) closeImage.getLayoutParams();
        layoutParams.width = toScreenPx(102f);
        layoutParams.height = toScreenPx(102f);
        // Negative margins push the close button partly outside the panel's top-right corner.
        layoutParams.topMargin = toScreenPx(-20f);
        layoutParams.rightMargin = toScreenPx(-20f);
        closeImage.setLayoutParams(layoutParams);
        ImageLoader.loadResource(closeImage, R.drawable.money_game_dialog_close);
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        TextView titleText = findViewById(R.id.text_title);
        layoutParams = (LayoutParams) titleText.getLayoutParams();
        layoutParams.topMargin = toScreenPx(30f);
        titleText.setLayoutParams(layoutParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 80f));

        RecyclerView recyclerView = findViewById(R.id.view_recycler);
        layoutParams = (LayoutParams) recyclerView.getLayoutParams();
        layoutParams.topMargin = toScreenPx(30f);
        layoutParams.leftMargin = toScreenPx(50f);
        layoutParams.rightMargin = toScreenPx(50f);
        recyclerView.setLayoutParams(layoutParams);

        // The three columns here match the position > 2 test in ItemSpacingDecoration; changing
        // one means changing the other.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        // Each setup creates a new adapter, and setChargeList writes to whichever adapter is
        // current.
        chargeAdapter = new ChargeAdapter(context);
        recyclerView.setAdapter(chargeAdapter);

        payTypeView = findViewById(R.id.view_pay_type);
        // The nested pay-type view is set up with the same style number so both layers match.
        payTypeView.setupStyle1();
    }

    public void setupStyle2() {
        currentStyle = 2;

        LayoutInflater.from(context).inflate(R.layout.money_game_charge_dialog_view_2, this);

        RelativeLayout containerLayout = findViewById(R.id.layout);
        // In styles 2 and 3, tapping the area outside the panel closes the dialog.
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        RelativeLayout areaLayout = findViewById(R.id.layout_area);
        LayoutParams layoutParams = (LayoutParams) areaLayout.getLayoutParams();
        layoutParams.width = toScreenPx(1300f);
        layoutParams.height = toScreenPx(800f);
        areaLayout.setLayoutParams(layoutParams);
        areaLayout.setOnClickListener(null);

        TextView titleText = findViewById(R.id.text_title);
        layoutParams = (LayoutParams) titleText.getLayoutParams();
        layoutParams.topMargin = toScreenPx(50f);
        titleText.setLayoutParams(layoutParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 80f));

        RecyclerView recyclerView = findViewById(R.id.view_recycler);
        layoutParams = (LayoutParams) recyclerView.getLayoutParams();
        layoutParams.topMargin = toScreenPx(10f);
        layoutParams.leftMargin = toScreenPx(50f);
        layoutParams.rightMargin = toScreenPx(50f);
        recyclerView.setLayoutParams(layoutParams);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        chargeAdapter = new ChargeAdapter(context);
        recyclerView.setAdapter(chargeAdapter);

        payTypeView = findViewById(R.id.view_pay_type);
        payTypeView.setupStyle2();
    }

    public void setupStyle3() {
        currentStyle = 3;

        // Style 3 sizes no title; instead the list starts 170 design px from the top of its
        // container.
        LayoutInflater.from(context).inflate(R.layout.money_game_charge_dialog_view_3, this);

        RelativeLayout containerLayout = findViewById(R.id.layout);
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        RelativeLayout areaLayout = findViewById(R.id.layout_area);
        LayoutParams layoutParams = (LayoutParams) areaLayout.getLayoutParams();
        layoutParams.width = toScreenPx(1290f);
        layoutParams.height = toScreenPx(795f);
        areaLayout.setLayoutParams(layoutParams);
        ImageLoader.loadResource(areaLayout, R.drawable.money_game_charge_dialog_3);
        areaLayout.setOnClickListener(null);

        RecyclerView recyclerView = findViewById(R.id.view_recycler);
        layoutParams = (LayoutParams) recyclerView.getLayoutParams();
        layoutParams.topMargin = toScreenPx(170f);
        layoutParams.leftMargin = toScreenPx(50f);
        layoutParams.rightMargin = toScreenPx(50f);
        recyclerView.setLayoutParams(layoutParams);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        chargeAdapter = new ChargeAdapter(context);
        recyclerView.setAdapter(chargeAdapter);

        payTypeView = findViewById(R.id.view_pay_type);
        payTypeView.setupStyle3();
    }

    /**
     * show and hide only toggle visibility. The item list and the pay-type layer's own visibility
     * are left as they are, so a reopened dialog shows the last list.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Needs a setupStyle call first, since chargeAdapter is only created there. Null or empty
     * input is replaced with a new empty list so getItemCount never sees null. A non-empty list is
     * stored by reference, so later changes the caller makes to it appear after the next rebind.
     */
    public void setChargeList(List<MoneyGameChargeInfo> list) {
        if (list == null || list.size() == 0) {
            chargeAdapter.setCharges(new ArrayList<MoneyGameChargeInfo>());
        }
        else {
            chargeAdapter.setCharges(list);
        }

        // A full refresh is used because the whole list is swapped at once.
        chargeAdapter.notifyDataSetChanged();
    }

    public void setOnMoneyGameChargeDialogClickListener(OnChargeDialogClickListener l) {
        clickListener = l;
    }

    private class ChargeAdapter extends RecyclerView.Adapter<ChargeViewHolder> {
        private Context context;
        /**
         * Starts empty so the RecyclerView can lay out before any list arrives.
         */
        private List<MoneyGameChargeInfo> charges = new ArrayList<MoneyGameChargeInfo>();

        ChargeAdapter(Context context) {
            this.context = context;
        }

        void setCharges(List<MoneyGameChargeInfo> charges) {
            this.charges = charges;
        }

        @Override
        public ChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Styles 2 and 3 both inflate money_game_charge_dialog_item_2, and ChargeViewHolder
            // then sizes them differently. Inflating with parent and attachToRoot false gives the
            // grid's layout params without adding the view to the parent here.
            View itemView = null;

            if (currentStyle == 1) {
                itemView = LayoutInflater.from(context).inflate(R.layout.money_game_charge_dialog_item_1, parent, false);
            }
            else if (currentStyle == 2) {
                itemView = LayoutInflater.from(context).inflate(R.layout.money_game_charge_dialog_item_2, parent, false);
            }
            else if (currentStyle == 3) {
                itemView = LayoutInflater.from(context).inflate(R.layout.money_game_charge_dialog_item_2, parent, false);
            }
            ChargeViewHolder holder = new ChargeViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(ChargeViewHolder holder, int position) {
            // A null entry returns before any view is set, so the holder keeps its previous
            // contents and buy listener.
            MoneyGameChargeInfo info = charges.get(position);
            if (info == null) {
                return;
            }

            if (currentStyle == 1) {
                ImageLoader.loadResource(holder.topLayout, R.drawable.money_game_charge_dialog_item_top);
                ImageLoader.loadResource(holder.buyText, R.drawable.money_game_charge_dialog_item_btn);
            }
            else if (currentStyle == 2) {
                ImageLoader.loadResource(holder.topLayout, R.drawable.money_game_charge_dialog_item_top_2);
                ImageLoader.loadResource(holder.buyText, R.drawable.money_game_charge_dialog_item_btn_2);
            }
            else if (currentStyle == 3) {
                ImageLoader.loadResource(holder.topLayout, R.drawable.money_game_charge_dialog_item_top_3);
                ImageLoader.loadResource(holder.buyText, R.drawable.money_game_charge_dialog_item_btn_3);
            }

            // The coin image is loaded from a URL in the data, while the box and button
            // backgrounds are local drawables.
            ImageLoader.loadUrl(holder.beanImage, info.pay_image);
            // Coin count and price go through StatusBarUtil.formatNumber into string resources;
            // styles 2 and 3 share the money_game_pay_price_2 format.
            holder.countText.setText(getResources().getString(R.string.money_game_pay_coin, StatusBarUtil.formatNumber(info.pay_coin)));

            if (currentStyle == 1) {
                holder.moneyText.setText(getResources().getString(R.string.money_game_pay_price, StatusBarUtil.formatNumber(info.pay_price)));
            }
            else if (currentStyle == 2) {
                holder.moneyText.setText(getResources().getString(R.string.money_game_pay_price_2, StatusBarUtil.formatNumber(info.pay_price)));
            }
            else if (currentStyle == 3) {
                holder.moneyText.setText(getResources().getString(R.string.money_game_pay_price_2, StatusBarUtil.formatNumber(info.pay_price)));
            }
            // A new listener is made on each bind and captures this row's info, so a recycled
            // holder reports the package it currently shows.
            holder.buyText.setOnClickListener(new ChargeItemClickListener(info));
        }

        @Override
        public int getItemCount() {
            return charges.size();
        }

        /**
         * Holds one package; pressing its buy button opens the pay-type layer with that package's
         * pay_id.
         */
        private class ChargeItemClickListener implements OnClickListener {
            private MoneyGameChargeInfo info;

            ChargeItemClickListener(MoneyGameChargeInfo info) {
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }

                // The pay-type listener is replaced on every buy tap. It hides the pay-type layer
                // before starting the request, and the payId it receives is the one passed to show
                // below.
                payTypeView.setOnMoneyGameChargePayTypeClickListener(new MoneyGameChargePayTypeView.OnPayTypeClickListener() {
                    @Override
                    public void onPayTypeSelected(int payMode, int payId) {
                        payTypeView.hide();
                        startPay(payMode, payId);
                    }
                });
                payTypeView.show(info.pay_id);
            }
        }
    }

    /**
     * Builds request parameters from the chosen mode and package id and sends a PayRequest.
     * payMode is final because the anonymous request reads it in onSuccess to choose the callback:
     * 0 passes on the payInfo string, 1 passes on the whole PayInfo, and any other value or a null
     * result is dropped.
     */
    private void startPay(final int payMode, int payId) {
        Map<String, String> params = RequestParams.createParams(context);
        RequestParams.putParam(params, "pay_mode", payMode);
        RequestParams.putParam(params, "pay_id", payId);

        // onStart, onComplete and onFinish are left empty; only onSuccess acts here.
        new RequestContainer.PayRequest() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(PayInfo info) {
                if (info == null) {
                    return;
                }

                // Mode 0 is what the pay-type view sends from aliImage, and mode 1 is what it
                // sends from wechatImage.
                if (payMode == 0) {
                    if (clickListener != null) {
                        clickListener.onPayStringReady(info.order_id, info.payInfo);
                    }
                }
                else if (payMode == 1) {
                    if (clickListener != null) {
                        clickListener.onPayInfoReady(info.order_id, info);
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFinish() {
            }

        }.request(context, params);
    }

    /**
     * Back handling removes one layer per press: first the pay-type layer, then the dialog. It
     * returns false only when neither is visible, so the caller handles back itself. isShown also
     * checks ancestors, so payTypeView counts as hidden whenever this dialog is hidden.
     * payTypeView must already exist, so a setupStyle call is required first.
     */
    public boolean handleBackPress() {
        if (payTypeView.isShown()) {
            // This hides the layer directly and keeps its listener and stored pay id.
            payTypeView.setVisibility(GONE);
            return true;
        }
        if (isShown()) {
            hide();
            return true;
        }
        return false;
    }

    // Scales a size designed for a 1080 px tall screen to the current screen height.
    private int toScreenPx(float srcPx) {
        // Uses the screen height, not the width; for example, 1404 on a 720 px tall screen gives
        // 720 × 1404 / 1080 = 936.
        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        float px = (screenHeight * srcPx / 1080f);

        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. The cast
        // truncates toward zero, so -20 on a 720 px screen gives -13.33 + 0.5 = -12.83, which ends
        // as -12.
        return (int)(px + 0.5f);
    }

    /**
     * Implemented by the host to receive the server's pay data for an order. onPayStringReady is
     * called for pay mode 0 and onPayInfoReady for mode 1, each only after a non-null result.
     */
    public interface OnChargeDialogClickListener {
        void onPayStringReady(int orderId, String payString);
        void onPayInfoReady(int orderId, PayInfo payInfo);
    }
}
