/*
 * A tab cell holding an icon and a label inside a button layout. The owner sets the image and text
 * resources, places the button by position (0 left, 1 center, 2 right) and toggles selection,
 * which changes only the label color.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1920;

public class CommunityTabItemView extends RelativeLayout {
    /**
     * The AttributeSet constructor lets the view be inflated from XML.
     */
    public CommunityTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewHelper = new DimensionViewBuilder(context);
        initViews();
    }

    private Context context;

    private DimensionViewBuilder viewHelper;

    private LinearLayout layoutBtn;

    private ImageView imageBtn;

    private TextView textBtn;

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_tab_item_view, this);

        layoutBtn = findViewById(R.id.layout_btn);

        imageBtn = findViewById(R.id.image_btn);
        viewHelper.setView(imageBtn)
                .setWidth(48)
                .setHeight(44);

        textBtn = findViewById(R.id.text_btn);
        viewHelper.setView(textBtn)
                .setTextSize3(40);
    }

    public void setTabImage(int res) {
        ImageLoader.loadResource(imageBtn, res);
    }

    public void setTabText(int res) {
        textBtn.setText(res);
    }

    /**
     * The cast requires layoutBtn's parent to be a RelativeLayout. Rules are only added, never
     * removed, so call this once per view. Any other position leaves the params unchanged. The
     * side margins are 100 units scaled by scaleWidthPx.
     */
    public void setPosition(int position) {
        RelativeLayout.LayoutParams params = (LayoutParams) layoutBtn.getLayoutParams();
        if (position == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.leftMargin = ScreenWidthAdapter1920.scaleWidthPx(context, 100);
        } else if (position == 1) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else if (position == 2) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.rightMargin = ScreenWidthAdapter1920.scaleWidthPx(context, 100);
        }
        // Setting the params again makes the changed rules and margins take effect in the next
        // layout.
        layoutBtn.setLayoutParams(params);
    }

    /**
     * Selected labels are yellow and unselected ones gray3. super.setSelected is not called, so
     * this only recolors the text.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            textBtn.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            textBtn.setTextColor(getResources().getColor(R.color.gray3));
        }
    }
}
