/*
 * Displays one settlement entry: a product picture, name, price, parameter text and a quantity
 * badge. initView inflates the layout and sizes each child through ScreenViewBuilder. The public
 * setters then fill in the values, one field each.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class GoodsSettleAccountsItemView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder layoutHelper;

    private ImageView goodsImage;
    private TextView nameText;
    private TextView priceText;
    private TextView paramsText;
    private TextView numText;

    public GoodsSettleAccountsItemView(Context context) {
        super(context);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_settle_accounts_list_item, this);

        goodsImage = (ImageView)this.findViewById(R.id.image_goods);
        // Widths, heights, margins and text sizes pass through the builder chain, which is set to
        // the current view by setView before each chain.
        layoutHelper.setView(goodsImage).setWidth(243).setHeight(260);

        nameText = (TextView)this.findViewById(R.id.text_name);
        layoutHelper.setView(nameText).setTopMargin(50).setTextSize4(40);

        priceText = (TextView)this.findViewById(R.id.text_price);
        layoutHelper.setView(priceText).setTopMargin(30).setTextSize4(40);

        paramsText = (TextView)this.findViewById(R.id.text_params);
        layoutHelper.setView(paramsText).setTopMargin(10).setTextSize4(36);

        numText = (TextView)this.findViewById(R.id.text_num);
        layoutHelper.setView(numText).setWidth(99).setHeight(73).setTextSize4(50);
        // The quantity text is drawn over a badge background image.
        ImageLoader.loadResource(numText, R.drawable.goods_settle_accounts_num);
    }

    public void setGoodsPic(String pic) {
        ImageLoader.loadUrl(goodsImage, pic);
    }

    /**
     * A null name clears the label to empty text, so no earlier value stays visible.
     */
    public void setGoodsName(String name) {
        if (name != null) {
            nameText.setText(name);
        } else {
            nameText.setText("");
        }
    }

    /**
     * Null handling here matches setGoodsName: null gives an empty label.
     */
    public void setGoodsPrice(String price) {
        if (price != null) {
            priceText.setText(price);
        } else {
            priceText.setText("");
        }
    }

    /**
     * Same rule as the other text setters: null clears the label.
     */
    public void setGoodsParams(String params) {
        if (params != null) {
            paramsText.setText(params);
        } else {
            paramsText.setText("");
        }
    }

    /**
     * The count is shown as plain decimal digits, e.g. 3 becomes "3"; negative numbers keep their
     * minus sign.
     */
    public void setGoodsNum(int num) {
        numText.setText(String.valueOf(num));
    }
}
