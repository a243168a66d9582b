/*
 * The same three-slot goods panel built on goods_list_view_2. initView places three GoodsView1
 * slots with the inherited resourceHelper, setGoodsList fills them from the first three list
 * items, and updateView resets them. A null list resets every slot, and any items after the third
 * are ignored.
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

public class GoodsListView2 extends BaseGoodsListView {

    /**
     * Slots matching list positions 0 to 2, assigned in initView from the ids view_goods_0 to
     * view_goods_2.
     */
    private GoodsView1 firstView;
    private GoodsView1 secondView;
    private GoodsView1 thirdView;

    public GoodsListView2(Context context) {
        super(context);
    }

    @Override
    public void setGoodsList(List<GoodsInfo> goodsList){
        // Null is the only input that clears the slots. With an empty list every size check below
        // fails and the slots keep their content.
        if (goodsList == null){
            updateView();
            return;
        }

        if (goodsList.size() > 0){
            GoodsInfo info = goodsList.get(0);
            if (info != null){
                firstView.setImage(info.images);
                firstView.setName(info.goods_name);
                // The price is passed as the format argument of the goods_list_price string
                // resource, so that resource decides how it is shown.
                firstView.setPrice(getResources().getString(R.string.goods_list_price, info.price));
                // A new GoodsClickListener carries this item's id and replaces the listener set by
                // any earlier call.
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
        LayoutInflater.from(context).inflate(R.layout.goods_list_view_2, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_list_view_2);

        firstView = (GoodsView1) findViewById(R.id.view_goods_0);
        // The first two slots share a top margin of 250, with left margins of 350 and 1150. The
        // third slot has a top margin of 600.
        resourceHelper.setView(firstView).setTopMargin(250).setLeftMargin(350);

        secondView = (GoodsView1) findViewById(R.id.view_goods_1);
        resourceHelper.setView(secondView).setTopMargin(250).setLeftMargin(1150);

        thirdView = (GoodsView1) findViewById(R.id.view_goods_2);
        resourceHelper.setView(thirdView).setTopMargin(600).setLeftMargin(1500);
    }

    @Override
    protected void updateView() {
        // Resets all three slots; setGoodsList calls this when it gets a null list.
        firstView.reset();
        secondView.reset();
        thirdView.reset();
    }
}
