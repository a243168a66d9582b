/*
 * A three-slot goods panel. initView inflates goods_list_view_1, loads its background and places
 * three GoodsView1 slots with the inherited resourceHelper. setGoodsList copies the image, name,
 * formatted price and a click listener of the first three list items into those slots. A null list
 * resets all three slots through updateView, and items past the third are not shown.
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

public class GoodsListView1 extends BaseGoodsListView {

    /**
     * Slots for list positions 0, 1 and 2, found by the ids view_goods_0 to view_goods_2. initView
     * must set them before setGoodsList or updateView touches them.
     */
    private GoodsView1 firstView;
    private GoodsView1 secondView;
    private GoodsView1 thirdView;

    public GoodsListView1(Context context) {
        super(context);
    }

    @Override
    protected  void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_list_view_1, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_list_view_1);

        firstView = (GoodsView1) findViewById(R.id.view_goods_0);
        // Each slot gets its own top and left margin, and the left margins rise 180, 800, 1250
        // from the first slot to the third.
        resourceHelper.setView(firstView).setTopMargin(500).setLeftMargin(180);

        secondView = (GoodsView1) findViewById(R.id.view_goods_1);
        resourceHelper.setView(secondView).setTopMargin(460).setLeftMargin(800);

        thirdView = (GoodsView1) findViewById(R.id.view_goods_2);
        resourceHelper.setView(thirdView).setTopMargin(520).setLeftMargin(1250);
    }

    @Override
    public void setGoodsList(List<GoodsInfo> goodsList){

        // Only null resets the slots; an empty list gets past this check and changes nothing.
        if (goodsList == null){
            updateView();
            return;
        }

        // Each slot is filled only when the list is long enough. A two-item list updates the first
        // two slots and leaves the third showing what it held before, and a null item also leaves
        // its slot untouched.
        if (goodsList.size() > 0){
            GoodsInfo info = goodsList.get(0);
            if (info != null){
                firstView.setImage(info.images);
                firstView.setName(info.goods_name);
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
    protected void updateView() {
        firstView.reset();
        secondView.reset();
        thirdView.reset();
    }
}
