/*
 * A four-option picker for comment filters. Four GoodsCommentSelectTextView entries are indexed 0
 * to 3 in the order all, positive, neutral, negative, and each one's click goes through setSelect.
 * setSelect keeps one selected index, tells the registered OnSelectClickListener when that index
 * changes, then clears every entry and marks the one matching the index. Fixed sizes for the
 * container and the entries are applied through ScreenViewBuilder when the layout is inflated.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class GoodsCommentSelectView extends RelativeLayout {

    /**
     * Receives the new index: the click handlers pass 0 to 3, but setSelect forwards any int it is
     * given.
     */
    public interface OnSelectClickListener{
        public void onSelect(int type);
    }

    private ScreenViewBuilder adapter;
    private Context context;
    private GoodsCommentSelectTextView textAll;
    private GoodsCommentSelectTextView textPositive;
    private GoodsCommentSelectTextView textNeutral;
    private GoodsCommentSelectTextView textNegative;

    private OnSelectClickListener listener;

    /**
     * Starts at the int default 0, which agrees with textAll being marked selected in initViews,
     * so a first setSelect(0) does not fire the listener.
     */
    private int selectIndex;

    public GoodsCommentSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adapter = new ScreenViewBuilder(context);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.goods_comment_select_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        adapter.setView(layout).setWidth(324).setHeight(443);
        ImageLoader.loadResource(layout, R.drawable.goods_comment_select_bg);
        textAll = (GoodsCommentSelectTextView) findViewById(R.id.text_all);
        adapter.setView(textAll).setWidth(324).setHeight(110);
        // Marks the first entry by hand because no setSelect call happens during construction.
        textAll.setSelected(true);
        textAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelect(0);
            }
        });
        textPositive = (GoodsCommentSelectTextView) findViewById(R.id.text_positive);
        adapter.setView(textPositive).setWidth(324).setHeight(110);
        textPositive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelect(1);
            }
        });
        textNeutral = (GoodsCommentSelectTextView) findViewById(R.id.text_neutral);
        adapter.setView(textNeutral).setWidth(324).setHeight(110);
        textNeutral.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelect(2);
            }
        });
        textNegative = (GoodsCommentSelectTextView) findViewById(R.id.text_negative);
        adapter.setView(textNegative).setWidth(324).setHeight(110);
        textNegative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelect(3);
            }
        });
    }

    /**
     * Selecting the current index again skips both the listener and the clearing, and the switch
     * below marks that entry again. On a change, the listener runs before the entries are redrawn.
     * An index outside 0 to 3, such as 5, is stored and reported, and all four entries are cleared
     * with none marked again.
     */
    public void setSelect(int index){
        if (selectIndex != index) {
            selectIndex = index;
            if (listener != null){
                listener.onSelect(selectIndex);
            }
            textAll.setSelected(false);
            textPositive.setSelected(false);
            textNeutral.setSelected(false);
            textNegative.setSelected(false);
        }
        switch (index){
            case 0:
                textAll.setSelected(true);
                break;
            case 1:
                textPositive.setSelected(true);
                break;
            case 2:
                textNeutral.setSelected(true);
                break;
            case 3:
                textNegative.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications, because setSelect checks
     * for null before calling it.
     */
    public void setOnSelectClickListener(OnSelectClickListener listener){
        this.listener = listener;
    }
}
