/*
 * A three-slot goods panel on goods_list_view_5 with GoodsView5 slots. initView inflates the
 * layout, loads the matching background drawable and places each slot with the inherited
 * resourceHelper. setGoodsList copies the first three list items into the slots in list order, and
 * updateView resets every slot when the list is null.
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

public class GoodsListView5 extends BaseGoodsListView {

    /**
     * Slots for list items 0, 1 and 2, cast to GoodsView5 when initView finds them by id.
     */
    private GoodsView5 firstView;
    private GoodsView5 secondView;
    private GoodsView5 thirdView;

    public GoodsListView5(Context context) {
        super(context);
    }

    @Override
    public void setGoodsList(List<GoodsInfo> goodsList){
        // Only a null list resets; the size checks below never clear a slot.
        if (goodsList == null){
            updateView();
            return;
        }

        // A slot is overwritten only when its index exists in the list and the item there is
        // non-null; otherwise it keeps its previous image, name, price and listener.
        if (goodsList.size() > 0){
            GoodsInfo info = goodsList.get(0);
            if (info != null){
                firstView.setImage(info.images);
                firstView.setName(info.goods_name);
                firstView.setPrice(getResources().getString(R.string.goods_list_price, info.price));
                // Each call adds a new GoodsClickListener built from the item id in place of the
                // earlier one.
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
        LayoutInflater.from(context).inflate(R.layout.goods_list_view_5, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_list_view_5);

        firstView = (GoodsView5) findViewById(R.id.view_goods_0);
        // The first and third slots share top margin 380, at left margins 300 and 1280. The middle
        // slot is lower, at 650.
        resourceHelper.setView(firstView).setTopMargin(380).setLeftMargin(300);

        secondView = (GoodsView5) findViewById(R.id.view_goods_1);
        resourceHelper.setView(secondView).setTopMargin(650).setLeftMargin(800);

        thirdView = (GoodsView5) findViewById(R.id.view_goods_2);
        resourceHelper.setView(thirdView).setTopMargin(380).setLeftMargin(1280);
    }

    @Override
    protected void updateView() {
        // Resets all three slots together; there is no way to reset a single slot.
        firstView.reset();
        secondView.reset();
        thirdView.reset();
    }
}
