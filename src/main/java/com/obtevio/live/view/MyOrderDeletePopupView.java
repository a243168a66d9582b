/*
 * Confirmation popup for deleting an order. It starts hidden and holds a 1017 by 656 dialog with a
 * tip, a confirm button and a cancel button. Taps outside the dialog reach the root's own click
 * listener, which hides the popup; the dialog background consumes taps so they don't reach the
 * root. Confirm and cancel only notify DeletePopupListener and neither one hides the popup, so the
 * listener decides whether to call hide.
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

public class MyOrderDeletePopupView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    public MyOrderDeletePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.my_order_delete_popup_view, this);
        // The popup starts GONE, so placing it in a layout shows nothing until show is called.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        RelativeLayout layout_delete_popup_bg = (RelativeLayout) findViewById(R.id.layout_delete_popup_bg);
        scaler.of(layout_delete_popup_bg).width(1017).height(656);
        ImageLoader.loadResource(layout_delete_popup_bg, R.drawable.my_order_delete_popup);
        // A null listener still makes the dialog background clickable, so taps inside the dialog
        // are consumed here and never reach the root listener that hides the popup.
        layout_delete_popup_bg.setOnClickListener(null);
        TextView text_delete_tip = (TextView) findViewById(R.id.text_delete_tip);
        scaler.of(text_delete_tip).topMargin(200).textSize(100.0F);

        TextView text_confirm = (TextView) findViewById(R.id.text_confirm);
        // Confirm and cancel share the same 239 by 93 size and the same button drawable, with
        // mirrored 200 left and right margins.
        scaler.of(text_confirm).width(239).height(93).leftMargin(200).bottomMargin(120).textSize(80.0F);
        ImageLoader.loadResource(text_confirm, R.drawable.my_order_delete_popup_btn);
        text_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, these buttons do nothing, and they don't close the popup
                // either.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        TextView text_cancel = (TextView) findViewById(R.id.text_cancel);
        scaler.of(text_cancel).width(239).height(93).rightMargin(200).bottomMargin(120).textSize(80.0F);
        ImageLoader.loadResource(text_cancel, R.drawable.my_order_delete_popup_btn);
        text_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    private DeletePopupListener listener;

    public void setOnDeletePopupClickListener(DeletePopupListener listener) {
        this.listener = listener;
    }

    public interface DeletePopupListener {
        void onConfirm();
        void onCancel();
    }
}
