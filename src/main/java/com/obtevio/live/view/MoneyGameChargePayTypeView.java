/*
 * A pay-method chooser shown on top of the charge dialog, with two options that each report a
 * fixed pay mode. One setupStyle method inflates the layout, sizes its views through layoutHelper
 * and wires the clicks. show(payId) stores the package id and makes the view visible. Each option
 * later sends that stored id with its mode (1 for wechatImage, 0 for aliImage) to the registered
 * listener. Style 3 reuses style 2's layout with a different panel size, background and margins.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class MoneyGameChargePayTypeView extends RelativeLayout {
    private Context context;
    private OnPayTypeClickListener clickListener;
    /**
     * Reused for every sized view: each chain starts with setView, then applies that view's width,
     * height and margins as design numbers.
     */
    private ScreenViewBuilder layoutHelper;

    /**
     * Set only by show; the option clicks read it at click time, so a click before any show
     * reports 0, the int default.
     */
    private int payId;

    public MoneyGameChargePayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.layoutHelper = new ScreenViewBuilder(context);
    }

    /**
     * In style 1 the outer container takes taps without closing, so only the close image or the
     * parent's back handling hides this layer.
     */
    public void setupStyle1() {
        LayoutInflater.from(context).inflate(R.layout.money_game_charge_pay_type_view_1, this);

        RelativeLayout containerLayout = findViewById(R.id.layout);
        containerLayout.setOnClickListener(null);

        RelativeLayout areaLayout = findViewById(R.id.layout_area);
        layoutHelper.setView(areaLayout).setWidth(643).setHeight(652);
        ImageLoader.loadResource(areaLayout, R.drawable.money_game_charge_pay_type);
        // A null listener still makes the panel clickable, which keeps taps inside it from
        // reaching the container behind.
        areaLayout.setOnClickListener(null);

        ImageView closeImage = findViewById(R.id.image_close);
        layoutHelper.setView(closeImage).setWidth(102).setHeight(102).setTopMargin(-10).setRightMargin(-30);
        ImageLoader.loadResource(closeImage, R.drawable.money_game_dialog_close);
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        View wechatImage = findViewById(R.id.view_wechat);
        layoutHelper.setView(wechatImage).setWidth(200).setHeight(210).setTopMargin(310).setLeftMargin(70);
        wechatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The charge dialog's startPay maps mode 1 to onPayInfoReady.
                    clickListener.onPayTypeSelected(1, payId);
                }
            }
        });

        View aliImage = findViewById(R.id.view_ali);
        layoutHelper.setView(aliImage).setWidth(200).setHeight(210).setTopMargin(310).setRightMargin(50);
        aliImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The charge dialog's startPay maps mode 0 to onPayStringReady.
                    clickListener.onPayTypeSelected(0, payId);
                }
            }
        });
    }

    public void setupStyle2() {
        LayoutInflater.from(context).inflate(R.layout.money_game_charge_pay_type_view_2, this);

        RelativeLayout containerLayout = findViewById(R.id.layout);
        // Styles 2 and 3 close the layer when the area outside the panel is tapped; neither sets
        // up a close image.
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        RelativeLayout areaLayout = findViewById(R.id.layout_area);
        layoutHelper.setView(areaLayout).setWidth(633).setHeight(633);
        ImageLoader.loadResource(areaLayout, R.drawable.money_game_charge_pay_type_2);
        areaLayout.setOnClickListener(null);

        View wechatImage = findViewById(R.id.view_wechat);
        layoutHelper.setView(wechatImage).setWidth(200).setHeight(210).setTopMargin(350).setLeftMargin(110);
        wechatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPayTypeSelected(1, payId);
                }
            }
        });

        View aliImage = findViewById(R.id.view_ali);
        layoutHelper.setView(aliImage).setWidth(200).setHeight(210).setTopMargin(350).setRightMargin(110);
        aliImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPayTypeSelected(0, payId);
                }
            }
        });
    }

    public void setupStyle3() {
        // Same layout as style 2; only the panel size, background and option margins differ.
        LayoutInflater.from(context).inflate(R.layout.money_game_charge_pay_type_view_2, this);

        RelativeLayout containerLayout = findViewById(R.id.layout);
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        RelativeLayout areaLayout = findViewById(R.id.layout_area);
        layoutHelper.setView(areaLayout).setWidth(841).setHeight(576);
        ImageLoader.loadResource(areaLayout, R.drawable.money_game_charge_pay_type_3);
        areaLayout.setOnClickListener(null);

        View wechatImage = findViewById(R.id.view_wechat);
        layoutHelper.setView(wechatImage).setWidth(200).setHeight(210).setTopMargin(310).setLeftMargin(180);
        wechatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPayTypeSelected(1, payId);
                }
            }
        });

        View aliImage = findViewById(R.id.view_ali);
        layoutHelper.setView(aliImage).setWidth(200).setHeight(210).setTopMargin(310).setRightMargin(180);
        aliImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPayTypeSelected(0, payId);
                }
            }
        });
    }
    /**
     * The id has to be stored here before the user picks a method, because the click handlers send
     * this stored value.
     */
    public void show(int payId) {
        this.payId = payId;

        setVisibility(View.VISIBLE);
    }

    /**
     * Hiding keeps payId and the listener; a later show overwrites the id, and the caller decides
     * whether to replace the listener.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    public void setOnMoneyGameChargePayTypeClickListener(OnPayTypeClickListener l) {
        clickListener = l;
    }

    /**
     * The charge dialog installs a new implementation on each buy tap, so only the latest
     * package's handler is active.
     */
    public interface OnPayTypeClickListener {
        void onPayTypeSelected(int payMode, int payId);
    }
}
