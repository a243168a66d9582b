/*
 * Shows one college's details in the second detail layout, with the same flow as the first.
 * initView inflates, sizes and wires the views once. updateView fills the name, two rounded
 * images, description and collect icon from college, and setCollect updates only the flag and the
 * icon. Here the course, download and website buttons share one left offset and differ in top
 * offset, and the description text carries the area artwork itself. The fields are assigned only
 * in initView, so updateView and setCollect depend on it having run and on college being non-null.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseCollegeDetailView;
import com.obtevio.live.util.ImageLoader;

import java.util.List;

/**
 * Description:
 * <p/>
 * 院校详细信息界面布局
 */
public class CollegeDetailView2 extends BaseCollegeDetailView {
    /** 院校名称View */
    private TextView nameText;
    /** 院校简介第一张图片View */
    private ImageView imageFirst;
    /** 院校简介第二张图片View */
    private ImageView imageSecond;
    /** 院校简介View */
    private TextView contentText;
    /** 收藏按钮View */
    private ImageView collectIcon;

    /**
     * Description: 构造函数
     *
     * @param context
     */
    public CollegeDetailView2(Context context) {
        super(context);
    }

    /**
     * Description: 加载view
     */
    @Override
    protected void initView() {
        // Passing this as the root attaches the inflated children to this view, so every
        // findViewById below depends on this call coming first.
        LayoutInflater.from(context).inflate(R.layout.college_detail_view_2, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.college_detail_2);
        // Setting even a null listener makes the root clickable, so taps on blank parts of the
        // page stop here and do not pass to views underneath.
        layout.setOnClickListener(null);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                // The back tap is forwarded only when a listener exists; with none set it is
                // ignored.
                if (clickListener != null) {
                    clickListener.onDetailClick();
                }
            }
        });

        collectIcon = (ImageView) findViewById(R.id.image_collect);
        ViewSizer.of(collectIcon).width(103).height(96).top(10).left(10);
        ImageLoader.loadResource(collectIcon, R.drawable.college_detail2_unselected);
        collectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that arrives before a college is bound does nothing, because the choice
                // below reads the college's flag.
                if (college == null) {
                    return;
                }
                // The current flag decides between removing and adding. The icon is not redrawn
                // here; it follows the flag only once setCollect or updateView runs.
                if (college.collectValue) {
                    removeCollect(type, college);
                } else {
                    addCollect(type, college);
                }
            }
        });

        ImageView imageCourseView = (ImageView) findViewById(R.id.image_course);
        // The three action buttons use almost the same size and the same left offset of 50, with
        // top offsets of 300, 500 and 700 telling them apart.
        ViewSizer.of(imageCourseView).width(368).height(124).top(300).left(50);
        ImageLoader.loadResource(imageCourseView, R.drawable.college_detail_2_course);
        imageCourseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the college field when tapped, not when it is created, so it
                // hands over the college current at that moment, possibly null.
                openCourse(college);
            }
        });

        ImageView imageDownloadView = (ImageView) findViewById(R.id.image_download);
        ViewSizer.of(imageDownloadView).width(368).height(124).top(500).left(50);
        ImageLoader.loadResource(imageDownloadView, R.drawable.college_detail_2_download);
        imageDownloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload(college);
            }
        });

        ImageView imageWebsiteView = (ImageView) findViewById(R.id.image_website);
        ViewSizer.of(imageWebsiteView).width(366).height(124).top(700).left(50);
        ImageLoader.loadResource(imageWebsiteView, R.drawable.college_detail_2_website);
        imageWebsiteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(college);
            }
        });

        nameText = (TextView) findViewById(R.id.text_name);
        // Unlike the first layout, the name and the score row get an explicit width and height as
        // well as a position.
        ViewSizer.of(nameText).width(600).height(140).top(50).left(800).textSize(80.0F);

        LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.layout_score);
        ViewSizer.of(scoreLayout).width(600).height(80).top(20).left(800);
        TextView scoreName = (TextView) findViewById(R.id.text_score);
        ViewSizer.of(scoreName).textSize(50.0F);

        // All five stars load the same drawable, and only the first is offset to the left.
        // updateView never changes them, so the row looks the same for every college.
        ImageView starZero = (ImageView) findViewById(R.id.image_star_0);
        ViewSizer.of(starZero).width(46).height(42).left(10);
        ImageLoader.loadResource(starZero, R.drawable.college_detail_2_star);
        ImageView starFirst = (ImageView) findViewById(R.id.image_star_1);
        ViewSizer.of(starFirst).width(46).height(42);
        ImageLoader.loadResource(starFirst, R.drawable.college_detail_2_star);
        ImageView starSecond = (ImageView) findViewById(R.id.image_star_2);
        ViewSizer.of(starSecond).width(46).height(42);
        ImageLoader.loadResource(starSecond, R.drawable.college_detail_2_star);
        ImageView starThird = (ImageView) findViewById(R.id.image_star_3);
        ViewSizer.of(starThird).width(46).height(42);
        ImageLoader.loadResource(starThird, R.drawable.college_detail_2_star);
        ImageView starFourth = (ImageView) findViewById(R.id.image_star_4);
        ViewSizer.of(starFourth).width(46).height(42);
        ImageLoader.loadResource(starFourth, R.drawable.college_detail_2_star);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_content);
        ViewSizer.of(scrollView).top(30);

        imageFirst = (ImageView) findViewById(R.id.image_0);
        // The two picture views share one size but have different left offsets (200 and 100);
        // their content is set in updateView.
        ViewSizer.of(imageFirst).width(450).height(320).left(200);
        imageSecond = (ImageView) findViewById(R.id.image_1);
        ViewSizer.of(imageSecond).width(450).height(320).left(100);

        contentText = (TextView) findViewById(R.id.text_content);
        ViewSizer.of(contentText).top(30).left(50).right(50).margin(50, 30, 50, 0).textSize(50.0F);
        // The area artwork goes onto the description text view itself, so it moves and sizes with
        // the text instead of living in a separate ImageView as in the first layout.
        ImageLoader.loadResource(contentText, R.drawable.college_detail_2_area);
    }

    /**
     * Description: 更新View
     */
    @Override
    protected void updateView() {
        // Null name and description values are shown as empty text, so a reused view does not keep
        // the previous college's strings.
        if (college.eduName != null) {
            nameText.setText(college.eduName);
        } else {
            nameText.setText("");
        }

        List<String> imageList = college.imageList;
        // A slot loads a rounded image only when the list is long enough and the entry is
        // non-null, and is cleared otherwise. For example, a list of one URL fills the first view
        // and clears the second, and the size check stops get(1) from running on it.
        if (imageList != null && imageList.size() > 0 && imageList.get(0) != null) {
            ImageLoader.loadUrlRounded(imageFirst, imageList.get(0));
        } else {
            ImageLoader.clearImage(imageFirst);
        }
        if (imageList != null && imageList.size() > 1 && imageList.get(1) != null) {
            ImageLoader.loadUrlRounded(imageSecond, imageList.get(1));
        } else {
            ImageLoader.clearImage(imageSecond);
        }

        if (college.eduDetail != null) {
            contentText.setText(college.eduDetail);
        } else {
            contentText.setText("");
        }

        // The icon is redrawn from the stored flag, replacing the unselected default loaded in
        // initView.
        if (college.collectValue) {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail2_selected);
        } else {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail2_unselected);
        }
    }

    /**
     * Description: 收藏院校View
     *
     * @param collectValue 收藏值
     */
    @Override
    public void setCollect(boolean collectValue) {
        // The new value is stored on the shared college object, so the next collect tap reads it
        // and chooses the opposite action.
        college.collectValue = collectValue;
        if (college.collectValue) {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail2_selected);
        } else {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail2_unselected);
        }
    }
}
