/*
 * Builds a vertical list of category buttons, one per GoodsCategoryInfo, and reports taps through
 * OnTypeSelectedListener. setTypeList rebuilds the children and keeps the list, so child index i
 * always corresponds to list index i. show makes the view visible, clears every highlight and then
 * highlights the requested category by id. Taps reach the listener after a 100 ms delay posted on
 * a Handler.
 */
package com.obtevio.live.view;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.info.GoodsCategoryInfo;
import com.obtevio.live.util.ScreenViewBuilder;

import java.util.List;

public class GoodsTypeView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder layoutHelper;

    private LinearLayout container;

    /**
     * Kept so selectItem can map a category id back to a child index; it is the caller's list
     * instance, not a copy.
     */
    private List<GoodsCategoryInfo> typeList;

    private OnTypeSelectedListener listener;

    /**
     * Created in the constructor, so delayed callbacks run on the thread that built the view,
     * normally the UI thread.
     */
    private Handler handler;

    public interface OnTypeSelectedListener {
        void onTypeSelected(int type);
    }

    public GoodsTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        handler = new Handler();
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_type_view, this);

        container = (LinearLayout)findViewById(R.id.layout_container);
    }

    public void setTypeList(List<GoodsCategoryInfo> list) {
        // Old children are removed before the null/empty check, so an empty or null list leaves
        // the column blank.
        container.removeAllViews();

        typeList = list;
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i=0; i<list.size(); i++) {
            GoodsTypeItemView itemView = new GoodsTypeItemView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);

            // The first button gets a 30px top gap and each later one 50px, so spacing is uniform
            // below the first.
            int top = 0;
            if (i == 0) {
                top = 30;
            } else {
                top = 50;
            }
            // Each button is 200x80 in design units, sized through ScreenViewBuilder after the
            // wrap-content params are set.
            layoutHelper.setView(itemView).setWidth(200).setHeight(80).setTopMargin(top);

            // Each button loads its own animator instance; StateListAnimator objects are tied to
            // the view they animate.
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.btn_click_selector);
            itemView.setStateListAnimator(stateListAnimator);

            itemView.setTypeInfo(list.get(i));
            // Each listener captures its own category, so the reported id does not depend on the
            // child's position.
            itemView.setOnClickListener(new TypeClickListener(list.get(i)));

            container.addView(itemView);
        }
    }

    /**
     * Clears the highlight on every child; together with selectItem it leaves at most one button
     * highlighted.
     */
    private void clearSelection() {
        for (int i=0; i<container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof GoodsTypeItemView) {
                ((GoodsTypeItemView)view).setTypeSelected(false);
            }
        }
    }

    /**
     * Id 0 highlights the first button. Any other id highlights the first list entry with that id,
     * e.g. ids [5, 8] with typeId 8 gives i = 1 and child 1. An id that is not found leaves
     * nothing highlighted.
     */
    private void selectItem(int typeId) {
        if (typeList == null || typeList.size() == 0) {
            return;
        }

        if (typeId == 0) {
            if (container.getChildCount() > 0) {
                View view = container.getChildAt(0);
                if (view instanceof GoodsTypeItemView) {
                    ((GoodsTypeItemView)view).setTypeSelected(true);
                }
            }
        } else {
            for (int i=0; i< typeList.size(); i++) {
                GoodsCategoryInfo info = typeList.get(i);
                if (info == null) continue;

                if (info.id == typeId) {
                    // The bounds check covers a list that is longer than the number of children.
                    if (container.getChildCount() > i) {
                        View view = container.getChildAt(i);
                        if (view instanceof GoodsTypeItemView) {
                            ((GoodsTypeItemView)view).setTypeSelected(true);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * clearSelection must run before selectItem, or the previous highlight would remain next to
     * the new one.
     */
    public void show(int typeId) {
        setVisibility(VISIBLE);

        clearSelection();
        selectItem(typeId);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnGoodsTypeViewListener(OnTypeSelectedListener l) {
        listener = l;
    }

    private class TypeClickListener implements View.OnClickListener {
        private GoodsCategoryInfo categoryInfo;

        TypeClickListener(GoodsCategoryInfo categoryInfo) {
            this.categoryInfo = categoryInfo;
        }

        /**
         * The listener field is read when the Runnable runs, so a listener replaced within the 100
         * ms is the one called; a null category is never reported.
         */
        @Override
        public void onClick(View v) {
            // Delay the callback so the click animation can play first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && categoryInfo != null) {
                        listener.onTypeSelected(categoryInfo.id);
                    }
                }
            }, 100);
        }
    }
}
