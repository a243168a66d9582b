/*
 * Tab item made of an image and a text label, both sized through ScreenViewBuilder once the layout
 * is inflated; callers supply the image and the label as resource ids.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class CreditTabItemView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private ImageView tabImage;
    private TextView tabText;

    public CreditTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(this.context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.credit_tab_item_view, this);

        tabImage = (ImageView) findViewById(R.id.image);
        layoutHelper.setView(tabImage).setWidth(378).setHeight(315);

        tabText = (TextView) findViewById(R.id.text);
        layoutHelper.setView(tabText).setTopMargin(120).setTextSize4(72.f);
    }

    /**
     * The drawable is applied through ImageLoader rather than set directly on the ImageView.
     */
    public void setTabImage(int resouceId) {
        ImageLoader.loadResource(tabImage, resouceId);
    }

    /**
     * textId is a string resource id, not literal text.
     */
    public void setTabText(int textId) {
        tabText.setText(textId);
    }
}
