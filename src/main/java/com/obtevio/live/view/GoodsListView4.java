/*
 * A three-slot goods panel on goods_list_view_4 that uses GoodsView4 slots. initView positions
 * them with the inherited resourceHelper. setGoodsList fills slot n from list item n for n below
 * 3, setting image, name, formatted price and a click listener built from the item id. A null list
 * resets the slots, and a short list leaves the unfilled slots as they were.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseGoodsListView;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.info.GoodsInfo;

import java.util.List;

public class GoodsListView4 extends BaseGoodsListView {

    /**
     * Typed as GoodsView4, so the layout's view_goods_0 to view_goods_2 elements have to be of
     * that class.
     */
    private GoodsView4 firstView;
    private GoodsView4 secondView;
    private GoodsView4 thirdView;

    public GoodsListView4(Context context) {
        super(context);
    }

    @Override
    public void setGoodsList(List<GoodsInfo> goodsList){
        // Null clears all three slots; any non-null list, even an empty one, only overwrites slots
        // that have an item.
        if (goodsList == null){
            updateView();
            return;
        }

        // Example: with four items, items 0, 1 and 2 fill the three slots and item 3 is never
        // read.
        if (goodsList.size() > 0){
            GoodsInfo info = goodsList.get(0);
            if (info != null){
                firstView.setImage(info.images);
                firstView.setName(info.goods_name);
                // The string resource goods_list_price takes info.price as its format argument.
                firstView.setPrice(getResources().getString(R.string.goods_list_price, info.price));
                firstView.setOnClickListener(new GoodsClickListener(info.id));
            }
        }

        if (goodsList.size() > 1){
            GoodsInfo info = goodsList.get(1);
            if (info != null){
                secondView.setImage(info.images);
                secondView.setName(info.goods_name);
                secondView.setPrice(getResources().getString(R.string.goods_list_price, info.price));
                secondView.setOnClickListener(new GoodsClickListener(info.id));
            }
        }
        if (goodsList.size() > 2){
            GoodsInfo info = goodsList.get(2);
            if (info != null){
                thirdView.setImage(info.images);
                thirdView.setName(info.goods_name);
                thirdView.setPrice(getResources().getString(R.string.goods_list_price, info.price));
                thirdView.setOnClickListener(new GoodsClickListener(info.id));
            }
        }
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_list_view_4, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_list_view_4);

        // The cast throws ClassCastException if view_goods_0 in goods_list_view_4 is not a
        // GoodsView4.
        firstView = (GoodsView4) findViewById(R.id.view_goods_0);
        resourceHelper.setView(firstView).setTopMargin(500).setLeftMargin(300);

        secondView = (GoodsView4) findViewById(R.id.view_goods_1);
        // The middle slot is set lower, at top margin 650, than its neighbours at 500 and 480.
        resourceHelper.setView(secondView).setTopMargin(650).setLeftMargin(770);

        thirdView = (GoodsView4) findViewById(R.id.view_goods_2);
        resourceHelper.setView(thirdView).setTopMargin(480).setLeftMargin(1240);
    }

    @Override
    protected void updateView() {
        // Returns each slot to its reset state. setGoodsList relies on this for a null list.
        firstView.reset();
        secondView.reset();
        thirdView.reset();
    }
}
