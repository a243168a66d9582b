/*
 * Assembles the full goods-classify panel from goods_classify_view: a background layout holding
 * one student, one teacher and one parent group, each positioned with a ScreenViewBuilder margin.
 * It registers itself as the listener of every group, and every tap takes the same path: the
 * group's delayed callback arrives here, the selection is cleared in all three groups, the tapped
 * button is selected in its own group by index, and a group-specific event is forwarded to the
 * ClassifyListener. As a result, after any tap only the tapped button is selected across the whole
 * panel. The parent group has no college button, so ClassifyListener has eleven methods, not
 * twelve.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class GoodsClassifyView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private GoodsClassifyStudentView studentView;
    private GoodsClassifyTeacherView teacherView;
    private GoodsClassifyParentView parentView;
    private ClassifyListener listener;

    /**
     * The only constructor takes just a Context, so this panel is built in code rather than
     * inflated from XML.
     */
    public GoodsClassifyView(Context context) {
        super(context);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.goods_classify_view, this, true);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout);
        // The layout's background image is loaded into the layout itself rather than into a
        // separate ImageView.
        ImageLoader.loadResource(rl, R.drawable.goods_classify_view);
        // Setting any click listener, even null, marks the layout clickable, so taps on its
        // background are consumed instead of passing to whatever lies behind the panel.
        rl.setOnClickListener(null);

        studentView = (GoodsClassifyStudentView) findViewById(R.id.view_student);
        // Only a left margin is given, so the student group's vertical position comes from the
        // layout.
        layoutHelper.setView(studentView).setLeftMargin(500);
        studentView.setOnGoodsClassifyStudentViewListener(new GoodsClassifyStudentView.StudentClassifyListener() {
            @Override
            public void onKindergartenClick() {
                // Clearing must come before selecting; in the reverse order the clear would also
                // unselect the button just chosen.
                clearSelection();
                // The index passed here must match the group's own mapping: 0 kindergarten, 1
                // primary, 2 middle, 3 college.
                studentView.selectClassify(0);
                if (listener != null) {
                    listener.onStudentKindergartenClick();
                }
            }

            @Override
            public void onPrimaryClick() {
                clearSelection();
                studentView.selectClassify(1);
                if (listener != null) {
                    listener.onStudentPrimaryClick();
                }
            }

            @Override
            public void onMiddleClick() {
                clearSelection();
                studentView.selectClassify(2);
                if (listener != null) {
                    listener.onStudentMiddleClick();
                }
            }

            @Override
            public void onCollegeClick() {
                clearSelection();
                studentView.selectClassify(3);
                if (listener != null) {
                    listener.onStudentCollegeClick();
                }
            }
        });

        teacherView = (GoodsClassifyTeacherView) findViewById(R.id.view_teacher);
        layoutHelper.setView(teacherView).setLeftMargin(200).setTopMargin(450);
        // Same clear-select-forward sequence as the student handlers, routed to the teacher
        // events.
        teacherView.setOnGoodsClassifyTeacherViewListener(new GoodsClassifyTeacherView.TeacherClassifyListener() {
            @Override
            public void onKindergartenClick() {
                clearSelection();
                teacherView.selectClassify(0);
                if (listener != null) {
                    listener.onTeacherKindergartenClick();
                }
            }

            @Override
            public void onPrimaryClick() {
                clearSelection();
                teacherView.selectClassify(1);
                if (listener != null) {
                    listener.onTeacherPrimaryClick();
                }
            }

            @Override
            public void onMiddleClick() {
                clearSelection();
                teacherView.selectClassify(2);
                if (listener != null) {
                    listener.onTeacherMiddleClick();
                }
            }

            @Override
            public void onCollegeClick() {
                clearSelection();
                teacherView.selectClassify(3);
                if (listener != null) {
                    listener.onTeacherCollegeClick();
                }
            }
        });

        parentView = (GoodsClassifyParentView) findViewById(R.id.view_parent);
        // The parent group is placed furthest down and right of the three groups, with margins 600
        // and 1000.
        layoutHelper.setView(parentView).setTopMargin(600).setLeftMargin(1000);
        // Only three handlers, since the parent group has no college button and its selectClassify
        // stops at index 2.
        parentView.setOnGoodsClassifyParentViewListener(new GoodsClassifyParentView.ParentClassifyListener() {
            @Override
            public void onKindergartenClick() {
                clearSelection();
                parentView.selectClassify(0);
                if (listener != null) {
                    listener.onParentKindergartenClick();
                }
            }

            @Override
            public void onPrimaryClick() {
                clearSelection();
                parentView.selectClassify(1);
                if (listener != null) {
                    listener.onParentPrimaryClick();
                }
            }

            @Override
            public void onMiddleClick() {
                clearSelection();
                parentView.selectClassify(2);
                if (listener != null) {
                    listener.onParentMiddleClick();
                }
            }
        });
    }

    /**
     * Until this is called the panel still updates its own selection on taps but reports them to
     * no one.
     */
    public void setOnGoodsClassifyViewListener(ClassifyListener listener) {
        this.listener = listener;
    }

    /**
     * Called first by every tap handler above; public so a caller can also reset the whole panel
     * at once.
     */
    public void clearSelection() {
        studentView.clearSelection();
        teacherView.clearSelection();
        parentView.clearSelection();
    }

    /**
     * Each event is sent after the selection has already been moved to the tapped button.
     */
    public interface ClassifyListener {
        void onStudentKindergartenClick();

        void onStudentPrimaryClick();

        void onStudentMiddleClick();

        void onStudentCollegeClick();

        void onTeacherKindergartenClick();

        void onTeacherPrimaryClick();

        void onTeacherMiddleClick();

        void onTeacherCollegeClick();

        void onParentKindergartenClick();

        void onParentPrimaryClick();

        void onParentMiddleClick();
    }
}
