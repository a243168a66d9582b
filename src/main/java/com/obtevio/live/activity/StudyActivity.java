/*
 * Shows a study menu: a full-screen background and six tappable icons sized and placed for a
 * 1920×1080 design. Five icons open CollegeListActivity with a tp_id extra of 1 to 5, and the
 * sixth opens FreeCourseActivity. Each is launched 100 ms after the tap through a Handler created
 * in onCreate, and the back view returns through onBackPressed.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.view.BackView;

public class StudyActivity extends BaseActivity {

    /**
     * Created on the main thread in onCreate; initView's click listeners post to it, so it must
     * exist before any tap.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.study_activity);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout);
        // The background drawable is loaded onto the RelativeLayout itself rather than onto a
        // separate ImageView.
        ImageLoader.loadResource(relativeLayout, R.drawable.study);

        ImageView view1 = (ImageView) findViewById(R.id.image_1);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
        // Both width and height go through scaleWidth, so the icon keeps its 292:206 shape
        // whatever the screen height; on a 1280-wide screen it becomes 195 by 137.
        layoutParams1.width = scaleWidth(292);
        layoutParams1.height = scaleWidth(206);
        // The left margin scales with screen width and the top margin with screen height, so
        // placement follows the screen's own proportions even though the icon's shape does not.
        layoutParams1.leftMargin = scaleWidth(820);
        layoutParams1.topMargin = scaleHeight(180);
        view1.setLayoutParams(layoutParams1);
        ImageLoader.loadResource(view1, R.drawable.study_icon_1);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delayed by 100 ms; the number passed to startCollegeList is the tp_id that the
                // next screen receives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCollegeList(1);
                    }
                }, 100);
            }
        });

        ImageView view2 = (ImageView) findViewById(R.id.image_2);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
        layoutParams2.width = scaleWidth(204);
        layoutParams2.height = scaleWidth(266);
        layoutParams2.leftMargin = scaleWidth(200);
        layoutParams2.topMargin = scaleHeight(250);
        view2.setLayoutParams(layoutParams2);
        ImageLoader.loadResource(view2, R.drawable.study_icon_2);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same pattern as the first icon, with tp_id 2; the next three icons pass
                        // 3, 4 and 5.
                        startCollegeList(2);
                    }
                }, 100);
            }
        });

        ImageView view3 = (ImageView) findViewById(R.id.image_3);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) view3.getLayoutParams();
        layoutParams3.width = scaleWidth(384);
        layoutParams3.height = scaleWidth(322);
        layoutParams3.leftMargin = scaleWidth(1400);
        layoutParams3.topMargin = scaleHeight(250);
        view3.setLayoutParams(layoutParams3);
        ImageLoader.loadResource(view3, R.drawable.study_icon_3);
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCollegeList(3);
                    }
                }, 100);
            }
        });

        ImageView view4 = (ImageView) findViewById(R.id.image_4);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) view4.getLayoutParams();
        layoutParams4.width = scaleWidth(266);
        layoutParams4.height = scaleWidth(266);
        layoutParams4.leftMargin = scaleWidth(510);
        layoutParams4.topMargin = scaleHeight(450);
        view4.setLayoutParams(layoutParams4);
        ImageLoader.loadResource(view4, R.drawable.study_icon_4);
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCollegeList(4);
                    }
                }, 100);
            }
        });

        ImageView view5 = (ImageView) findViewById(R.id.image_5);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) view5.getLayoutParams();
        layoutParams5.width = scaleWidth(342);
        layoutParams5.height = scaleWidth(164);
        layoutParams5.leftMargin = scaleWidth(1150);
        layoutParams5.topMargin = scaleHeight(600);
        view5.setLayoutParams(layoutParams5);
        ImageLoader.loadResource(view5, R.drawable.study_icon_5);
        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCollegeList(5);
                    }
                }, 100);
            }
        });

        // The sixth image, image_free, opens the free-course screen instead of a college list.
        ImageView view6 = (ImageView) findViewById(R.id.image_free);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) view6.getLayoutParams();
        layoutParams6.width = scaleWidth(273);
        layoutParams6.height = scaleWidth(135);
        layoutParams6.leftMargin = scaleWidth(800);
        layoutParams6.topMargin = scaleHeight(600);
        view6.setLayoutParams(layoutParams6);
        ImageLoader.loadResource(view6, R.drawable.study_free);
        view6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFreeCourse();
                    }
                }, 100);
            }
        });

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
    }

    /**
     * Passes tpId as the int extra "tp_id"; the values 1 to 5 come only from the five icon taps
     * above.
     */
    private void startCollegeList(int tpId) {
        Intent intent = new Intent(activity, CollegeListActivity.class);
        intent.putExtra("tp_id", tpId);
        startActivity(intent);
    }

    private void startFreeCourse() {
        Intent intent = new Intent(activity, FreeCourseActivity.class);
        startActivity(intent);
    }

    // Scales a value designed for a 1920-pixel-wide screen.
    private int scaleWidth(float px) {
        // Rounds to the nearest pixel for positive input: 820 on a 1280-wide screen is 546.67 +
        // 0.5, which casts to 547.
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        return (int) (px * screenWidth / 1920 + 0.5f);
    }

    // Scales a value designed for a 1080-pixel-high screen.
    private int scaleHeight(float px) {
        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Scaled by display height and used only for top margins: 180 on a 720-high screen is 120
        // + 0.5, which casts to 120.
        return (int) (px * screenHeight / 1080 + 0.5f);
    }
}
