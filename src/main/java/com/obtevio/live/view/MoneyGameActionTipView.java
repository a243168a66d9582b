/*
 * Builds a confirmation dialog for one MoneyGameActionInfo in three tier styles, which differ only
 * in layout resource, panel image and the sizes given to ScreenViewBuilder. A caller runs one
 * showTier method to inflate the views, size them and wire Cancel and Done. It then calls
 * setActionInfo to fill the name, price and experience lines, and show or hide to toggle
 * visibility. Done passes the stored info to onDone and Cancel calls onCancel. dismissIfShowing
 * hides the dialog only when it is on screen and reports whether it did.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.info.MoneyGameActionInfo;

public class MoneyGameActionTipView extends RelativeLayout {
    private Context context;
    /**
     * One instance serves every sizing chain below, each begun with setView on the view being
     * sized.
     */
    private ScreenViewBuilder layoutHelper;
    private TipClickListener listener;
    private TextView nameText;
    private TextView tipText1;
    private TextView tipText2;
    /**
     * Set by setActionInfo and passed unchanged to onDone, so Done reports whatever is stored at
     * tap time, possibly null.
     */
    private MoneyGameActionInfo actionInfo;

    public MoneyGameActionTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
    }

    /**
     * Inflates the tier-1 layout and assigns nameText, tipText1 and tipText2; setActionInfo
     * dereferences those fields, so one showTier method must run before it.
     */
    public void showTier1() {
        LayoutInflater.from(context).inflate(R.layout.money_game_action_tip_view_1, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // Even a null click listener makes the view clickable, so taps on the backdrop and, below,
        // on the panel are consumed here instead of reaching views beneath the dialog.
        layout.setOnClickListener(null);
        RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        // The tier-1 panel is 948 by 638 in the units ScreenViewBuilder takes.
        layoutHelper.setView(layoutArea)
                .setWidth(948)
                .setHeight(638);
        ImageLoader.loadResource(layoutArea, R.drawable.money_game_action_tip);
        layoutArea.setOnClickListener(null);
        nameText = (TextView) findViewById(R.id.text_name);
        layoutHelper.setView(nameText)
                .setTopMargin(10)
                .setTextSize4(60);
        tipText1 = (TextView) findViewById(R.id.text_tip_1);
        layoutHelper.setView(tipText1)
                .setTopMargin(150)
                .setTextSize4(60);
        tipText2 = (TextView) findViewById(R.id.text_tip_2);
        layoutHelper.setView(tipText2)
                .setTopMargin(230)
                .setTextSize4(60);

        // Cancel and Done share size, top margin and button image; Cancel gets a 230 left margin
        // and Done a 230 right margin.
        TextView textCancel = (TextView) findViewById(R.id.text_cancel);
        layoutHelper.setView(textCancel)
                .setWidth(156)
                .setHeight(133)
                .setTopMargin(380)
                .setLeftMargin(230)
                .setTextSize4(50);
        ImageLoader.loadResource(textCancel, R.drawable.money_game_action_tip_btn);
        textCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        TextView textDone = (TextView) findViewById(R.id.text_done);
        layoutHelper.setView(textDone)
                .setWidth(156)
                .setHeight(133)
                .setTopMargin(380)
                .setRightMargin(230)
                .setTextSize4(50);
        ImageLoader.loadResource(textDone, R.drawable.money_game_action_tip_btn);
        textDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDone(actionInfo);
                }
            }
        });
    }

    /**
     * Tier 2 changes only values: an 844 by 666 panel, a name with the layout's own top margin and
     * size 70, tip lines at 150 and 250, and 200 by 86 buttons with the _2 image and margins of
     * 150.
     */
    public void showTier2() {
        LayoutInflater.from(context).inflate(R.layout.money_game_action_tip_view_2, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layout.setOnClickListener(null);
        RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        layoutHelper.setView(layoutArea)
                .setWidth(844)
                .setHeight(666);
        ImageLoader.loadResource(layoutArea, R.drawable.money_game_action_tip_2);
        layoutArea.setOnClickListener(null);
        nameText = (TextView) findViewById(R.id.text_name);
        layoutHelper.setView(nameText)
                .setTextSize4(70);
        tipText1 = (TextView) findViewById(R.id.text_tip_1);
        layoutHelper.setView(tipText1)
                .setTopMargin(150)
                .setTextSize4(60);
        tipText2 = (TextView) findViewById(R.id.text_tip_2);
        layoutHelper.setView(tipText2)
                .setTopMargin(250)
                .setTextSize4(60);

        TextView textCancel = (TextView) findViewById(R.id.text_cancel);
        layoutHelper.setView(textCancel)
                .setWidth(200)
                .setHeight(86)
                .setTopMargin(420)
                .setLeftMargin(150)
                .setTextSize4(50);
        ImageLoader.loadResource(textCancel, R.drawable.money_game_action_tip_btn_2);
        textCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        TextView textDone = (TextView) findViewById(R.id.text_done);
        layoutHelper.setView(textDone)
                .setWidth(200)
                .setHeight(86)
                .setTopMargin(420)
                .setRightMargin(150)
                .setTextSize4(50);
        ImageLoader.loadResource(textDone, R.drawable.money_game_action_tip_btn_2);
        textDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDone(actionInfo);
                }
            }
        });
    }

    /**
     * Tier 3 keeps the tier-2 buttons but uses an 851 by 585 panel and moves the tip lines up to
     * 120 and 220.
     */
    public void showTier3() {
        LayoutInflater.from(context).inflate(R.layout.money_game_action_tip_view_3, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layout.setOnClickListener(null);
        RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        layoutHelper.setView(layoutArea)
                .setWidth(851)
                .setHeight(585);
        ImageLoader.loadResource(layoutArea, R.drawable.money_game_action_tip_3);
        layoutArea.setOnClickListener(null);
        nameText = (TextView) findViewById(R.id.text_name);
        layoutHelper.setView(nameText)
                .setTextSize4(70);
        tipText1 = (TextView) findViewById(R.id.text_tip_1);
        layoutHelper.setView(tipText1)
                .setTopMargin(120)
                .setTextSize4(60);
        tipText2 = (TextView) findViewById(R.id.text_tip_2);
        layoutHelper.setView(tipText2)
                .setTopMargin(220)
                .setTextSize4(60);

        TextView textCancel = (TextView) findViewById(R.id.text_cancel);
        layoutHelper.setView(textCancel)
                .setWidth(200)
                .setHeight(86)
                .setTopMargin(420)
                .setLeftMargin(150)
                .setTextSize4(50);
        ImageLoader.loadResource(textCancel, R.drawable.money_game_action_tip_btn_2);
        textCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        TextView textDone = (TextView) findViewById(R.id.text_done);
        layoutHelper.setView(textDone)
                .setWidth(200)
                .setHeight(86)
                .setTopMargin(420)
                .setRightMargin(150)
                .setTextSize4(50);
        ImageLoader.loadResource(textDone, R.drawable.money_game_action_tip_btn_2);
        textDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDone(actionInfo);
                }
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the dialog from layout as well as from sight.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * A null argument clears the stored info but leaves the previous texts on screen, since the
     * fields are only written when it is non-null.
     */
    public void setActionInfo(MoneyGameActionInfo actionInfo) {
        this.actionInfo = actionInfo;
        if (actionInfo != null) {
            nameText.setText(actionInfo.manure_type);
            // The price goes through StatusBarUtil.formatPrice before substitution into the format
            // string; the experience value is substituted as is.
            tipText1.setText(getResources().getString(R.string.money_game_manure_price, StatusBarUtil.formatPrice(actionInfo.manure_price)));
            tipText2.setText(getResources().getString(R.string.money_game_experience_value, actionInfo.experience_value));
        }
    }

    public void setOnMoneyGameActionTipClickListener(TipClickListener listener) {
        this.listener = listener;
    }

    /**
     * isShown is false when this view or any ancestor is not visible or it is not attached to a
     * window, so this hides and returns true only when the dialog is really on screen, and
     * otherwise changes nothing.
     */
    public boolean dismissIfShowing() {
        if (isShown()) {
            hide();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Neither click handler hides the dialog, so the listener decides what follows onDone or
     * onCancel.
     */
    public interface TipClickListener {
        void onDone(MoneyGameActionInfo actionInfo);

        void onCancel();
    }
}
