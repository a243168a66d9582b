/*
 * Category button whose background drawable shows whether it is selected. The selection flag is
 * kept in its own field and set through setClassifySelected, which swaps the drawable on the inner
 * layout; the constructor starts every button unselected.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class GoodsClassifyBtnView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private RelativeLayout layout;
    private TextView nameText;
    /**
     * Separate from the View's built-in selected state: setClassifySelected does not call
     * setSelected, so isSelected() is not affected.
     */
    private boolean selected;

    public GoodsClassifyBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(this.context);

        initViews();

        // Runs after initViews because it draws into the layout found there.
        setClassifySelected(false);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.goods_classify_btn_view, this);

        layout = (RelativeLayout) findViewById(R.id.layout);
        layoutHelper.setView(layout).setWidth(200).setHeight(96);

        nameText = (TextView) findViewById(R.id.text_name);
        layoutHelper.setView(nameText).setTextSize4(40.f);
    }

    public void setName(int resId) {
        nameText.setText(resId);
    }

    /**
     * true loads the selected drawable onto the inner layout and false the unselected one; the
     * flag and the drawable change together here, which keeps isClassifySelected in step with what
     * is shown.
     */
    public void setClassifySelected(boolean selected) {
        this.selected = selected;

        if (selected) {
            ImageLoader.loadResource(layout, R.drawable.goods_classify_btn_selected);
        } else {
            ImageLoader.loadResource(layout, R.drawable.goods_classify_btn_unselected);
        }
    }

    public boolean isClassifySelected() {
        return selected;
    }
}
