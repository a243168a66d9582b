/*
 * A three-slot goods panel on goods_list_view_7 with GoodsView7 slots. initView inflates the
 * layout, loads its background and positions the slots with the inherited resourceHelper.
 * setGoodsList puts each of the first three items' image, name, formatted price and id-based click
 * listener into the matching slot. A null list resets all slots.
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

public class GoodsListView7 extends BaseGoodsListView {

    /**
     * Slot fields in list order, set by initView from the ids view_goods_0 to view_goods_2.
     */
    private GoodsView7 firstView;
    private GoodsView7 secondView;
    private GoodsView7 thirdView;

    public GoodsListView7(Context context) {
        super(context);
    }

    @Override
    public void setGoodsList(List<GoodsInfo> goodsList){
        // Null triggers a full reset. An empty or short list only leaves the slots without an item
        // unchanged.
        if (goodsList == null){
            updateView();
            return;
        }

        // Each guard stops get from throwing IndexOutOfBoundsException on a list shorter than
        // three.
        if (goodsList.size() > 0){
            GoodsInfo info = goodsList.get(0);
            if (info != null){
                firstView.setImage(info.images);
                firstView.setName(info.goods_name);
                firstView.setPrice(getResources().getString(R.string.goods_list_price, info.price));
                // Clicking the slot hands this item's id to GoodsClickListener.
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
        LayoutInflater.from(context).inflate(R.layout.goods_list_view_7, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_list_view_7);

        firstView = (GoodsView7) findViewById(R.id.view_goods_0);
        // The top margins 100, 150 and 60 keep all three slots near the top edge, while the left
        // margins rise 300, 750, 1230.
        resourceHelper.setView(firstView).setTopMargin(100).setLeftMargin(300);

        secondView = (GoodsView7) findViewById(R.id.view_goods_1);
        resourceHelper.setView(secondView).setTopMargin(150).setLeftMargin(750);

        thirdView = (GoodsView7) findViewById(R.id.view_goods_2);
        resourceHelper.setView(thirdView).setTopMargin(60).setLeftMargin(1230);
    }

    @Override
    protected void updateView() {
        // Resets each slot; setGoodsList calls this for a null list.
        firstView.reset();
        secondView.reset();
        thirdView.reset();
    }
}
