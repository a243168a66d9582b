/*
 * Builds the parent group of the goods-classify picker from goods_classify_parent_view: one
 * picture and three GoodsClassifyBtnView buttons (kindergarten, primary, middle), sized and placed
 * through a single ScreenViewBuilder. A tap on a button changes no selection here; it is handed to
 * the ParentClassifyListener 100 ms later through a Handler. Highlighting is driven from outside
 * through clearSelection and selectClassify, which the enclosing GoodsClassifyView calls from that
 * listener so the tapped button ends up selected.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class GoodsClassifyParentView extends RelativeLayout {

    private Context context;
    /**
     * One builder serves every child; each chain starts with setView to pick the view that the
     * following size and margin calls apply to.
     */
    private ScreenViewBuilder layoutHelper;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the view; it
     * is used only to delay the click callbacks.
     */
    private Handler handler;
    private GoodsClassifyBtnView kindergartenBtn;
    private GoodsClassifyBtnView primaryBtn;
    private GoodsClassifyBtnView middleBtn;
    /**
     * Null until setOnGoodsClassifyParentViewListener is called; taps made before then are dropped
     * once their delay runs out.
     */
    private ParentClassifyListener listener;

    public GoodsClassifyParentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        handler = new Handler();

        initViews();
    }

    private void initViews() {
        // Attaches the layout's children directly to this RelativeLayout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.goods_classify_parent_view, this, true);

        ImageView parentImageView = (ImageView) findViewById(R.id.image_parent);
        layoutHelper.setView(parentImageView).setWidth(344).setHeight(245).setLeftMargin(250);
        ImageLoader.loadResource(parentImageView, R.drawable.goods_classify_parent);

        kindergartenBtn = (GoodsClassifyBtnView) findViewById(R.id.view_kindergarten);
        // Only a top margin is set, so this button keeps whatever horizontal position the layout
        // gives it.
        layoutHelper.setView(kindergartenBtn).setTopMargin(30);
        kindergartenBtn.setName(R.string.goods_classify_kindergarten);
        kindergartenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the runnable runs, 100 ms after the tap, so a
                // listener set or cleared in that window is the one called; each tap posts its own
                // runnable, so two quick taps give two callbacks.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onKindergartenClick();
                        }
                    }
                }, 100);
            }
        });

        primaryBtn = (GoodsClassifyBtnView) findViewById(R.id.view_primary);
        layoutHelper.setView(primaryBtn).setTopMargin(150).setLeftMargin(80);
        primaryBtn.setName(R.string.goods_classify_primary);
        primaryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPrimaryClick();
                        }
                    }
                }, 100);
            }
        });

        middleBtn = (GoodsClassifyBtnView) findViewById(R.id.view_middle);
        layoutHelper.setView(middleBtn).setTopMargin(250).setLeftMargin(320);
        middleBtn.setName(R.string.goods_classify_middle);
        middleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMiddleClick();
                        }
                    }
                }, 100);
            }
        });
    }

    public void setOnGoodsClassifyParentViewListener(ParentClassifyListener listener) {
        this.listener = listener;
    }

    /**
     * Unselects every button, calling the setter only on buttons that currently report being
     * selected.
     */
    public void clearSelection() {
        if (kindergartenBtn.isClassifySelected()) {
            kindergartenBtn.setClassifySelected(false);
        }

        if (primaryBtn.isClassifySelected()) {
            primaryBtn.setClassifySelected(false);
        }

        if (middleBtn.isClassifySelected()) {
            middleBtn.setClassifySelected(false);
        }
    }

    /**
     * Index 0 is kindergarten, 1 primary and 2 middle; any other value falls through the switch
     * and does nothing. Other buttons are left untouched, so callers clear first to keep a single
     * selection.
     */
    public void selectClassify(int position) {
        switch (position) {
            case 0:
                if (!kindergartenBtn.isClassifySelected()) {
                    kindergartenBtn.setClassifySelected(true);
                }
                break;
            case 1:
                if (!primaryBtn.isClassifySelected()) {
                    primaryBtn.setClassifySelected(true);
                }
                break;
            case 2:
                if (!middleBtn.isClassifySelected()) {
                    middleBtn.setClassifySelected(true);
                }
                break;
        }
    }

    /**
     * Each method is called on the handler's thread after the 100 ms delay, never directly from
     * the click.
     */
    public interface ParentClassifyListener {
        void onKindergartenClick();

        void onPrimaryClick();

        void onMiddleClick();
    }
}
