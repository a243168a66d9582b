/*
 * Implements a five-star rating control drawn over a line image, where tapping the nth star sets
 * the score to n and repaints the stars. setScore is the only method that changes the score. It
 * first resets every star to the unselected image, then marks stars 1 through score as selected.
 * The constructor must finish initViews before calling resetStars, because the star fields are
 * null until the layout is inflated. The score starts at 0 and is read back with getScore.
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

public class PostSaleEvaluateScoreView extends LinearLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    /**
     * Holds exactly the value last passed to setScore. It is not clamped, so setScore(7) stores 7
     * while showing five selected stars.
     */
    private int score;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    public PostSaleEvaluateScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scaler = new ScreenViewBuilder(context);
        initViews();
        resetStars();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.post_sale_evaluate_score_view, this);

        ImageView imageLine = (ImageView) findViewById(R.id.image_line);
        scaler.setView(imageLine)
                .setWidth(417)
                .setHeight(28)
                .setLeftMargin(30);
        ImageLoader.loadResource(imageLine, R.drawable.post_sale_evaluate_star_line);

        // The layout ids are numbered from 0 while the fields and scores are numbered from 1, so
        // image_star_0 is star1 and sets score 1.
        star1 = (ImageView) findViewById(R.id.image_star_0);
        // Each star gets a different top margin (15, 30, 12, 25, 20) and its own left margin, so
        // the stars sit at staggered heights along the line rather than in a straight row.
        scaler.setView(star1)
                .setWidth(52)
                .setHeight(52)
                .setTopMargin(15);
        star1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a star always sets that exact score. Tapping the selected star again
                // keeps the same score, so tapping can never bring the score back to 0.
                setScore(1);
            }
        });

        star2 = (ImageView) findViewById(R.id.image_star_1);
        scaler.setView(star2)
                .setWidth(52)
                .setHeight(52)
                .setTopMargin(30)
                .setLeftMargin(60);
        star2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(2);
            }
        });

        star3 = (ImageView) findViewById(R.id.image_star_2);
        scaler.setView(star3)
                .setWidth(52)
                .setHeight(52)
                .setTopMargin(12)
                .setLeftMargin(50);
        star3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(3);
            }
        });

        star4 = (ImageView) findViewById(R.id.image_star_3);
        scaler.setView(star4)
                .setWidth(52)
                .setHeight(52)
                .setTopMargin(25)
                .setLeftMargin(50);
        star4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(4);
            }
        });

        star5 = (ImageView) findViewById(R.id.image_star_4);
        scaler.setView(star5)
                .setWidth(52)
                .setHeight(52)
                .setTopMargin(20)
                .setLeftMargin(45);
        star5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(5);
            }
        });
    }

    /**
     * For example, setScore(3) resets all five stars, then the checks score > 0, > 1 and > 2 pass.
     * Stars 1 to 3 then show selected while 4 and 5 stay unselected. A score of 0 or less leaves
     * all five unselected.
     */
    public void setScore(int score) {
        this.score = score;
        resetStars();

        if (score > 0) {
            ImageLoader.loadResource(star1, R.drawable.post_sale_evaluate_star_selected);
        }
        if (score > 1) {
            ImageLoader.loadResource(star2, R.drawable.post_sale_evaluate_star_selected);
        }
        if (score > 2) {
            ImageLoader.loadResource(star3, R.drawable.post_sale_evaluate_star_selected);
        }
        if (score > 3) {
            ImageLoader.loadResource(star4, R.drawable.post_sale_evaluate_star_selected);
        }
        if (score > 4) {
            ImageLoader.loadResource(star5, R.drawable.post_sale_evaluate_star_selected);
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * Reloads all five stars with the unselected image. setScore relies on this so that lowering
     * the score from 5 to 2 clears stars 3 to 5.
     */
    private void resetStars() {
        ImageLoader.loadResource(star1, R.drawable.post_sale_evaluate_star_unselected);
        ImageLoader.loadResource(star2, R.drawable.post_sale_evaluate_star_unselected);
        ImageLoader.loadResource(star3, R.drawable.post_sale_evaluate_star_unselected);
        ImageLoader.loadResource(star4, R.drawable.post_sale_evaluate_star_unselected);
        ImageLoader.loadResource(star5, R.drawable.post_sale_evaluate_star_unselected);
    }
}
