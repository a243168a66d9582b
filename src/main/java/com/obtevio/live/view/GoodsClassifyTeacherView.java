/*
 * Builds the teacher group of the goods-classify picker from goods_classify_teacher_view: a
 * picture and four GoodsClassifyBtnView buttons (kindergarten, primary, middle, college), placed
 * through one ScreenViewBuilder. Each tap is passed to the TeacherClassifyListener 100 ms later
 * through a Handler and does not change any selection by itself. The enclosing GoodsClassifyView
 * responds by calling clearSelection and then selectClassify with the button's index, which is how
 * this group's highlight is set. The structure matches the student group; only the layout, picture
 * and positions differ.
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

public class GoodsClassifyTeacherView extends RelativeLayout {

    private Context context;
    /**
     * One builder reused for every child; setView at the head of each chain picks the view the
     * size and margin calls apply to.
     */
    private ScreenViewBuilder layoutHelper;
    /**
     * Bound to the constructing thread's looper and used only to postpone click callbacks.
     */
    private Handler handler;
    private GoodsClassifyBtnView kindergartenBtn;
    private GoodsClassifyBtnView primaryBtn;
    private GoodsClassifyBtnView middleBtn;
    private GoodsClassifyBtnView collegeBtn;
    /**
     * Null until setOnGoodsClassifyTeacherViewListener is called; taps made before then have no
     * effect.
     */
    private TeacherClassifyListener listener;

    public GoodsClassifyTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        handler = new Handler();

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.goods_classify_teacher_view, this, true);

        ImageView teacherImageView = (ImageView) findViewById(R.id.image_teacher);
        // Unlike the student and parent pictures, this one is offset from the top (60) rather than
        // from the left.
        layoutHelper.setView(teacherImageView).setWidth(363).setHeight(367).setTopMargin(60);
        ImageLoader.loadResource(teacherImageView, R.drawable.goods_classify_teacher);

        kindergartenBtn = (GoodsClassifyBtnView) findViewById(R.id.view_kindergarten);
        // Only a left margin is set, so the vertical position of this button comes from the
        // layout.
        layoutHelper.setView(kindergartenBtn).setLeftMargin(300);
        kindergartenBtn.setName(R.string.goods_classify_kindergarten);
        kindergartenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs 100 ms after the tap and reads the listener then, so a listener swapped
                // during the delay gets the call; two quick taps post two separate callbacks.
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
        layoutHelper.setView(primaryBtn).setTopMargin(120).setLeftMargin(370);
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

        collegeBtn = (GoodsClassifyBtnView) findViewById(R.id.view_college);
        layoutHelper.setView(collegeBtn).setTopMargin(370).setLeftMargin(130);
        collegeBtn.setName(R.string.goods_classify_college);
        collegeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCollegeClick();
                        }
                    }
                }, 100);
            }
        });
    }

    public void setOnGoodsClassifyTeacherViewListener(TeacherClassifyListener listener) {
        this.listener = listener;
    }

    /**
     * Unselects all four buttons, calling the setter only where a button reports it is selected.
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

        if (collegeBtn.isClassifySelected()) {
            collegeBtn.setClassifySelected(false);
        }
    }

    /**
     * Maps 0 to kindergarten, 1 to primary, 2 to middle and 3 to college; any other index does
     * nothing. Only the chosen button is touched, so callers clear first if just one should remain
     * selected.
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
            case 3:
                if (!collegeBtn.isClassifySelected()) {
                    collegeBtn.setClassifySelected(true);
                }
                break;
        }
    }

    /**
     * Each callback is delivered on the handler's thread after the 100 ms delay.
     */
    public interface TeacherClassifyListener {
        void onKindergartenClick();

        void onPrimaryClick();

        void onMiddleClick();

        void onCollegeClick();
    }
}
