/*
 * Shows an update prompt: it inflates a layout, sizes the dialog box, texts and button with a
 * ScreenViewBuilder, and loads their images. setUpdateUrl binds the button to the given URL and
 * makes the view visible. Tapping the button opens the URL with an ACTION_VIEW intent and then
 * notifies the listener.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class UpdateView extends RelativeLayout {

    /**
     * This constructor takes an AttributeSet, so the view can be declared in an XML layout.
     */
    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        sizeScaler = new ScreenViewBuilder(context);

        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.update_view, this);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        layout.setOnClickListener(null);

        RelativeLayout layout_update_area = (RelativeLayout)findViewById(R.id.layout_update_area);
        sizeScaler.setView(layout_update_area)
                .setWidth(800)
                .setHeight(804);
        ImageLoader.loadResource(layout_update_area, R.drawable.update_dialog);

        TextView text_update_title = (TextView)findViewById(R.id.text_update_title);
        sizeScaler.setView(text_update_title)
                .setTopMargin(200)
                .setTextSize4(80);

        TextView text_update_tip = (TextView)findViewById(R.id.text_update_tip);
        sizeScaler.setView(text_update_tip)
                .setTopMargin(50)
                .setTextSize4(50);

        // Kept as a field because setUpdateUrl binds its click handler later, not here.
        updateButton = (TextView)findViewById(R.id.text_update);
        sizeScaler.setView(updateButton)
                .setWidth(260)
                .setHeight(100)
                .setBottomMargin(200)
                .setTextSize4(60);
        ImageLoader.loadResource(updateButton, R.drawable.update_btn);
    }

    private Context context;
    private UpdateListener listener;
    private TextView updateButton;
    private ScreenViewBuilder sizeScaler;

    public interface UpdateListener {
        void onUpdateOpened();
    }

    public void setOnUpdateViewListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Each call replaces the button's click handler, so only the most recent URL is opened; the
     * view is shown even when the URL is null.
     */
    public void setUpdateUrl(final String url) {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(url);
            }
        });
        setVisibility(VISIBLE);
    }

    private void openUrl(String url) {
        // With a null URL a tap does nothing and the listener is not told.
        if(url == null) return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no activity can handle the URI, startActivity throws ActivityNotFoundException and
        // the listener below is not reached.
        context.startActivity(intent);

        if(listener != null)
            listener.onUpdateOpened();
    }
}
