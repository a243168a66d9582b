package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.info.CommunityTimelineInfo;
import com.obtevio.live.view.CommunitySpaceNineImageView;
import com.obtevio.live.view.PhotoPagerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Profile screen with a title bar, a timeline list and two overlays: a full-screen image and a
 * photo pager. Back presses close open overlays before leaving the screen.
 */
public class CommunityOtherSpaceActivity extends AppCompatActivity {

    private Activity activity;
    private DimensionViewBuilder autoLayout;

    private TextView loadData;
    private ImageView settingImage;
    private ImageView fullImage;
    private TimelineAdapter timelineAdapter;
    private PhotoPagerView photoPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made transparent before the layout is inflated. The content then draws
        // under it, and the view_status spacer added in initViews makes up for that.
        StatusBarUtil.setTransparent(this);
        // activity and autoLayout must be set before initViews, which uses both for sizing, the
        // adapter and the layout manager.
        activity = this;
        autoLayout = new DimensionViewBuilder(this);
        initViews();
        // bindData must run after initViews because it writes into loadData, settingImage and
        // timelineAdapter. Swapping the two calls would throw a NullPointerException.
        bindData();
    }

    private void initViews() {
        // Finds the header views and sizes them in the same units as DimensionViewBuilder, then
        // wires the list and both overlays.
        setContentView(R.layout.community_other_space_activity);

        RelativeLayout rootLayout = findViewById(R.id.layout);
        ImageLoader.loadResource(rootLayout, R.drawable.community);

        View statusView = findViewById(R.id.view_status);
        // The cast needs view_status to sit directly in a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        // The spacer is exactly as tall as the status bar, so the title starts just below it.
        layoutParams.height = StatusBarUtil.getStatusBarHeight((Context) activity);
        statusView.setLayoutParams(layoutParams);

        RelativeLayout titleLayout = findViewById(R.id.layout_title);
        autoLayout.setView(titleLayout).setHeight(126);

        loadData  = findViewById(R.id.text_title);
        autoLayout.setView(loadData).setTextSize3(60.0F);

        ImageView backImage = findViewById(R.id.image_back);
        autoLayout.setView(backImage).setWidth(197).setHeight(220).setTopMargin(20);
        ImageLoader.loadResource(backImage, R.drawable.community_back);

        // The click target is this separate view, not backImage. It is 106 tall against the 220 of
        // the image, with the same 20 top margin, so only the top part of the arrow area responds.
        View backView = findViewById(R.id.view_back);
        autoLayout.setView(backView).setWidth(197).setHeight(106).setTopMargin(20);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed lets the on-screen back button close overlays the
                // same way the system back key does.
                onBackPressed();
            }
        });

        RelativeLayout settingLayout = findViewById(R.id.layout_setting);
        // Same 126 height as layout_title, so the tap area fills the bar vertically.
        autoLayout.setView(settingLayout).setWidth(180).setHeight(126);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same address bindData loads into settingImage, so tapping the header
                // image opens that picture full size.
                String url = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1544792522940&di=32238376f5d605dffcf9c307aa5fd16b&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimage%2Fc0%253Dshijue1%252C0%252C0%252C294%252C40%2Fsign%3D03aef42be324b899ca31717b066f77e0%2Fa8014c086e061d9521ede91371f40ad162d9ca76.jpg";
                showFullImage(url);
            }
        });

        settingImage = findViewById(R.id.image_setting);
        autoLayout.setView(settingImage).setWidth(100).setHeight(100);

        fullImage = findViewById(R.id.image_full);
        // Tapping the full-size image is the only touch path that closes it. Back also closes it.
        fullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFullImage();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.view_recycler);
        autoLayout.setView(recyclerView).setLeftMargin(30).setRightMargin(30);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Adds a top offset to every row; see SpacingItemDecoration.
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        timelineAdapter = new TimelineAdapter(activity);
        recyclerView.setAdapter(timelineAdapter);

        photoPager = findViewById(R.id.view_photo_pager);
        photoPager.setOnPhotoPagerViewListener(new PhotoPagerView.PhotoPagerListener() {
            @Override
            public void onPhotoClicked() {
                // Tapping any photo in the pager closes the pager.
                photoPager.hide(activity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overlays close in a fixed order: the full image first, then the photo pager. Only when
        // neither is open does the activity finish. Each back press closes at most one layer.
        if (fullImage.isShown()) {
            hideFullImage();
            return;
        }

        // hideIfShowing returns true when it closed the pager, which uses up this back press.
        if (photoPager.hideIfShowing(activity)) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Full-screen mode is entered before the image view becomes visible. hideFullImage undoes both
     * steps, so the two methods must stay paired.
     */
    private void showFullImage(String url) {
        StatusBarUtil.enterFullScreen(activity);
        fullImage.setVisibility(View.VISIBLE);
        ImageLoader.loadUrl(fullImage, url);
    }

    private void hideFullImage() {
        StatusBarUtil.exitFullScreen(activity);
        fullImage.setVisibility(View.GONE);
    }

    private void bindData() {
        // loadData is the title text view.
        loadData.setText("听夜");
        ImageLoader.loadUrlCenterCrop(settingImage, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1544792522940&di=32238376f5d605dffcf9c307aa5fd16b&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimage%2Fc0%253Dshijue1%252C0%252C0%252C294%252C40%2Fsign%3D03aef42be324b899ca31717b066f77e0%2Fa8014c086e061d9521ede91371f40ad162d9ca76.jpg");

        // Builds three entries in memory with 9, 4 and 7 images, each dated when bindData runs.
        List<CommunityTimelineInfo> communityTimelineList = new ArrayList<>();
        CommunityTimelineInfo communityTimelineInfo = new CommunityTimelineInfo();
        communityTimelineInfo.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        communityTimelineInfo.name = "匿名用户";
        communityTimelineInfo.date = System.currentTimeMillis();
        communityTimelineInfo.content = "习近平和夫人彭丽媛乘皇家礼车在身着礼服、骑着高头大马的西班牙皇家卫队骑兵护卫下，前往武器广场。抵达时，鼓乐齐鸣，费利佩六世国王和莱蒂西娅王后上前迎接，互致问候。费利佩六世向习近平介绍王室高级官员。";
        communityTimelineInfo.imageList = new ArrayList<>();
        communityTimelineInfo.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473019112&di=8ec51349d9f7c89a6a73807e684897b6&imgtype=0&src=http%3A%2F%2Fpic43.photophoto.cn%2F20170525%2F0011034459782222_b.jpg");
        communityTimelineInfo.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473019112&di=bb05d5b24c2f0b7ac49e3914f096f886&imgtype=0&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F13%2F16%2F42%2F18F58PIChTy_1024.jpg");
        communityTimelineInfo.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473106281&di=927df5fa89f3d32005d678808a208601&imgtype=0&src=http%3A%2F%2Fimage2.xyzs.com%2Fupload%2F81%2F6b%2F401%2F20150505%2F143075694184188_0.jpg");
        communityTimelineInfo.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543555275784&di=c287b29fab7bc2877c306450cc5cfacc&imgtype=0&src=http%3A%2F%2Fp9.pstatp.com%2Flarge%2Fpgc-image%2F15234888051188d7344425c");
        communityTimelineInfo.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473619647&di=5189460d13f43492e19b0f973c890f30&imgtype=0&src=http%3A%2F%2Fimg.pconline.com.cn%2Fimages%2Fupload%2Fupc%2Ftx%2Fitbbs%2F1504%2F30%2Fc7%2F6155652_1430334624334_1024x1024.jpg");
        communityTimelineInfo.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547528552929&di=b6e8dcfbf39449d681a1f4334423506e&imgtype=0&src=http%3A%2F%2Fpic2.16pic.com%2F00%2F55%2F43%2F16pic_5543422_b.jpg");
        communityTimelineInfo.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473687259&di=63d461537ec1c7a3975fe7a44028f4ee&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2Fd4628535e5dde7114b00d222adefce1b9c166110.jpg");
        communityTimelineInfo.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473712097&di=c644c7e2454a09cd0151b0ad0622df29&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2F38dbb6fd5266d016c2a2ac069c2bd40735fa3560.jpg");
        communityTimelineInfo.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543555594732&di=634942e5da17c193f8b697f6dd857b10&imgtype=0&src=http%3A%2F%2Fimg4.ph.126.net%2F6v-fRcXnweXdl8oeSh_MyA%3D%3D%2F6597676697075335874.png");
        communityTimelineList.add(communityTimelineInfo);

        CommunityTimelineInfo communityTimelineInfo1 = new CommunityTimelineInfo();
        communityTimelineInfo1.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        communityTimelineInfo1.name = "匿名用户";
        communityTimelineInfo1.date = System.currentTimeMillis();
        communityTimelineInfo1.content = "习近平和夫人彭丽媛乘皇家礼车在身着礼服、骑着高头大马的西班牙皇家卫队骑兵护卫下，前往武器广场。抵达时，鼓乐齐鸣，费利佩六世国王和莱蒂西娅王后上前迎接，互致问候。费利佩六世向习近平介绍王室高级官员。";
        communityTimelineInfo1.imageList = new ArrayList<>();
        communityTimelineInfo1.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473019112&di=8ec51349d9f7c89a6a73807e684897b6&imgtype=0&src=http%3A%2F%2Fpic43.photophoto.cn%2F20170525%2F0011034459782222_b.jpg");
        communityTimelineInfo1.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473019112&di=bb05d5b24c2f0b7ac49e3914f096f886&imgtype=0&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F13%2F16%2F42%2F18F58PIChTy_1024.jpg");
        communityTimelineInfo1.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473106281&di=927df5fa89f3d32005d678808a208601&imgtype=0&src=http%3A%2F%2Fimage2.xyzs.com%2Fupload%2F81%2F6b%2F401%2F20150505%2F143075694184188_0.jpg");
        communityTimelineInfo1.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543555275784&di=c287b29fab7bc2877c306450cc5cfacc&imgtype=0&src=http%3A%2F%2Fp9.pstatp.com%2Flarge%2Fpgc-image%2F15234888051188d7344425c");
        communityTimelineList.add(communityTimelineInfo1);

        CommunityTimelineInfo communityTimelineInfo2 = new CommunityTimelineInfo();
        communityTimelineInfo2.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        communityTimelineInfo2.name = "匿名用户";
        communityTimelineInfo2.date = System.currentTimeMillis();
        communityTimelineInfo2.content = "习近平和夫人彭丽媛乘皇家礼车在身着礼服、骑着高头大马的西班牙皇家卫队骑兵护卫下，前往武器广场。抵达时，鼓乐齐鸣，费利佩六世国王和莱蒂西娅王后上前迎接，互致问候。费利佩六世向习近平介绍王室高级官员。";
        communityTimelineInfo2.imageList = new ArrayList<>();
        communityTimelineInfo2.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473019112&di=8ec51349d9f7c89a6a73807e684897b6&imgtype=0&src=http%3A%2F%2Fpic43.photophoto.cn%2F20170525%2F0011034459782222_b.jpg");
        communityTimelineInfo2.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473019112&di=bb05d5b24c2f0b7ac49e3914f096f886&imgtype=0&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F13%2F16%2F42%2F18F58PIChTy_1024.jpg");
        communityTimelineInfo2.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473106281&di=927df5fa89f3d32005d678808a208601&imgtype=0&src=http%3A%2F%2Fimage2.xyzs.com%2Fupload%2F81%2F6b%2F401%2F20150505%2F143075694184188_0.jpg");
        communityTimelineInfo2.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543555275784&di=c287b29fab7bc2877c306450cc5cfacc&imgtype=0&src=http%3A%2F%2Fp9.pstatp.com%2Flarge%2Fpgc-image%2F15234888051188d7344425c");
        communityTimelineInfo2.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473619647&di=5189460d13f43492e19b0f973c890f30&imgtype=0&src=http%3A%2F%2Fimg.pconline.com.cn%2Fimages%2Fupload%2Fupc%2Ftx%2Fitbbs%2F1504%2F30%2Fc7%2F6155652_1430334624334_1024x1024.jpg");
        communityTimelineInfo2.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547528552929&di=b6e8dcfbf39449d681a1f4334423506e&imgtype=0&src=http%3A%2F%2Fpic2.16pic.com%2F00%2F55%2F43%2F16pic_5543422_b.jpg");
        communityTimelineInfo2.imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543473687259&di=63d461537ec1c7a3975fe7a44028f4ee&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2Fd4628535e5dde7114b00d222adefce1b9c166110.jpg");
        communityTimelineList.add(communityTimelineInfo2);

        // setData keeps this list reference rather than copying it. The notify call is needed
        // because setData itself never refreshes the list.
        timelineAdapter.setData(communityTimelineList);
        timelineAdapter.notifyDataSetChanged();
    }

    private class TimelineAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty, so getItemCount returns 0 until setData is called.
         */
        private List<CommunityTimelineInfo> timelineList = new ArrayList<>();
        private Context context;

        TimelineAdapter(Context context) {
            this.context = context;
        }

        /**
         * The list must not be null, or getItemCount throws a NullPointerException. Changes made
         * to it later show only after a notify call.
         */
        void setData(List<CommunityTimelineInfo> dataList) {
            this.timelineList = dataList;
        }

        @Override
        public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.community_other_space_timeline_list_item, parent, false);
            return new TimelineViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TimelineViewHolder viewHolder = (TimelineViewHolder) holder;
            // A null entry binds nothing, so a recycled holder keeps whatever the previous row put
            // into its views.
            CommunityTimelineInfo timelineInfo = timelineList.get(position);
            if (timelineInfo != null) {
                // The date is formatted as a four-digit year, two-digit month and two-digit day
                // joined by dots, in the device locale.
                viewHolder.dateText.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(timelineInfo.date)));
                viewHolder.contentText.setText(timelineInfo.content);

                // A null or empty image list hides the grid. Otherwise the grid is shown and
                // filled.
                if (timelineInfo.imageList != null && timelineInfo.imageList.size() > 0) {
                    viewHolder.nineImageView.show();
                    viewHolder.nineImageView.setImage(timelineInfo.imageList);
                    // The listener is replaced on every bind, so a tap always opens the list and
                    // index of the row currently shown.
                    viewHolder.nineImageView.setOnCommunitySpaceNineImageViewListener(new CommunitySpaceNineImageView.OnImageClickListener() {
                        @Override
                        public void onImageClick(List<String> imageList, int position) {
                            // Opens the pager on the tapped image, with the whole list of that row
                            // available for paging.
                            photoPager.show(activity, imageList, position);
                        }
                    });
                } else {
                    viewHolder.nineImageView.hide();
                }
            }
        }

        @Override
        public int getItemCount() {
            return timelineList.size();
        }
    }

    private class TimelineViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateText;
        private final TextView contentText;
        private final CommunitySpaceNineImageView nineImageView;

        /**
         * Sizing is applied once per inflated row rather than on every bind, because the holder is
         * reused for other rows.
         */
        TimelineViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = itemView.findViewById(R.id.layout);
            // autoLayout belongs to the outer activity, which is why the holder is an inner class
            // rather than a static one.
            autoLayout.setView(layout).setPadding(30, 30, 30, 30);

            dateText = itemView.findViewById(R.id.text_date);
            autoLayout.setView(dateText).setTextSize3(30.0F);

            contentText = itemView.findViewById(R.id.text_content);
            autoLayout.setView(contentText).setTopMargin(20);

            nineImageView = itemView.findViewById(R.id.view_nine_image);
            autoLayout.setView(nineImageView).setTopMargin(10);
        }
    }

    // item间的间距，适用于LinearLayoutManager
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base implementation zeroes outRect, so only top ends up nonzero.
            super.getItemOffsets(outRect, view, parent, state);
            // Every row gets the same top offset, including the first one, so there is a gap above
            // the first entry as well as between entries.
            outRect.top = ScreenWidthAdapter1080.scaleWidthPx(activity, 30.0F);
        }
    }
}
