/*
 * Shows a vertical column of category tabs and reports the tapped one to a listener. setTypeList
 * rebuilds the children in list order, so child i always belongs to types.get(i), and
 * selectTypeById relies on that index match. showAndSelect makes the view visible, clears every
 * highlight, then highlights one tab by its secTypeId. A tap does not change highlights itself; it
 * only posts the tapped entry's secTypeId to the listener 100 ms later through a handler.
 */
package com.obtevio.live.view;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.info.CollegeCategoryInfo;
import com.obtevio.live.util.ScreenViewBuilder;

import java.util.List;

public class CollegeTypeView extends RelativeLayout {
    public interface OnTypeSelectedListener {
        /**
         * Receives the secTypeId of the tapped entry.
         */
        void onTypeSelected(int zeroLevelTypeId);
    }

    private Context context;
    private ScreenViewBuilder sizeHelper;
    private Handler handler;

    private LinearLayout container;
    private OnTypeSelectedListener listener;

    private List<CollegeCategoryInfo> types;

    public CollegeTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizeHelper = new ScreenViewBuilder(context);
        // The Handler is bound to the looper of the thread that creates this view, so delayed
        // click callbacks run on that thread.
        handler = new Handler();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.college_type_view, this);
        container = (LinearLayout) findViewById(R.id.layout_container);
    }

    public void setTypeList(List<CollegeCategoryInfo> types) {
        // Old tabs are removed first, so repeated calls replace the list instead of appending to
        // it; null or empty input leaves the column empty.
        container.removeAllViews();
        this.types = types;
        if (types == null || types.size() == 0) {
            return;
        }
        for (int i = 0; i < types.size(); i++) {
            CollegeTypeItemView typeView = new CollegeTypeItemView(context);
            typeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The first tab is spaced 30 from the top and later tabs 50 apart, so three entries
            // get 30, 50, 50.
            int topMargin = 50;
            if (i == 0) {
                topMargin = 30;
            }
            sizeHelper.setView(typeView).setWidth(200).setHeight(80).setTopMargin(topMargin);
            // A state-list animator from resources gives each tab its press animation.
            typeView.setStateListAnimator(
                    AnimatorInflater.loadStateListAnimator(context, R.animator.btn_click_selector));
            typeView.setTypeInfo(types.get(i));
            // Each listener captures its own entry, so the callback reports that entry even if the
            // list is replaced later.
            typeView.setOnClickListener(new TypeClickListener(types.get(i)));
            container.addView(typeView);
        }
    }

    private void clearSelection() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            // Children that are not tabs are skipped, so only tabs are reset.
            if (!(childView instanceof CollegeTypeItemView)) {
                continue;
            }
            ((CollegeTypeItemView) childView).setTypeSelected(false);
        }
    }

    private void selectTypeById(int typeId) {
        if (types == null || types.size() == 0) {
            return;
        }
        // id 0 selects the first entry
        if (typeId == 0) {
            if (container.getChildCount() > 0) {
                View childView0 = container.getChildAt(0);
                if (childView0 instanceof CollegeTypeItemView) {
                    ((CollegeTypeItemView) childView0).setTypeSelected(true);
                }
            }
            return;
        }
        for (int i = 0; i < types.size(); i++) {
            CollegeCategoryInfo typeInfo = types.get(i);
            // Null entries are skipped, and the first entry with a matching secTypeId wins. With
            // no match, no tab is highlighted.
            if (typeInfo == null || typeInfo.secTypeId != typeId) {
                continue;
            }
            // Checking the child count keeps getChildAt within the children actually added.
            if (container.getChildCount() > i) {
                View childView = container.getChildAt(i);
                if (childView instanceof CollegeTypeItemView) {
                    ((CollegeTypeItemView) childView).setTypeSelected(true);
                }
            }
            break;
        }
    }

    public void showAndSelect(int typeId) {
        this.setVisibility(VISIBLE);
        // Clearing before selecting leaves at most one tab highlighted.
        clearSelection();
        selectTypeById(typeId);
    }

    private class TypeClickListener implements OnClickListener {
        private CollegeCategoryInfo typeInfo;

        TypeClickListener(CollegeCategoryInfo typeInfo) {
            this.typeInfo = typeInfo;
        }

        @Override
        public void onClick(View v) {
            // Listener and typeInfo are checked when the delayed task runs, not when the tap
            // happens, so a listener set or removed during the 100 ms is the one that counts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (typeInfo == null) {
                        return;
                    }
                    listener.onTypeSelected(typeInfo.secTypeId);
                }
            }, 100L);
        }
    }

    public void setOnCollegeTypeViewListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }
}
