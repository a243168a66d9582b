/*
 * Builds a modal popup for choosing between two pay types, with two option buttons of which only
 * one is selected at a time, and a done button. Tapping the root layout or the close image hides
 * the popup through hide(). The two option listeners keep selectedPayType and the buttons'
 * selected states in step. The done button reports the stored type to the registered
 * PayTypeSelectListener and leaves the popup showing. show(), hide() and dismiss() only change
 * visibility, so the last choice carries over to the next showing.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class OrderDetailSelectPayTypePopupView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder scaler;
    private OrderDetailSelectPayTypePopupBtnView aliButton;
    private OrderDetailSelectPayTypePopupBtnView wechatButton;
    /**
     * Chosen pay type: 0 for aliButton and 1 for wechatButton. It starts at 0, which matches
     * aliButton being pre-selected in initViews.
     */
    private int selectedPayType;

    private PayTypeSelectListener payTypeListener;

    public OrderDetailSelectPayTypePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.order_detail_select_pay_type_popup_view, this);

        RelativeLayout layoutRoot = (RelativeLayout) findViewById(R.id.layout);
        layoutRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        scaler.setView(layoutArea).setWidth(1070).setHeight(853);
        ImageLoader.loadResource(layoutArea, R.drawable.order_detail_pay_type_popup);
        // On Android, setting any click listener, even null, makes the view clickable. The content
        // area therefore absorbs its own taps instead of letting them fall through to the root
        // layout, which would hide the popup.
        layoutArea.setOnClickListener(null);

        ImageView closeImage = (ImageView) findViewById(R.id.image_close);
        scaler.setView(closeImage).setWidth(89).setHeight(89).setRightMargin(50);
        ImageLoader.loadResource(closeImage, R.drawable.order_detail_pay_type_popup_close);
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        TextView textTip1 = (TextView) findViewById(R.id.text_tip_1);
        scaler.setView(textTip1).setTopMargin(200).setTextSize4(60);

        TextView textTip2 = (TextView) findViewById(R.id.text_tip_2);
        scaler.setView(textTip2).setTopMargin(30).setTextSize4(60);

        LinearLayout layoutBtn = (LinearLayout) findViewById(R.id.layout_btn);
        scaler.setView(layoutBtn).setTopMargin(10);

        aliButton = (OrderDetailSelectPayTypePopupBtnView) findViewById(R.id.view_ali);
        aliButton.setImage(R.drawable.ali_icon);
        // This initial state must agree with selectedPayType's default of 0, or done would report
        // a type the screen does not show as selected.
        aliButton.setSelected(true);
        aliButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option listener sets the type and then updates both buttons, so exactly one
                // of them appears selected.
                selectedPayType = 0;
                aliButton.setSelected(true);
                wechatButton.setSelected(false);
            }
        });

        wechatButton = (OrderDetailSelectPayTypePopupBtnView) findViewById(R.id.view_wechat);
        scaler.setView(wechatButton).setLeftMargin(100);
        wechatButton.setImage(R.drawable.wechat_icon);
        wechatButton.setSelected(false);
        wechatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = 1;
                wechatButton.setSelected(true);
                aliButton.setSelected(false);
            }
        });

        TextView textDone = (TextView) findViewById(R.id.text_done);
        scaler.setView(textDone).setWidth(260).setHeight(113).setTopMargin(50)
                .setPadding(0, 10, 0, 0).setTextSize4(80);
        ImageLoader.loadResource(textDone, R.drawable.order_detail_pay_type_popup_done);
        textDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only reports the choice and leaves hiding to the caller. With no listener
                // registered, the tap does nothing.
                if(payTypeListener != null) {
                    payTypeListener.onPayTypeSelected(selectedPayType);
                }
            }
        });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the popup was actually on screen and this call hid it, so the caller
     * can tell whether anything was closed. isShown also requires every ancestor to be visible.
     */
    public boolean dismiss() {
        if(this.isShown()) {
            hide();
            return true;
        }

        return false;
    }

    public void setOnOrderDetailSelectPayTypePopupClickListener(PayTypeSelectListener listener) {
        this.payTypeListener = listener;
    }

    /**
     * Receives 0 or 1, as written by the option listeners.
     */
    public interface PayTypeSelectListener {
        void onPayTypeSelected(int type);
    }
}
