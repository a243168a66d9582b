/*
 * Shows a row of four share buttons inside a container placed with a bottom margin, inflated once
 * in the constructor. Each tap posts a task on a handler, and that task calls the matching method
 * of the single registered listener 100 ms later if one is set. The first button gets no left
 * margin, while the other three each get a left margin of 100, so the spacing falls only between
 * buttons. Sizing goes through a ScreenViewBuilder.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class PersonalShareView extends RelativeLayout {
    /**
     * One callback per share button; all four are delivered on the handler's thread after the same
     * 100 ms delay.
     */
    public interface PersonalShareListener {
        void onWxChatClicked();
        void onWxSpaceClicked();
        void onQqChatClicked();
        void onQqSpaceClicked();
    }

    private Context context;
    private ScreenViewBuilder scaler;
    /**
     * Bound to the constructing thread's Looper because no Looper is passed, so the delayed share
     * callbacks run on that thread.
     */
    private Handler handler;
    private PersonalShareListener listener;

    public PersonalShareView(Context context) {
        super(context);
        this.context = context;
        this.scaler = new ScreenViewBuilder(context);
        this.handler = new Handler();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_share_view, this);

        // Only the bottom margin is set for the row container, so its width and height come from
        // the layout file.
        LinearLayout layoutBtn = (LinearLayout) findViewById(R.id.layout_btn);
        scaler.setView(layoutBtn)
                .setBottomMargin(100);

        // The first button carries no left margin, so the row starts flush with the container;
        // each later button is offset 100 from the one before it.
        ImageView wxChat = (ImageView) findViewById(R.id.image_wx_chat);
        scaler.setView(wxChat)
                .setWidth(160)
                .setHeight(160);
        ImageLoader.loadResource(wxChat, R.drawable.share_wx_chat);
        wxChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the task runs, not when the tap happens, so clearing
                // it within those 100 ms cancels the callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onWxChatClicked();
                        }
                    }
                }, 100);
            }
        });

        ImageView wxSpace = (ImageView) findViewById(R.id.image_wx_space);
        scaler.setView(wxSpace)
                .setWidth(160)
                .setHeight(160)
                .setLeftMargin(100);
        ImageLoader.loadResource(wxSpace, R.drawable.share_wx_space);
        wxSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onWxSpaceClicked();
                        }
                    }
                }, 100);
            }
        });

        ImageView qqChat = (ImageView) findViewById(R.id.image_qq_chat);
        scaler.setView(qqChat)
                .setWidth(160)
                .setHeight(160)
                .setLeftMargin(100);
        ImageLoader.loadResource(qqChat, R.drawable.share_qq_chat);
        qqChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onQqChatClicked();
                        }
                    }
                }, 100);
            }
        });

        ImageView qqSpace = (ImageView) findViewById(R.id.image_qq_space);
        scaler.setView(qqSpace)
                .setWidth(160)
                .setHeight(160)
                .setLeftMargin(100);
        ImageLoader.loadResource(qqSpace, R.drawable.share_qq_space);
        qqSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onQqSpaceClicked();
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Holds a single listener rather than a list, so a second registration replaces the first.
     */
    public void setOnPersonalShareListener(PersonalShareListener listener) {
        this.listener = listener;
    }
}
