/*
 * Classify entry of the mall action bar, built like the goods and cart entries. It has a 119 by
 * 104 icon and a 170 by 60 label whose drawable shows whether classify is the current selection.
 * MallActionView drives this state through setSelected.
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

/**
 * 分类类别
 */
public class MallClassifyActionView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private TextView classifyText;

    public MallClassifyActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.mall_classify_action_view,
                this);
        ImageView imageClassify = (ImageView) findViewById(R.id.image_classify);
        layoutHelper.setView(imageClassify).setWidth(119).setHeight(104);
        ImageLoader.loadResource(imageClassify, R.drawable.mall_classify_action);

        classifyText = (TextView) findViewById(R.id.text_classify);
        layoutHelper.setView(classifyText).setWidth(170).setHeight(60)
                .setTopMargin(10).setTextSize4(42.0F);
        // The unselected drawable is applied at construction; MallActionView marks goods, not
        // classify, as selected at start.
        ImageLoader.loadResource(classifyText, R.drawable.mall_action_unselected);
    }

    /**
     * true loads the selected drawable onto the label, false the unselected one; with no super
     * call, the View's own selected flag is not updated here.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            ImageLoader.loadResource(classifyText, R.drawable.mall_action_selected);
        } else {
            ImageLoader
                    .loadResource(classifyText, R.drawable.mall_action_unselected);
        }
    }

}
