/*
 * Overlay popup for the shopping cart with an image panel, a tip text and cancel and done buttons.
 * show and hide switch the whole view between VISIBLE and GONE. A click on the outer layout or on
 * cancel only hides it, and a click on done hides it and then calls PopupClickListener.onDone if a
 * listener is set. setTip replaces the tip text and shows null as empty.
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

public class GoodsCartPopupView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private TextView tipText;
    private PopupClickListener popupClickListener;

    public GoodsCartPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(this.context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.goods_cart_popup_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // Clicking the outer layout dismisses the popup, so it works as a tap-outside-to-close
        // area.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        ImageView imageArea = (ImageView) findViewById(R.id.image_area);
        layoutHelper.setView(imageArea).setWidth(1078).setHeight(533);
        ImageLoader.loadResource(imageArea, R.drawable.mall_cart_popup);
        // Setting a null listener still makes the view clickable, so taps on the image panel are
        // consumed here instead of reaching the outer layout's hide handler.
        imageArea.setOnClickListener(null);

        LinearLayout btnLayout = (LinearLayout) findViewById(R.id.layout_btn);
        // A negative bottom margin shifts the button row past the edge it is anchored to.
        layoutHelper.setView(btnLayout).setBottomMargin(-80);

        ImageView cancel = (ImageView) findViewById(R.id.image_cancel);
        layoutHelper.setView(cancel).setWidth(173).setHeight(179);
        ImageLoader.loadResource(cancel, R.drawable.mall_cart_popup_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        ImageView done = (ImageView) findViewById(R.id.image_done);
        layoutHelper.setView(done).setWidth(173).setHeight(179).setLeftMargin(200);
        ImageLoader.loadResource(done, R.drawable.mall_cart_popup_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first and notifies second, so the listener runs with the popup already
                // GONE and may show it again.
                hide();
                if (popupClickListener != null) {
                    popupClickListener.onDone();
                }
            }
        });

        tipText = (TextView) findViewById(R.id.text_tip);
        layoutHelper.setView(tipText).setWidth(800).setTopMargin(100).setTextSize4(80.f);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * null becomes an empty string, so an earlier tip does not stay on screen.
     */
    public void setTip(String tip) {
        if (tip != null) {
            tipText.setText(tip);
        } else {
            tipText.setText("");
        }
    }

    public void setOnPopupClickListener(PopupClickListener listener) {
        this.popupClickListener = listener;
    }

    public interface PopupClickListener {
        void onDone();
    }
}
