/*
 * Base view for a single goods item. The subclass creates the image, name and price views in
 * initView, and the setters fill them. An empty name or price hides that view. reset clears all
 * three fields and the click listener so the view can be reused.
 */
package com.obtevio.live.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public abstract class BaseGoodsView extends RelativeLayout {
    protected Context context;
    protected ImageView imageView;
    protected TextView nameView;
    protected TextView priceView;
    protected ScreenViewBuilder resourceHelper;

    /**
     * Subclasses assign imageView, nameView and priceView in initView. A view left null makes its
     * setter return without doing anything.
     */
    public BaseGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resourceHelper = new ScreenViewBuilder(context);
        initView();
    }

    /**
     * @desc 初始化界面
     */
    protected abstract void initView();

    /**
     * @desc 设置价格
     * @param price 价格
     */
    public void setPrice(String price) {
        if (priceView == null) {
            return;
        }

        // Null or empty text hides the price view. The text is still set, so a hidden view also
        // holds no stale price.
        if (TextUtils.isEmpty(price)) {
            priceView.setVisibility(GONE);
        } else {
            priceView.setVisibility(VISIBLE);
        }

        priceView.setText(price);
    }

    /**
     * @desc 设置名称
     * @param name 名称
     */
    public void setName(String name) {
        if (nameView == null) {
            return;
        }

        if (TextUtils.isEmpty(name)) {
            nameView.setVisibility(GONE);
        } else {
            nameView.setVisibility(VISIBLE);
        }

        nameView.setText(name);
    }

    /**
     * @desc 设置图片
     * @param url 路径
     */
    public void setImage(String url) {
        if (imageView == null) {
            return;
        }

        // reset passes null here, so loadUrl receives a null url when the item is cleared.
        ImageLoader.loadUrl(imageView, url);
    }

    /**
     * @desc 重置数据
     */
    public void reset() {
        // Clearing the name and price hides both views, and the null click listener removes any
        // click action.
        setName(null);
        setImage(null);
        setPrice(null);
        setOnClickListener(null);
    }
}
