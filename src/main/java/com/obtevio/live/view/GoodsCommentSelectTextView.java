/*
 * Shows a label with fixed padding, text size, centred gravity and gray text, whose selected state
 * is displayed only by swapping between two background drawables.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obtevio.live.R;
import com.obtevio.live.util.ScreenViewBuilder;

public class GoodsCommentSelectTextView extends AppCompatTextView {

    private ScreenViewBuilder layoutHelper;

    public GoodsCommentSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutHelper = new ScreenViewBuilder(context);

        initView();

        // Gives the label its unselected background from construction, before any caller sets a
        // state.
        setSelected(false);
    }

    private void initView() {
        layoutHelper.setView(this).setPadding(0, 10, 0, 0).setTextSize4(46.0F);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextColor(getResources().getColor(R.color.gray1));
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setBackgroundResource(R.drawable.goods_comment_selected);
        } else {
            setBackgroundResource(R.drawable.goods_comment_unselected);
        }
    }
}
