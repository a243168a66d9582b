/*
 * Title bar with a text title and an add button at its right, sized through DimensionViewBuilder
 * after its layout is inflated. Clicks on the add button go to the TitleClickListener when one is
 * registered, and callers set the title from a string resource and can hide the button.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class CommunityTitleView extends RelativeLayout {

    private Context context;
    private DimensionViewBuilder layoutHelper;
    private TextView titleText;
    private ImageView addButton;
    private TitleClickListener clickListener;

    public CommunityTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new DimensionViewBuilder(this.context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_title_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layoutHelper.setView(layout).setHeight(126);

        titleText = (TextView) findViewById(R.id.text_title);
        layoutHelper.setView(titleText).setTextSize3(60.f);

        addButton = (ImageView) findViewById(R.id.image_add);
        layoutHelper.setView(addButton).setWidth(90).setHeight(96).setRightMargin(50);
        ImageLoader.loadResource(addButton, R.drawable.community_title_add);
        // With no listener the click is ignored; the listener is read on each click, so it can be
        // set or replaced at any time.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onTitleClick();
                }
            }
        });
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setCommunityTitle(int titleResId) {
        titleText.setText(titleResId);
    }

    /**
     * true shows the add button; false uses GONE rather than INVISIBLE, so the button also gives
     * up its space in the layout.
     */
    public void setAddBtnVisible(boolean visibility) {
        if (visibility) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    public void setOnCommunityTitleClickListener(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface TitleClickListener {
        void onTitleClick();
    }
}
