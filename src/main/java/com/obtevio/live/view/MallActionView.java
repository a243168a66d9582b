/*
 * Action bar of the mall overlay, made of four child views: goods, classify, cart and portrait.
 * Each click is posted to a Handler with a 100 ms delay and then forwarded to the single
 * registered ActionListener. Clicks do not move the highlight; the owner must call selectGoods or
 * selectClassify to do that.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ScreenViewBuilder;

/**
 * 商城窗口浮层操作栏
 */
public class MallActionView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private MallGoodsActionView goodsView;
    private MallClassifyActionView classifyView;
    private PortraitView portraitView;
    private ActionListener listener;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed this view.
     */
    private Handler handler;

    public MallActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        handler = new Handler();
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.mall_action_view, this);

        goodsView = (MallGoodsActionView) findViewById(R.id.view_goods);
        // Goods starts highlighted, and nothing in the click handlers clears it.
        goodsView.setSelected(true);
        goodsView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read when the delayed Runnable runs, 100 ms after the click, so
                // a listener set or cleared in between decides the outcome; two quick clicks post
                // two callbacks.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGoodsSelected();
                        }
                    }
                }, 100);
            }
        });

        classifyView = (MallClassifyActionView) findViewById(R.id.view_classify);
        // Goods keeps its layout position, while classify, cart and portrait each get a 50 top
        // margin.
        layoutHelper.setView(classifyView).setTopMargin(50);
        classifyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClassifySelected();
                        }
                    }
                }, 100);
            }
        });

        // Kept only as a local variable, so selectGoods and selectClassify never change the cart's
        // highlight.
        MallCartActionView cartActionView = (MallCartActionView) findViewById(R.id.view_cart);
        layoutHelper.setView(cartActionView).setTopMargin(50);
        cartActionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCartSelected();
                        }
                    }
                }, 100);
            }
        });

        portraitView = (PortraitView) findViewById(R.id.view_portrait);
        layoutHelper.setView(portraitView).setTopMargin(50);
        portraitView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPortraitSelected();
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null drops all four
     * callbacks.
     */
    public void setOnMallActionViewListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * 商品被选中
     */
    public void selectGoods() {
        // Goods and classify are toggled as a pair; cart and portrait are left untouched.
        goodsView.setSelected(true);
        classifyView.setSelected(false);
    }

    /**
     * 分类被选中
     */
    public void selectClassify() {
        goodsView.setSelected(false);
        classifyView.setSelected(true);
    }

    /**
     * 设置头像
     */
    public void setPortrait(String url) {
        portraitView.setPortrait(url);
    }

    /**
     * 事件监听接口
     */
    public interface ActionListener {

        void onGoodsSelected();

        void onClassifySelected();

        void onCartSelected();

        void onPortraitSelected();
    }
}
