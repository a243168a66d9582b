/*
 * Shows one college's details in the first detail layout. initView inflates the layout, sizes each
 * child through ViewSizer and loads its fixed artwork. It also routes the back, collect, course,
 * download and website taps to the inherited handlers. updateView then copies the current
 * college's name, up to two image URLs, description and collect flag into the views held in
 * fields, and setCollect changes only the flag and the collect icon. The fields are set only in
 * initView, so updateView and setCollect need it to have run first, and both read college without
 * the null check that the collect tap makes.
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
public class CollegeDetailView1 extends BaseCollegeDetailView {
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
    public CollegeDetailView1(Context context) {
        super(context);
    }

    /**
     * Description: 加载view
     */
    @Override
    protected void initView() {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why every findViewById call below can find them, so this step must stay first.
        LayoutInflater.from(context).inflate(R.layout.college_detail_view_1, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.college_detail_1);
        // Even a null listener marks the root clickable, so taps on its empty areas are consumed
        // here instead of reaching whatever lies beneath this view.
        layout.setOnClickListener(null);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                // A listener may never have been set, so in that case the back tap does nothing
                // instead of failing.
                if (clickListener != null) {
                    clickListener.onDetailClick();
                }
            }
        });

        collectIcon = (ImageView) findViewById(R.id.image_collect);
        ViewSizer.of(collectIcon).width(110).height(108).top(30).left(30);
        ImageLoader.loadResource(collectIcon, R.drawable.college_detail1_unselected);
        collectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any college is set the tap is ignored, since the branch below reads the
                // college's flag.
                if (college == null) {
                    return;
                }
                // The flag picks remove or add. This handler leaves the flag and the icon alone,
                // so the icon changes only when setCollect or updateView runs.
                if (college.collectValue) {
                    removeCollect(type, college);
                } else {
                    addCollect(type, college);
                }
            }
        });

        // Both picture views get only a size and a position here; their images come from the
        // college's URLs in updateView.
        imageFirst = (ImageView) findViewById(R.id.image_0);
        ViewSizer.of(imageFirst).width(450).height(320).top(100).left(50);

        imageSecond = (ImageView) findViewById(R.id.image_1);
        ViewSizer.of(imageSecond).width(450).height(320).top(50).left(50);

        ImageView imageAreaView = (ImageView) findViewById(R.id.image_area);
        ViewSizer.of(imageAreaView).width(884).height(975).top(50).left(80);
        ImageLoader.loadResource(imageAreaView, R.drawable.college_detail_1_area);

        nameText = (TextView) findViewById(R.id.text_name);
        ViewSizer.of(nameText).top(50).left(730).textSize(70.0F);

        LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.layout_score);
        ViewSizer.of(scoreLayout).left(730);
        TextView scoreName = (TextView) findViewById(R.id.text_score);
        ViewSizer.of(scoreName).textSize(44.0F);

        // The five stars share one drawable, and only the first gets a left offset, which indents
        // the row. updateView never touches them, so every college shows the same five stars.
        ImageView starZero = (ImageView) findViewById(R.id.image_star_0);
        ViewSizer.of(starZero).width(55).height(57).left(10);
        ImageLoader.loadResource(starZero, R.drawable.college_detail_1_star);
        ImageView starFirst = (ImageView) findViewById(R.id.image_star_1);
        ViewSizer.of(starFirst).width(55).height(57);
        ImageLoader.loadResource(starFirst, R.drawable.college_detail_1_star);
        ImageView starSecond = (ImageView) findViewById(R.id.image_star_2);
        ViewSizer.of(starSecond).width(55).height(57);
        ImageLoader.loadResource(starSecond, R.drawable.college_detail_1_star);
        ImageView starThird = (ImageView) findViewById(R.id.image_star_3);
        ViewSizer.of(starThird).width(55).height(57);
        ImageLoader.loadResource(starThird, R.drawable.college_detail_1_star);
        ImageView starFourth = (ImageView) findViewById(R.id.image_star_4);
        ViewSizer.of(starFourth).width(55).height(57);
        ImageLoader.loadResource(starFourth, R.drawable.college_detail_1_star);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_content);
        ViewSizer.of(scrollView).width(600).height(680).top(240).left(700);

        contentText = (TextView) findViewById(R.id.text_content);
        ViewSizer.of(contentText).textSize(50.0F);

        ImageView imageCourseView = (ImageView) findViewById(R.id.image_course);
        ViewSizer.of(imageCourseView).width(241).height(220).top(200).left(50);
        ImageLoader.loadResource(imageCourseView, R.drawable.college_detail_1_course);
        imageCourseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous listener reads the college field at tap time, so it passes
                // whichever college is current then, which may still be null.
                openCourse(college);
            }
        });

        ImageView imageDownloadView = (ImageView) findViewById(R.id.image_download);
        ViewSizer.of(imageDownloadView).width(404).height(140).top(600);
        ImageLoader.loadResource(imageDownloadView, R.drawable.college_detail_1_download);
        imageDownloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload(college);
            }
        });

        ImageView imageWebsiteView = (ImageView) findViewById(R.id.image_website);
        ViewSizer.of(imageWebsiteView).width(407).height(142).top(800);
        ImageLoader.loadResource(imageWebsiteView, R.drawable.college_detail_1_website);
        imageWebsiteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(college);
            }
        });
    }

    /**
     * Description: 更新View
     */
    @Override
    protected void updateView() {
        // A missing name becomes an empty string, so text left from an earlier college does not
        // stay on screen; the description below follows the same rule.
        if (college.eduName != null) {
            nameText.setText(college.eduName);
        } else {
            nameText.setText("");
        }

        List<String> imageList = college.imageList;
        // Each slot needs the list to be long enough and its entry to be non-null; otherwise the
        // view is cleared. For a one-element list, the first image loads with rounded corners and
        // the second is cleared, and the size check keeps get(1) from running.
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

        if (college.collectValue) {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail1_selected);
        } else {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail1_unselected);
        }
    }

    /**
     * Description: 收藏院校View
     *
     * @param collectValue 收藏值
     */
    @Override
    public void setCollect(boolean collectValue) {
        // Writing the flag onto the shared college object means the collect tap handler sees the
        // new state and picks the opposite action on the next tap.
        college.collectValue = collectValue;
        if (college.collectValue) {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail1_selected);
        } else {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail1_unselected);
        }
    }
}
