/*
 * A three-slot goods panel on goods_list_view_8 using GoodsView8 slots. initView loads the layout
 * and background and positions each slot with the inherited resourceHelper. setGoodsList takes the
 * first three items of the list and writes their image, name, formatted price and click listener
 * into the slot with the same index. A null list resets all slots through updateView.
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

public class GoodsListView8 extends BaseGoodsListView {

    /**
     * Slots for list indices 0 to 2, found with the ids view_goods_0, view_goods_1 and
     * view_goods_2.
     */
    private GoodsView8 firstView;
    private GoodsView8 secondView;
    private GoodsView8 thirdView;

    public GoodsListView8(Context context) {
        super(context);
    }

    @Override
    public void setGoodsList(List<GoodsInfo> goodsList){
        // The reset happens only here, for null. Passing an empty list does not clear what is
        // shown.
        if (goodsList == null){
            updateView();
            return;
        }

        // For a list of one item, only this block runs, and the other two slots keep their earlier
        // goods.
        if (goodsList.size() > 0){
            GoodsInfo info = goodsList.get(0);
            if (info != null){
                firstView.setImage(info.images);
                firstView.setName(info.goods_name);
                // The price goes through the goods_list_price format string instead of being set
                // directly.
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
        LayoutInflater.from(context).inflate(R.layout.goods_list_view_8, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_list_view_8);

        firstView = (GoodsView8) findViewById(R.id.view_goods_0);
        resourceHelper.setView(firstView).setTopMargin(300).setLeftMargin(300);

        secondView = (GoodsView8) findViewById(R.id.view_goods_1);
        // The middle slot sits higher, at top margin 80, than the two outer slots at 300.
        resourceHelper.setView(secondView).setTopMargin(80).setLeftMargin(750);

        thirdView = (GoodsView8) findViewById(R.id.view_goods_2);
        resourceHelper.setView(thirdView).setTopMargin(300).setLeftMargin(1230);
    }

    @Override
    protected void updateView() {
        // Resets all three slots at once.
        firstView.reset();
        secondView.reset();
        thirdView.reset();
    }
}
