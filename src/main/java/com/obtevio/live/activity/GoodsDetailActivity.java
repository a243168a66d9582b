/*
 * Shows one product's detail page: a cover image, a description, a parameter panel listing
 * attributes, option values and price, and a column of detail pictures. onCreate reads the
 * "GoodsId" extra and, when it is present, starts a GoodsDetailRequest with a loading dialog. On
 * success the returned GoodsInfo is stored in goods, and bindGoods fills the views that initView
 * kept in fields. The parameter lines and pictures are created at run time and added to
 * dataContainer and picContainer.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.GoodsInfo;
import com.obtevio.live.info.GoodsPrivateInfo;
import com.obtevio.live.info.GoodsPropertyInfo;
import com.obtevio.live.info.GoodsTypeInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.view.BackView;

import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {

    /**
     * The request starts here, not in onResume, so the product is fetched once each time the
     * activity is created.
     */
    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        parseIntent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.goods_detail_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.goods_detail);

        // 返回
        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setIcon(1);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        // 书本
        bookImage = (ImageView) findViewById(R.id.image_book);
        resourceHelper.with(bookImage)
                .width(500).height(500)
                .marginTop(100).marginRight(100);

        // 云彩
        ImageView image = (ImageView) findViewById(R.id.image_cloud);
        resourceHelper.with(image)
                .width(558).height(404)
                .marginTop(500);
        ImageLoader.loadResource(image, R.drawable.goods_detail_cloud);

        // 书本描述
        particularsText = (TextView) findViewById(R.id.text_book_desc);
        resourceHelper.with(particularsText)
                .width(700).marginTop(700).padding(10, 10, 10, 10)
                .textSize(42.0F);

        // 卷轴
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_scroll);
        resourceHelper.with(layout)
                .width(1165);
        image = (ImageView) findViewById(R.id.image_scroll);
        resourceHelper.with(image)
                .width(1165).height(330);
        ImageLoader.loadResource(image, R.drawable.goods_detail_scroll);

        // 参数
        LinearLayout container = (LinearLayout) findViewById(R.id.layout_params);
        resourceHelper.with(container)
                .width(729);
        ImageLoader.loadResource(container, R.drawable.goods_detail_params);

        // 数据
        dataContainer = (LinearLayout) findViewById(R.id.layout_data);
        // Generated parameter lines are inset 120 units from the left and 50 from the top of the
        // panel.
        resourceHelper.with(dataContainer)
                .padding(120, 50, 0, 0);

        // 渐变
        image = (ImageView) findViewById(R.id.image_gradient);
        resourceHelper.with(image)
                .width(729).height(185);
        ImageLoader.loadResource(image, R.drawable.goods_detail_gradient);

        // 底色
        container = (LinearLayout) findViewById(R.id.layout_content);
        resourceHelper.with(container)
                .width(729).padding(0, 0, 0, 30);
        ImageLoader.loadResource(container, R.drawable.goods_detail_pink);

        // 承诺文字
        TextView textView = (TextView) findViewById(R.id.text_promise);
        resourceHelper.with(textView)
                .textSize(40.0F);

        // 承诺
        image = (ImageView) findViewById(R.id.image_promise);
        resourceHelper.with(image)
                .width(690).height(189)
                .marginTop(50);
        ImageLoader.loadResource(image, R.drawable.goods_detail_promise);

        // 参数
        textView = (TextView) findViewById(R.id.text_params);
        resourceHelper.with(textView)
                .marginTop(280)
                .textSize(60.0F);

        // 图片
        picContainer = (LinearLayout) findViewById(R.id.layout_pic);
    }

    /**
     * With a null Intent or no "GoodsId" extra, no request is sent and the page shows only its
     * fixed images.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String id = intent.getStringExtra("GoodsId");
            loadGoods(id);
        }
    }

    private void loadGoods(String id) {
        if (id == null) return;
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "goods_id", id);
        new ShopRequests.GoodsDetailRequest() {
            // Each request gets its own dialog. It is dismissed in both onComplete and onFinish,
            // so whichever of them runs closes it.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(GoodsInfo info) {
                // The product is stored before binding because bindGoods reads goods and not the
                // callback's argument.
                goods = info;
                bindGoods();
            }
        }.execute(activity, params);
    }

    /**
     * Adds children to dataContainer and picContainer without removing any that are already there.
     * It returns with nothing changed when goods is null.
     */
    private void bindGoods() {
        if (goods == null) return;
        particularsText.setText(goods.particulars);
        ImageLoader.loadUrl(bookImage, goods.images);

        TextView textView;
        List<GoodsPrivateInfo> privateList = goods.privateList;
        if (privateList != null && privateList.size() > 0) {
            for (int i = 0; i < privateList.size(); i++) {
                GoodsPrivateInfo info = privateList.get(i);
                if (info != null) {
                    // Each non-null private entry becomes one line of the form content, full-width
                    // colon, pri_value.
                    String text = info.content + "：" + info.pri_value;
                    textView = new TextView(activity);
                    textView.setTextColor(getResources().getColor(R.color.yellow));
                    resourceHelper.with(textView).textSize(40.0F);
                    textView.setText(text);
                    dataContainer.addView(textView);
                }
            }
        }

        List<GoodsTypeInfo> typeList = goods.typeList;
        if (typeList != null && typeList.size() > 0) {
            for (int i = 0; i < typeList.size(); i++) {
                GoodsTypeInfo info = typeList.get(i);
                if (info != null) {
                    // A type produces a line only when it has at least one property. For example,
                    // content "Color" with properties "Red" and "Blue" gives "Color：Red/Blue". The
                    // slash is added before each property whose index is above 0.
                    List<GoodsPropertyInfo> propertyList = info.propertyList;
                    if (propertyList != null && propertyList.size() > 0) {
                        StringBuilder text = new StringBuilder();
                        text.append(info.content);
                        text.append("：");
                        for (int j = 0; j < propertyList.size(); j++) {
                            GoodsPropertyInfo property = propertyList.get(j);
                            if (property != null) {
                                if (j > 0) text.append("/");
                                text.append(property.pro_content);
                            }
                        }
                        textView = new TextView(activity);
                        textView.setTextColor(getResources().getColor(R.color.yellow));
                        resourceHelper.with(textView).textSize(40.0F);
                        textView.setText(text.toString());
                        dataContainer.addView(textView);
                    }
                }
            }
        }

        // The price line is always added, as the last line of the panel, from goods_detail_price
        // and goods.price.
        textView = new TextView(activity);
        textView.setTextColor(getResources().getColor(R.color.yellow));
        resourceHelper.with(textView).textSize(40.0F);
        textView.setText(getResources().getString(R.string.goods_detail_price, goods.price));
        dataContainer.addView(textView);

        if (goods.goods_detail_images != null) {
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives two pictures.
            // Each piece becomes its own ImageView in picContainer.
            String[] images = goods.goods_detail_images.split(",");
            for (String image : images) {
                ImageView imageView = new ImageView(activity);
                // FIT_START scales the image to fit inside the view and aligns it to the top-left.
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                // Full width, with the height taken from the loaded image.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 30-unit top, left and right margins, scaled to the screen width.
                params.topMargin = ScreenWidthAdapter1920.scaleWidthPx(activity, 30.0F);
                params.leftMargin = ScreenWidthAdapter1920.scaleWidthPx(activity, 30.0F);
                params.rightMargin = ScreenWidthAdapter1920.scaleWidthPx(activity, 30.0F);
                imageView.setLayoutParams(params);
                ImageLoader.loadUrl(imageView, image);
                picContainer.addView(imageView);
            }
        }
    }

    /**
     * Description text filled from goods.particulars.
     */
    private TextView particularsText;
    private ImageView bookImage;
    /**
     * Receives the generated attribute, option and price lines.
     */
    private LinearLayout dataContainer;
    /**
     * Receives one ImageView for each detail picture URL.
     */
    private LinearLayout picContainer;

    /**
     * Product returned by the last successful request; null until one arrives.
     */
    private GoodsInfo goods;
}
