/*
 * Displays one category button: a text label over a background that shows whether it is selected.
 * setTypeInfo fills the label, and setTypeSelected swaps the background drawable. A parent list
 * calls these to keep the selection visible.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.info.GoodsCategoryInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class GoodsTypeItemView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder layoutHelper;

    private TextView nameText;

    private RelativeLayout layout;

    public GoodsTypeItemView(Context context) {
        super(context);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_type_item_view, this);

        // Kept as a field because setTypeSelected paints its background on every selection change.
        layout = (RelativeLayout) this.findViewById(R.id.layout);

        nameText = (TextView)this.findViewById(R.id.text_name);
        layoutHelper.setView(nameText).setTextSize4(32);
    }

    public void setTypeInfo(GoodsCategoryInfo info) {
        // A null category is ignored, so the label keeps its previous text.
        if (info == null) return;

        nameText.setText(info.name);
    }

    /**
     * Selection is shown only through the background image; the text style does not change.
     */
    public void setTypeSelected(boolean selected) {
        if (selected) {
            ImageLoader.loadResource(layout, R.drawable.mall_type_selected);
        } else {
            ImageLoader.loadResource(layout, R.drawable.mall_type_unselected);
        }
    }
}
