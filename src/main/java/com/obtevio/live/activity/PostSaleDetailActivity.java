/*
 * Shows one after-sale request, looked up by the "PostSaleId" extra, as a status header, goods
 * summary, request details and up to three attached pictures. onCreate reads the id and then sends
 * PostSaleDetailRequest, while initView binds and sizes every view field that the request's
 * onSuccess later fills. The numeric status picks either the five-step progress row, with the
 * reached steps highlighted, or the cancelled row; showStars and hideStars switch the two rows,
 * and resetStarColors sets the baseline colors before highlighting.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.PostSaleDetailInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.PostSaleDetailItemView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 售后详情界面
 */
public class PostSaleDetailActivity extends BaseActivity{
    private TextView statusText;
    private ImageView statusIcon;
    private ImageView goodsImage;
    private TextView nameText;
    private TextView priceText;
    private TextView amountText;
    private PostSaleDetailItemView orderNumView;
    private PostSaleDetailItemView requestTimeView;
    private PostSaleDetailItemView typeView;
    private PostSaleDetailItemView reasonView;
    private ImageView picture0;
    private ImageView picture1;
    private ImageView picture2;
    /**
     * The five step labels over the progress image; onSuccess recolors them so reached steps use
     * gray1 and the rest gray3.
     */
    private TextView star1Text;
    private TextView star2Text;
    private TextView star3Text;
    private TextView star4Text;
    private TextView star5Text;
    /**
     * The cancelled row's icon and its two labels, made visible only by hideStars in place of the
     * progress row.
     */
    private ImageView cancelIcon;
    private TextView cancelStar1Text;
    private TextView cancelStar2Text;

