/*
 * Shows one category tab: the name comes from secTypeName, and the background drawable switches
 * between the selected and unselected images. CollegeTypeView creates these tabs and toggles their
 * selection.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.info.CollegeCategoryInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class CollegeTypeItemView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder sizeHelper;
    private RelativeLayout itemLayout;
    private TextView nameText;

    public CollegeTypeItemView(Context context) {
        super(context);
        this.context = context;
        sizeHelper = new ScreenViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.college_type_item_view, this);
        itemLayout = (RelativeLayout) findViewById(R.id.layout);
        nameText = (TextView) findViewById(R.id.text_name);
        sizeHelper.setView(nameText).setTextSize4(42.0F);
    }

    public void setTypeInfo(CollegeCategoryInfo type) {
        // A null type leaves the current text unchanged.
        if (type == null) {
            return;
        }
        nameText.setText(type.secTypeName);
    }

    /**
     * Only the background image changes; the text style stays the same in both states.
     */
    public void setTypeSelected(boolean selected) {
        if (selected) {
            ImageLoader.loadResource(itemLayout, R.drawable.college_list_type_selected);
        } else {
            ImageLoader.loadResource(itemLayout, R.drawable.college_list_type_unselected);
        }
    }
}
