/*
 * A three-slot goods panel on goods_list_view_3. initView inflates the layout, loads its
 * background and places three GoodsView1 slots with the inherited resourceHelper. setGoodsList
 * writes the image, name, price text and an id-carrying click listener of list items 0 to 2 into
 * those slots. A null list resets all slots through updateView.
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

public class GoodsListView3 extends BaseGoodsListView {

    /**
     * One slot for each of the first three list positions, in list order.
     */
    private GoodsView1 firstView;
    private GoodsView1 secondView;
    private GoodsView1 thirdView;

    public GoodsListView3(Context context) {
        super(context);
    }

    @Override
    public void setGoodsList(List<GoodsInfo> goodsList){
        // A null list resets every slot. An empty list skips all three branches, so the old
        // content stays on screen.
        if (goodsList == null){
            updateView();
            return;
        }

        // Each index check runs on its own. A one-item list fills only the first slot, and a null
        // at index 1 skips the second slot without stopping the third.
        if (goodsList.size() > 0){
            GoodsInfo info = goodsList.get(0);
            if (info != null){
                firstView.setImage(info.images);
                firstView.setName(info.goods_name);
                // The price is formatted through the goods_list_price string resource rather than
                // shown raw.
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
        LayoutInflater.from(context).inflate(R.layout.goods_list_view_3, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_list_view_3);

        firstView = (GoodsView1) findViewById(R.id.view_goods_0);
        resourceHelper.setView(firstView).setTopMargin(500).setLeftMargin(180);

        secondView = (GoodsView1) findViewById(R.id.view_goods_1);
        // The second slot sits higher, at top margin 200, than the first (500) and the third
        // (570).
        resourceHelper.setView(secondView).setTopMargin(200).setLeftMargin(800);

        thirdView = (GoodsView1) findViewById(R.id.view_goods_2);
        resourceHelper.setView(thirdView).setTopMargin(570).setLeftMargin(1500);
    }

    @Override
    protected void updateView() {
        // Clears all three slots. Nothing else in this class calls it apart from the null case in
        // setGoodsList.
        firstView.reset();
        secondView.reset();
        thirdView.reset();
    }
}
