/*
 * Sign toggle built from two text views, one for the on state and one for the off state; showOn
 * and showOff each leave one of them visible and hide the other. A click on either view reports
 * through SignClickListener.onSignClick, with true for the on view and false for the off view. The
 * constructor only inflates the layout and wires the clicks. Sizes, text and drawables come from
 * showDefault, showMedium or showCompact, so a caller picks one of these before the view is
 * displayed and may switch between them later.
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

public class MoneyGameSignView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    private TextView text_on;
    private TextView text_off;

    public MoneyGameSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.money_game_sign_view, this);

        text_on = (TextView) findViewById(R.id.text_on);
        text_on.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignClick(true);
                }
            }
        });
        text_off = (TextView) findViewById(R.id.text_off);
        text_off.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignClick(false);
                }
            }
        });
    }

    /**
     * In the default style both views carry the sign string at text size 50 on a 146 by 150 frame;
     * the medium and compact styles clear the text and use square frames of 200 and 158 with their
     * own drawables.
     */
    public void showDefault() {
        text_on.setText(R.string.money_game_sign);
        text_off.setText(R.string.money_game_sign);

        scaler.of(text_on).width(146).height(150).textSize(50.0F);
        ImageLoader.loadResource(text_on, R.drawable.money_game_sign_on);
        scaler.of(text_off).width(146).height(150).textSize(50.0F);
        ImageLoader.loadResource(text_off, R.drawable.money_game_sign_off);
    }

    public void showMedium() {
        // Clearing matters after showDefault, which set the text; going back to showDefault sets
        // the string again.
        text_on.setText(null);
        text_off.setText(null);

        scaler.of(text_on).width(200).height(200);
        ImageLoader.loadResource(text_on, R.drawable.money_game_sign_on_2);
        scaler.of(text_off).width(200).height(200);
        ImageLoader.loadResource(text_off, R.drawable.money_game_sign_off_2);
    }

    public void showCompact() {
        text_on.setText(null);
        text_off.setText(null);

        scaler.of(text_on).width(158).height(158);
        ImageLoader.loadResource(text_on, R.drawable.money_game_sign_on_3);
        scaler.of(text_off).width(158).height(158);
        ImageLoader.loadResource(text_off, R.drawable.money_game_sign_off_3);
    }

    /**
     * Called from both views' click handlers; while it is null, clicks are ignored.
     */
    private SignClickListener listener;

    public void setOnMoneyGameSignClickListener(SignClickListener listener) {
        this.listener = listener;
    }

    public void showOn() {
        text_on.setVisibility(VISIBLE);
        text_off.setVisibility(GONE);
    }

    public void showOff() {
        text_on.setVisibility(GONE);
        text_off.setVisibility(VISIBLE);
    }

    public interface SignClickListener {
        void onSignClick(boolean isSignOn);
    }
}
