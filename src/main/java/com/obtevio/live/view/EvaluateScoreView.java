/*
 * Five-star rating control: clicking a star sets the score to that star's one-based position, and
 * setScore redraws the row by first resetting all stars to the normal drawable and then marking
 * the first score stars selected. The score lives in one int field that getScore returns; it
 * starts at 0, and the constructor shows all stars unselected. Sizes come from DensityViewBuilder
 * and images from ImageLoader.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class EvaluateScoreView extends LinearLayout {

    private Context context;
    private DensityViewBuilder layoutHelper;
    private TextView star0;
    private TextView star1;
    private TextView star2;
    private TextView star3;
    private TextView star4;
    /**
     * Last value passed to setScore, stored as given even outside 1 to 5; 0 until a star is
     * clicked or setScore is called.
     */
    private int score;

    public EvaluateScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new DensityViewBuilder(this.context);

        initViews();
        // Must follow initViews, which finds the star views that resetStars draws into.
        resetStars();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.evaluate_score_view, this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        layoutHelper.setView(layout).setWidth(824).setHeight(126);
        // The star-area drawable goes on the container, behind the five stars.
        ImageLoader.loadResource(layout, R.drawable.evaluate_star_area);

        star0 = (TextView) findViewById(R.id.text_star_0);
        layoutHelper.setView(star0).setWidth(85).setHeight(83).setLeftMargin(50)
                .setTextSize2(40.f);
        // Star fields are numbered from zero but scores from one, so star0 sets 1 and star4 sets
        // 5.
        star0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(1);
            }
        });

        star1 = (TextView) findViewById(R.id.text_star_1);
        layoutHelper.setView(star1).setWidth(85).setHeight(83).setLeftMargin(50)
                .setTextSize2(40.f);
        star1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(2);
            }
        });

        star2 = (TextView) findViewById(R.id.text_star_2);
        layoutHelper.setView(star2).setWidth(85).setHeight(83).setLeftMargin(50)
                .setTextSize2(40.f);
        star2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(3);
            }
        });

        star3 = (TextView) findViewById(R.id.text_star_3);
        layoutHelper.setView(star3).setWidth(85).setHeight(83).setLeftMargin(50)
                .setTextSize2(40.f);
        star3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(4);
            }
        });

        star4 = (TextView) findViewById(R.id.text_star_4);
        layoutHelper.setView(star4).setWidth(85).setHeight(83).setLeftMargin(50)
                .setTextSize2(40.f);
        star4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(5);
            }
        });
    }

    /**
     * Star i is marked selected when score > i, so setScore(3) selects star0, star1 and star2 and
     * leaves star3 and star4 normal. A score of 0 or less leaves all five normal, and any score
     * above 5 selects all five, while the field keeps the exact value passed.
     */
    public void setScore(int score) {
        this.score = score;

        resetStars();

        if (score > 0) {
            ImageLoader.loadResource(star0, R.drawable.evaluate_star_selected);
        }
        if (score > 1) {
            ImageLoader.loadResource(star1, R.drawable.evaluate_star_selected);
        }
        if (score > 2) {
            ImageLoader.loadResource(star2, R.drawable.evaluate_star_selected);
        }
        if (score > 3) {
            ImageLoader.loadResource(star3, R.drawable.evaluate_star_selected);
        }
        if (score > 4) {
            ImageLoader.loadResource(star4, R.drawable.evaluate_star_selected);
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * Puts the normal drawable on all five stars; setScore calls this first so stars from an
     * earlier, higher score do not stay selected.
     */
    private void resetStars() {
        ImageLoader.loadResource(star0, R.drawable.evaluate_star_normal);
        ImageLoader.loadResource(star1, R.drawable.evaluate_star_normal);
        ImageLoader.loadResource(star2, R.drawable.evaluate_star_normal);
        ImageLoader.loadResource(star3, R.drawable.evaluate_star_normal);
        ImageLoader.loadResource(star4, R.drawable.evaluate_star_normal);
    }
}