    /**
     * Taken from the "PostSaleId" extra; stays null when the intent or extra is absent, and then
     * loadDetail sends no request.
     */
    private String saleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run before loadDetail, because loadDetail returns at once while saleId
        // is still null.
        readIntent();
        loadDetail();
    }

    @Override
    protected void initView() {
        // Binds every view field used later; onSuccess and the row helpers dereference these
        // fields without null checks, so they must be bound before a response arrives.
        setContentView(R.layout.post_sale_detail_activity);

        RelativeLayout root = (RelativeLayout)findViewById(R.id.layout);
        ImageLoader.loadResource(root, R.drawable.post_sale_detail);

        BackView backView = (BackView)findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        TextView text_title = (TextView)findViewById(R.id.text_title);
        AutoLayout.with(text_title).topMargin(30).textSize(90.0F);

        statusIcon = (ImageView)findViewById(R.id.image_process);
        AutoLayout.with(statusIcon).width(1549).height(239).topMargin(155).leftMargin(192);

        star1Text = (TextView)findViewById(R.id.text_star_1);
        AutoLayout.with(star1Text).topMargin(230).leftMargin(180).textSize(44.0F);

        star2Text = (TextView)findViewById(R.id.text_star_2);
        AutoLayout.with(star2Text).topMargin(280).leftMargin(560).textSize(44.0F);

        star3Text = (TextView)findViewById(R.id.text_star_3);
        AutoLayout.with(star3Text).topMargin(160).leftMargin(1000).textSize(44.0F);

        star4Text = (TextView)findViewById(R.id.text_star_4);
        AutoLayout.with(star4Text).topMargin(300).leftMargin(1260).textSize(44.0F);

        star5Text = (TextView)findViewById(R.id.text_star_5);
        AutoLayout.with(star5Text).topMargin(360).leftMargin(1660).textSize(44.0F);

        cancelIcon = (ImageView)findViewById(R.id.image_cancel);
        AutoLayout.with(cancelIcon).width(486).height(124).topMargin(155).leftMargin(192);
        // The cancel drawable is loaded once here because the status 4 branch only toggles
        // visibility and loads no image of its own.
        ImageLoader.loadResource(cancelIcon, R.drawable.post_sale_detail_star_cancel);

        cancelStar1Text = (TextView)findViewById(R.id.text_cancel_star_1);
        AutoLayout.with(cancelStar1Text).topMargin(230).leftMargin(180).textSize(44.0F);

        cancelStar2Text = (TextView)findViewById(R.id.text_cancel_star_2);
        AutoLayout.with(cancelStar2Text).topMargin(280).leftMargin(560).textSize(44.0F);

        statusText = (TextView)findViewById(R.id.text_status);
        AutoLayout.with(statusText).width(214).height(134).topMargin(30).rightMargin(150).textSize(60.0F);
        // The status label sits on a badge drawable; onSuccess sets its text only for statuses 1
        // to 5, otherwise the layout's text stays.
        ImageLoader.loadResource(statusText, R.drawable.post_sale_detail_status);

        nameText = (TextView)findViewById(R.id.text_name);
        AutoLayout.with(nameText).topMargin(400).leftMargin(200).textSize(60.0F);

        priceText = (TextView)findViewById(R.id.text_price);
        AutoLayout.with(priceText).leftMargin(200).textSize(50.0F);

        amountText = (TextView)findViewById(R.id.text_amount);
        AutoLayout.with(amountText).leftMargin(200).textSize(50.0F);

        goodsImage = (ImageView)findViewById(R.id.image_goods);
        AutoLayout.with(goodsImage).width(200).height(200).leftMargin(900);

        ImageView line = (ImageView)findViewById(R.id.image_line);
        AutoLayout.with(line).height(10).topMargin(30);
        ImageLoader.loadResource(line, R.drawable.post_sale_evaluate_line);

        orderNumView = (PostSaleDetailItemView)findViewById(R.id.view_order_num);
        AutoLayout.with(orderNumView).topMargin(50).leftMargin(200);
        // Each item view gets its fixed label here, so onSuccess only has to supply the values.
        orderNumView.setTextKey(R.string.post_sale_detail_order_num);

        requestTimeView = (PostSaleDetailItemView)findViewById(R.id.view_request_time);
        AutoLayout.with(requestTimeView).leftMargin(200);
        requestTimeView.setTextKey(R.string.post_sale_detail_request_time);

        typeView = (PostSaleDetailItemView)findViewById(R.id.view_type);
        AutoLayout.with(typeView).leftMargin(200);
        typeView.setTextKey(R.string.post_sale_detail_type);

        reasonView = (PostSaleDetailItemView)findViewById(R.id.view_reason);
        AutoLayout.with(reasonView).leftMargin(200);
        reasonView.setTextKey(R.string.post_sale_detail_reason);

        LinearLayout picLayout = (LinearLayout)findViewById(R.id.layout_pic);
        AutoLayout.with(picLayout).topMargin(100).leftMargin(1100);

        picture0 = (ImageView)findViewById(R.id.image_0);
        AutoLayout.with(picture0).width(200).height(200);

        picture1 = (ImageView)findViewById(R.id.image_1);
        AutoLayout.with(picture1).width(200).height(200).leftMargin(30);

        picture2 = (ImageView)findViewById(R.id.image_2);
        AutoLayout.with(picture2).width(200).height(200).leftMargin(30);
    }

    private void readIntent(){
        Intent intent = getIntent();
        if(intent == null){
            return;
        }

        saleId = intent.getStringExtra("PostSaleId");
    }

    /**
     * Fetches the detail for saleId and fills the whole screen from the returned
     * PostSaleDetailInfo in the anonymous request's onSuccess.
     */
    private void loadDetail(){
        if(saleId == null){
            return;
        }

        // The "sale_id" parameter is added to the map that RequestParams.createParams builds for
        // this activity.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "sale_id", saleId);

        new ShopRequests.PostSaleDetailRequest(){
            // Each request object owns its own loading dialog, shown in onStart with the loading
            // string.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);
            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                // onComplete and onFinish both dismiss the same dialog.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(PostSaleDetailInfo info) {
                // A null result returns before any view is touched, so the screen keeps its layout
                // defaults.
                if(info == null){
                    return;
                }

                // Statuses 1, 2, 3 and 5 select progress drawables star_2 to star_5 and highlight
                // the first 2, 3, 4 or 5 step labels. For example, status 2 loads star_3, resets
                // all five labels to gray3, then sets labels 1 to 3 to gray1, leaving 4 and 5
                // gray3. Statuses 1 to 3 share the same status text.
                if(info.status == 1){
                    showStars();
                    statusText.setText("处理中");
                    ImageLoader.loadResource(statusIcon, R.drawable.post_sale_detail_star_2);

                    // The reset must come before the highlighting calls, which set only the
                    // reached labels and rely on this baseline for the others.
                    resetStarColors();
                    star1Text.setTextColor(getResources().getColor(R.color.gray1));
                    star2Text.setTextColor(getResources().getColor(R.color.gray1));
                } else if(info.status == 2){
                    showStars();
                    statusText.setText("处理中");
                    ImageLoader.loadResource(statusIcon, R.drawable.post_sale_detail_star_3);

                    resetStarColors();
                    star1Text.setTextColor(getResources().getColor(R.color.gray1));
                    star2Text.setTextColor(getResources().getColor(R.color.gray1));
                    star3Text.setTextColor(getResources().getColor(R.color.gray1));
                } else if(info.status == 3){
                    showStars();
                    statusText.setText("处理中");
                    ImageLoader.loadResource(statusIcon, R.drawable.post_sale_detail_star_4);

                    resetStarColors();
                    star1Text.setTextColor(getResources().getColor(R.color.gray1));
                    star2Text.setTextColor(getResources().getColor(R.color.gray1));
                    star3Text.setTextColor(getResources().getColor(R.color.gray1));
                    star4Text.setTextColor(getResources().getColor(R.color.gray1));
                } else if(info.status == 5){
                    showStars();
                    statusText.setText("已完成");
                    ImageLoader.loadResource(statusIcon, R.drawable.post_sale_detail_star_5);

                    resetStarColors();
                    star1Text.setTextColor(getResources().getColor(R.color.gray1));
                    star2Text.setTextColor(getResources().getColor(R.color.gray1));
                    star3Text.setTextColor(getResources().getColor(R.color.gray1));
                    star4Text.setTextColor(getResources().getColor(R.color.gray1));
                    star5Text.setTextColor(getResources().getColor(R.color.gray1));
                } else if(info.status == 4){
                    // Status 4 swaps to the cancelled row and leaves the star colors alone. Any
                    // status value other than 1 to 5 matches no branch and leaves the status area
                    // as the layout set it.
                    hideStars();
                    statusText.setText("已取消");
                }

                nameText.setText(info.goods_name);
                // Price and buy count are passed as format arguments into their string resources
                // rather than set directly.
                priceText.setText(getResources().getString(R.string.post_sale_detail_price, info.price));
                amountText.setText(getResources().getString(R.string.post_sale_detail_number, info.buy_number));
                ImageLoader.loadUrl(goodsImage, info.images);

                orderNumView.setTextValue(info.sale_code);
                // The time is read as milliseconds for java.util.Date and shown in the device
                // locale's default as year-month-day hour:minute:second; zero or negative leaves
                // the row's value unset.
                if(info.sale_create_time > 0){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String dateString = format.format(new Date(info.sale_create_time));
                    requestTimeView.setTextValue(dateString);
                }

                // Only sale_type 0 gets the return label; every other value, not just 1, gets the
                // exchange label.
                if(info.sale_type == 0){
                    typeView.setTextValue("退货");
                } else{
                    typeView.setTextValue("换货");
                }

                // A null reason leaves the row's value unset.
                if(info.sale_reason != null){
                    reasonView.setTextValue(info.sale_reason);
                }

                // The comma-separated list fills at most three slots in order; for "a,b,c,d"
                // pictures 0 to 2 get a, b and c and d is ignored, while "a,b" leaves picture2
                // unset.
                if(info.sale_images != null){
                    String[] images = info.sale_images.split(",");
                    if(images.length > 0){
                        ImageLoader.loadUrl(picture0, images[0]);
                    }
                    if(images.length > 1){
                        ImageLoader.loadUrl(picture1, images[1]);
                    }
                    if(images.length > 2){
                        ImageLoader.loadUrl(picture2, images[2]);
                    }
                }
            }
        }.execute(activity, params);
    }

    /**
     * Gives all five step labels the unreached gray3 color so the branches above can highlight
     * only the reached ones.
     */
    private void resetStarColors(){
        star1Text.setTextColor(getResources().getColor(R.color.gray3));
        star2Text.setTextColor(getResources().getColor(R.color.gray3));
        star3Text.setTextColor(getResources().getColor(R.color.gray3));
        star4Text.setTextColor(getResources().getColor(R.color.gray3));
        star5Text.setTextColor(getResources().getColor(R.color.gray3));
    }

    /**
     * Makes the progress row visible and hides the cancelled row; hideStars does the exact
     * opposite, so exactly one row shows after either call.
     */
    private void showStars(){
        statusIcon.setVisibility(View.VISIBLE);

        star1Text.setVisibility(View.VISIBLE);
        star2Text.setVisibility(View.VISIBLE);
        star3Text.setVisibility(View.VISIBLE);
        star4Text.setVisibility(View.VISIBLE);
        star5Text.setVisibility(View.VISIBLE);

        cancelIcon.setVisibility(View.GONE);
        cancelStar1Text.setVisibility(View.GONE);
        cancelStar2Text.setVisibility(View.GONE);
    }

    /**
     * Used only for status 4; it shows the cancel icon loaded in initView and hides the progress
     * image and all five step labels.
     */
    private void hideStars(){
        statusIcon.setVisibility(View.GONE);

        star1Text.setVisibility(View.GONE);
        star2Text.setVisibility(View.GONE);
        star3Text.setVisibility(View.GONE);
        star4Text.setVisibility(View.GONE);
        star5Text.setVisibility(View.GONE);

        cancelIcon.setVisibility(View.VISIBLE);
        cancelStar1Text.setVisibility(View.VISIBLE);
        cancelStar2Text.setVisibility(View.VISIBLE);
    }
}
