/*
 * Share panel for the money game. It inflates its layout, sizes a close button and four share
 * icons through a ScreenViewBuilder, and loads their drawables. Each of the four icons forwards
 * its tap to its own method on one ShareListener, set through setOnMoneyGameShareListener. A tap
 * while no listener is set does nothing. The close button and dismissIfShown both go through hide,
 * which only sets visibility to GONE, and show sets it back to VISIBLE, so the same inflated
 * instance is reused for every showing.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class MoneyGameShareView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    public MoneyGameShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.money_game_share_view, this);
        // Setting a listener (even null) makes this RelativeLayout clickable, so clicks on it
        // are consumed here and don't reach the parent layout
        ((RelativeLayout) findViewById(R.id.layout)).setOnClickListener(null);

        ImageView image_close = (ImageView) findViewById(R.id.image_close);
        // The close image is 102 by 102 with a 150 bottom margin, values passed to the
        // ScreenViewBuilder; layout_btn gets its own 100 bottom margin below.
        scaler.of(image_close).width(102).height(102).bottomMargin(150);
        ImageLoader.loadResource(image_close, R.drawable.money_game_dialog_close);
        image_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        LinearLayout layout_btn = (LinearLayout) findViewById(R.id.layout_btn);
        scaler.of(layout_btn).bottomMargin(100);

        // Each of the four share icons is 160 square, and every icon after the first takes a 100
        // left margin, which spaces them apart inside layout_btn.
        ImageView image_wx_chat = (ImageView) findViewById(R.id.image_wx_chat);
        scaler.of(image_wx_chat).width(160).height(160);
        ImageLoader.loadResource(image_wx_chat, R.drawable.share_wx_chat);
        image_wx_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, not at setup, so a listener set after
                // construction still receives the taps.
                if (listener != null) {
                    listener.onShareWxChat();
                }
            }
        });

        ImageView image_wx_space = (ImageView) findViewById(R.id.image_wx_space);
        scaler.of(image_wx_space).width(160).height(160).leftMargin(100);
        ImageLoader.loadResource(image_wx_space, R.drawable.share_wx_space);
        image_wx_space.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareWxSpace();
                }
            }
        });

        ImageView image_qq_chat = (ImageView) findViewById(R.id.image_qq_chat);
        scaler.of(image_qq_chat).width(160).height(160).leftMargin(100);
        ImageLoader.loadResource(image_qq_chat, R.drawable.share_qq_chat);
        image_qq_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareQqChat();
                }
            }
        });

        ImageView image_qq_space = (ImageView) findViewById(R.id.image_qq_space);
        scaler.of(image_qq_space).width(160).height(160).leftMargin(100);
        ImageLoader.loadResource(image_qq_space, R.drawable.share_qq_space);
        image_qq_space.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareQqSpace();
                }
            }
        });
    }

    /**
     * Receives the four share taps; it stays null until setOnMoneyGameShareListener is called.
     */
    private ShareListener listener;

    public void setOnMoneyGameShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * isShown is true only while this view and all its ancestors are visible and it is attached,
     * so a hidden parent makes this return false and change nothing; true means the panel was
     * showing and has just been hidden.
     */
    public boolean dismissIfShown() {
        if (isShown()) {
            hide();
            return true;
        }
        return false;
    }

    /**
     * One callback per share icon with no arguments: which method is called tells the receiver
     * which icon was tapped.
     */
    public interface ShareListener {
        void onShareWxChat();
        void onShareWxSpace();
        void onShareQqChat();
        void onShareQqSpace();
    }
}
