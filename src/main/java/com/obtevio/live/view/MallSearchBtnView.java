/*
 * Search button with a single icon view that callers switch between a black and a white search
 * drawable; the constructor inflates the layout and sizes the icon to 137 by 152.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

/**
 * 搜索按钮
 */
public class MallSearchBtnView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private ImageView searchIcon;

    public MallSearchBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.mall_search_btn_view,
                this);
        searchIcon = (ImageView) findViewById(R.id.image_search);
        // No drawable is loaded here, so until one of the setters below runs, the icon shows
        // whatever the inflated layout gives it.
        layoutHelper.setView(searchIcon).setWidth(137).setHeight(152);
    }

    /**
     * The two setters can be called in any order and any number of times; the last call decides
     * the icon.
     */
    public void setDarkSearchIcon() {
        ImageLoader.loadResource(searchIcon, R.drawable.goods_list_search_black);
    }

    public void setLightSearchIcon() {
        ImageLoader.loadResource(searchIcon, R.drawable.goods_list_search_white);
    }
}
