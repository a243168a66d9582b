/*
 * Builds the student group of the goods-classify picker from goods_classify_student_view: a
 * picture and four GoodsClassifyBtnView buttons (kindergarten, primary, middle, college), sized
 * and placed with one ScreenViewBuilder. A tap changes no selection here; it is forwarded to the
 * StudentClassifyListener through a Handler 100 ms later. The enclosing view answers by calling
 * clearSelection and then selectClassify, and that pair is what moves the highlight to the tapped
 * button. Unlike the parent group it has a college button, so selectClassify accepts indices 0 to
 * 3.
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

public class GoodsClassifyStudentView extends RelativeLayout {

    private Context context;
    /**
     * Shared by all children; each setView call chooses the view that the chained size and margin
     * calls act on.
     */
    private ScreenViewBuilder layoutHelper;
    /**
     * Bound to the looper of the thread running the constructor; it only delays click callbacks.
     */
    private Handler handler;
    private GoodsClassifyBtnView kindergartenBtn;
    private GoodsClassifyBtnView primaryBtn;
    private GoodsClassifyBtnView middleBtn;
    private GoodsClassifyBtnView collegeBtn;
    /**
     * Stays null until setOnGoodsClassifyStudentViewListener is called; taps before that reach no
     * one.
     */
    private StudentClassifyListener listener;

    public GoodsClassifyStudentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        handler = new Handler();

        initViews();
    }

    private void initViews() {
        // Inflates with this view as the attached parent, so the ids looked up below are its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.goods_classify_student_view, this, true);

        ImageView studentImageView = (ImageView) findViewById(R.id.image_student);
        layoutHelper.setView(studentImageView).setWidth(551).setHeight(225).setLeftMargin(160);
        ImageLoader.loadResource(studentImageView, R.drawable.goods_classify_student);

        kindergartenBtn = (GoodsClassifyBtnView) findViewById(R.id.view_kindergarten);
        // Only a top margin is set here, so the button's horizontal position comes from the layout
        // alone.
        layoutHelper.setView(kindergartenBtn).setTopMargin(180);
        kindergartenBtn.setName(R.string.goods_classify_kindergarten);
        kindergartenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires 100 ms after the tap and reads the listener at that moment,
                // not at tap time; each tap posts its own runnable, so repeated taps are not
                // merged.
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
        layoutHelper.setView(primaryBtn).setTopMargin(250).setLeftMargin(230);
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
        layoutHelper.setView(middleBtn).setTopMargin(190).setLeftMargin(480);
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
        layoutHelper.setView(collegeBtn).setTopMargin(140).setLeftMargin(710);
        collegeBtn.setName(R.string.goods_classify_college);
        collegeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Student and teacher listeners have a college callback; the parent
                            // group has none.
                            listener.onCollegeClick();
                        }
                    }
                }, 100);
            }
        });
    }

    public void setOnGoodsClassifyStudentViewListener(StudentClassifyListener listener) {
        this.listener = listener;
    }

    /**
     * Turns off all four buttons, touching only those that report being selected, so an already
     * clear group gets no setter calls.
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
     * 0 kindergarten, 1 primary, 2 middle, 3 college; other values are ignored because there is no
     * default case. For example selectClassify(3) selects college and leaves the other three
     * exactly as they were.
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
     * Callbacks arrive on the handler's thread once the 100 ms delay has passed.
     */
    public interface StudentClassifyListener {
        void onKindergartenClick();

        void onPrimaryClick();

        void onMiddleClick();

        void onCollegeClick();
    }
}
