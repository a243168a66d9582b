/*
 * Shows a five-star rating row inflated from goods_comment_score_view. setScore stores a number
 * and redraws the stars so that the first score stars use star_selected and the rest star_normal;
 * getScore returns the stored number. Tapping a star calls setScore with that star's position, but
 * only while scoring has been enabled, so the same row works as a read-only display until
 * setScoreEnable(true) is called.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class GoodsCommentScoreView extends LinearLayout {

    private Context context;
    /**
     * Defaults to false, so star taps are ignored until setScoreEnable(true) is called.
     */
    private boolean scoreEnabled;
    /**
     * Starts at 0, but no star images are loaded until setScore first runs, so the stars show
     * whatever the layout gives them until then.
     */
    private int score;
    private ImageView star1View;
    private ImageView star2View;
    private ImageView star3View;
    private ImageView star4View;
    private ImageView star5View;
    private ScreenViewBuilder layoutHelper;

    public GoodsCommentScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.goods_comment_score_view, this, true);

        star1View = (ImageView) findViewById(R.id.image_star1);
        // All stars are 35 by 32; the first gets no left margin and each later one gets 5 to space
        // the row evenly.
        layoutHelper.setView(star1View).setWidth(35).setHeight(32);
        star1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping star n sets the score to n, e.g. the fourth star gives 4 and lights
                // stars 1 to 4; tapping the same star again gives the same result, never toggles
                // it off.
                if (scoreEnabled) {
                    setScore(1);
                }
            }
        });

        star2View = (ImageView) findViewById(R.id.image_star2);
        layoutHelper.setView(star2View).setWidth(35).setHeight(32).setLeftMargin(5);
        star2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scoreEnabled) {
                    setScore(2);
                }
            }
        });

        star3View = (ImageView) findViewById(R.id.image_star3);
        layoutHelper.setView(star3View).setWidth(35).setHeight(32).setLeftMargin(5);
        star3View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scoreEnabled) {
                    setScore(3);
                }
            }
        });

        star4View = (ImageView) findViewById(R.id.image_star4);
        layoutHelper.setView(star4View).setWidth(35).setHeight(32).setLeftMargin(5);
        star4View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scoreEnabled) {
                    setScore(4);
                }
            }
        });

        star5View = (ImageView) findViewById(R.id.image_star5);
        layoutHelper.setView(star5View).setWidth(35).setHeight(32).setLeftMargin(5);
        star5View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scoreEnabled) {
                    setScore(5);
                }
            }
        });
    }

    public void setScoreEnable(boolean enable) {
        scoreEnabled = enable;
    }

    /**
     * Every star is reset to normal first, so lowering the score (say 4 to 2) turns stars 3 and 4
     * back off. The value is stored as given: 0 or less lights no stars, 5 or more lights all
     * five.
     */
    public void setScore(int score) {
        this.score = score;
        ImageLoader.loadResource(star1View, R.drawable.star_normal);
        ImageLoader.loadResource(star2View, R.drawable.star_normal);
        ImageLoader.loadResource(star3View, R.drawable.star_normal);
        ImageLoader.loadResource(star4View, R.drawable.star_normal);
        ImageLoader.loadResource(star5View, R.drawable.star_normal);

        // Star k lights when score exceeds k minus 1; score 3 passes the first three tests and
        // fails the last two.
        if (score > 0) {
            ImageLoader.loadResource(star1View, R.drawable.star_selected);
        }
        if (score > 1) {
            ImageLoader.loadResource(star2View, R.drawable.star_selected);
        }
        if (score > 2) {
            ImageLoader.loadResource(star3View, R.drawable.star_selected);
        }
        if (score > 3) {
            ImageLoader.loadResource(star4View, R.drawable.star_selected);
        }
        if (score > 4) {
            ImageLoader.loadResource(star5View, R.drawable.star_selected);
        }
    }

    public int getScore() {
        return score;
    }
}
