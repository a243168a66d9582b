/*
 * Base view for a list of goods. Subclasses build the list in initView, fill it from setGoodsList
 * and refresh in updateView. Item views get a GoodsClickListener for their index. That listener
 * delays the callback to the listener registered through setOnGoodsListViewClickListener by 100
 * milliseconds.
 */
package com.obtevio.live.base;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtevio.live.info.GoodsInfo;
import com.obtevio.live.util.ScreenViewBuilder;

import java.util.List;

public abstract class BaseGoodsListView extends RelativeLayout {
    protected Context context;
    protected OnGoodsClickListener listener;
    protected ScreenViewBuilder resourceHelper;
    /**
     * The Handler is bound to the looper of the thread that builds the view, so delayed callbacks
     * run on that thread.
     */
    private Handler handler;

    public BaseGoodsListView(Context context) {
        super(context);
        this.context = context;
        resourceHelper = new ScreenViewBuilder(context);
        handler = new Handler();
        initView();
    }

    /**
     * @desc 初始化控件
     */
    protected abstract void initView();

    /**
     * @desc 刷新控件
     */
    protected abstract void updateView();

    /**
     * @desc 设置产品列表
     * @param goodsList 数据
     */
    public abstract void setGoodsList(List<GoodsInfo> goodsList);

    /**
     * @desc 设置产品的点击监听
     * @param listener 监听
     */
    public void setOnGoodsListViewClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    /**
     * @desc 产品点击监听
     */
    public interface OnGoodsClickListener {
        /**
         * @desc 产品点击
         * @param index 索引
         */
        void onGoodsClick(int index);
    }

    /**
     * @desc 产品通用点击，延迟100毫秒回调
     */
    public class GoodsClickListener implements OnClickListener {
        /**
         * The index is fixed when the listener is created and is passed unchanged to onGoodsClick.
         */
        private int index;

        public GoodsClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(final View v) {
            // The registered listener is read when the Runnable runs, not when the tap happens. A
            // listener set or cleared within those 100 ms therefore decides whether the click is
            // delivered.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGoodsClick(index);
                    }
                }
            }, 100L);
        }
    }
}
