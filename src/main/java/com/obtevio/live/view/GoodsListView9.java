/*
 * A three-slot goods panel on goods_list_view_9 with GoodsView9 slots. initView inflates the
 * layout, loads its background and sets each slot's margins through the inherited resourceHelper.
 * setGoodsList fills slot n from list item n for the first three items, and a null list resets
 * every slot through updateView. Slots without a matching non-null item keep their earlier
 * content.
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

public class GoodsListView9 extends BaseGoodsListView {

    /**
     * Three slots in list order, cast to GoodsView9 when initView finds them.
     */
    private GoodsView9 firstView;
    private GoodsView9 secondView;
    private GoodsView9 thirdView;

    public GoodsListView9(Context context) {
        super(context);
    }

    @Override
    public void setGoodsList(List<GoodsInfo> goodsList){
        // Null resets the panel; every other list only overwrites slots.
        if (goodsList == null){
            updateView();
            return;
        }

        // The index checks guard against a list shorter than three, and the null check skips
        // missing items without affecting the other slots.
        if (goodsList.size() > 0){
            GoodsInfo info = goodsList.get(0);
            if (info != null){
                firstView.setImage(info.images);
                firstView.setName(info.goods_name);
                firstView.setPrice(getResources().getString(R.string.goods_list_price, info.price));
                // Each fill installs a new GoodsClickListener holding this item's id.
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
        LayoutInflater.from(context).inflate(R.layout.goods_list_view_9, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_list_view_9);

        firstView = (GoodsView9) findViewById(R.id.view_goods_0);
        // Slot margins are top 300, 80 and 250 and left 300, 750 and 1230 for the first, second
        // and third slot.
        resourceHelper.setView(firstView).setTopMargin(300).setLeftMargin(300);

        secondView = (GoodsView9) findViewById(R.id.view_goods_1);
        resourceHelper.setView(secondView).setTopMargin(80).setLeftMargin(750);

        thirdView = (GoodsView9) findViewById(R.id.view_goods_2);
        resourceHelper.setView(thirdView).setTopMargin(250).setLeftMargin(1230);
    }

    @Override
    protected void updateView() {
        // Returns all three slots to their reset state when setGoodsList gets null.
        firstView.reset();
        secondView.reset();
        thirdView.reset();
    }
}
