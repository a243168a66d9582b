/*
 * A three-slot goods panel on goods_list_view_6 using GoodsView6 slots. initView loads the layout
 * and background and sets each slot's margins through the inherited resourceHelper. setGoodsList
 * maps list positions 0 to 2 onto the three slots, and a null list resets them through updateView.
 * Positions from 3 onward are not displayed.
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

public class GoodsListView6 extends BaseGoodsListView {

    /**
     * The three slots. initView assigns them, and setGoodsList and updateView both assume it has
     * already run.
     */
    private GoodsView6 firstView;
    private GoodsView6 secondView;
    private GoodsView6 thirdView;

    public GoodsListView6(Context context) {
        super(context);
    }

    @Override
    public void setGoodsList(List<GoodsInfo> goodsList){
        // A null list resets every slot and returns before any indexing.
        if (goodsList == null){
            updateView();
            return;
        }

        // With a three-item list whose middle item is null, the first and third slots update and
        // the second keeps its old content.
        if (goodsList.size() > 0){
            GoodsInfo info = goodsList.get(0);
            if (info != null){
                firstView.setImage(info.images);
                firstView.setName(info.goods_name);
                // The price text comes from the goods_list_price resource with info.price filled
                // in.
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
    protected  void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_list_view_6, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_list_view_6);

        firstView = (GoodsView6) findViewById(R.id.view_goods_0);
        resourceHelper.setView(firstView).setTopMargin(480).setLeftMargin(300);

        secondView = (GoodsView6) findViewById(R.id.view_goods_1);
        // The middle slot is at top margin 650 and left 750, below the outer slots at 480.
        resourceHelper.setView(secondView).setTopMargin(650).setLeftMargin(750);

        thirdView = (GoodsView6) findViewById(R.id.view_goods_2);
        resourceHelper.setView(thirdView).setTopMargin(480).setLeftMargin(1230);
    }

    @Override
    protected void updateView() {
        // Clears the three slots in list order.
        firstView.reset();
        secondView.reset();
        thirdView.reset();
    }
}
