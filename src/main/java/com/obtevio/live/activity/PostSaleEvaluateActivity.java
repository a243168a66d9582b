/*
 * Lets the user rate and comment on one after-sale request, looked up by the "PostSaleId" extra.
 * onCreate reads the id and loads the goods summary through PostSaleDetailRequest. The commit
 * button checks that the score view holds a positive score and then passes the score and the
 * trimmed comment to submitEvaluation, which posts them and closes the screen on success.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.PostSaleDetailInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.PostSaleEvaluateScoreView;

import java.util.Map;

/**
 * 售后评论界面
 *
 */
public class PostSaleEvaluateActivity extends BaseActivity{
    private ImageView goodsImage;
    private TextView nameText;
    private TextView priceText;
    private TextView amountText;
    private EditText inputEdit;
    private PostSaleEvaluateScoreView scoreView;

    /**
     * Taken from the "PostSaleId" extra and null when the intent or extra is absent; both
     * loadDetail and submitEvaluation return silently in that case.
     */
    private String saleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent has to run first because loadDetail reads saleId.
        readIntent();
        loadDetail();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.post_sale_evaluate_activity);

        RelativeLayout root = (RelativeLayout)findViewById(R.id.layout);
        ImageLoader.loadResource(root, R.drawable.post_sale_evaluate);

        BackView backView = (BackView)findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        TextView text_title = (TextView)findViewById(R.id.text_title);
        AutoLayout.with(text_title).topMargin(30).textSize(90.0F);

        goodsImage = (ImageView)findViewById(R.id.image_goods);
        AutoLayout.with(goodsImage).width(200).height(200).topMargin(30).rightMargin(200);

        nameText = (TextView)findViewById(R.id.text_name);
        AutoLayout.with(nameText).leftMargin(200).topMargin(30).textSize(60.0F);

        priceText = (TextView)findViewById(R.id.text_price);
        AutoLayout.with(priceText).leftMargin(200).textSize(60.0F);

        amountText = (TextView)findViewById(R.id.text_amount);
        AutoLayout.with(amountText).leftMargin(200).textSize(60.0F);

        ImageView line1 = (ImageView)findViewById(R.id.image_line_1);
        AutoLayout.with(line1).topMargin(10).height(10);
        ImageLoader.loadResource(line1, R.drawable.post_sale_evaluate_line);

        TextView commitText = (TextView)findViewById(R.id.text_commit);
        AutoLayout.with(commitText).width(260).height(228).topMargin(400).rightMargin(100).textSize(80.0F);
        ImageLoader.loadResource(commitText, R.drawable.post_sale_evaluate_commit);
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A score of zero or less shows a tip toast and sends nothing; the comment text
                // may be empty and is still sent after trimming.
                int score = scoreView.getScore();
                if(score <= 0){
                    ToastUtils.showRes(activity, R.string.tip_post_sale_score_is_empty);
                    return;
                }

                String content = inputEdit.getText().toString().trim();

                submitEvaluation(score, content);
            }
        });

        ImageView roundImage0 = (ImageView)findViewById(R.id.image_round_1);
        AutoLayout.with(roundImage0).width(32).height(28).leftMargin(150).topMargin(50);
        ImageLoader.loadResource(roundImage0, R.drawable.post_sale_evaluate_round);

        TextView question = (TextView)findViewById(R.id.text_question);
        AutoLayout.with(question).leftMargin(200).topMargin(35).textSize(60.0F);

        scoreView = (PostSaleEvaluateScoreView)findViewById(R.id.view_post_sale_evaluate_score);
        AutoLayout.with(scoreView).leftMargin(220).topMargin(20);

        ImageView line2 = (ImageView)findViewById(R.id.image_line_2);
        AutoLayout.with(line2).topMargin(30).height(10);
        ImageLoader.loadResource(line2, R.drawable.post_sale_evaluate_line);

        ImageView roundImage1 = (ImageView)findViewById(R.id.image_round_2);
        AutoLayout.with(roundImage1).width(32).height(28).leftMargin(150).topMargin(50);
        ImageLoader.loadResource(roundImage1, R.drawable.post_sale_evaluate_round);

        TextView tip = (TextView)findViewById(R.id.text_tip);
        AutoLayout.with(tip).leftMargin(200).topMargin(35).textSize(60.0F);

        inputEdit = (EditText)findViewById(R.id.edit_input);
        AutoLayout.with(inputEdit).width(1531).leftMargin(200).topMargin(30).bottomMargin(30);
        ImageLoader.loadResource(inputEdit, R.drawable.post_sale_evaluate_input);
    }

    /**
     * Sends the evaluation with "sale_id", "ase_content" and "ase_level" (the score) through the
     * ShopRequests.DeleteRequest request. Nothing is sent when saleId is null, even though the
     * click handler has already accepted the score.
     */
    private void submitEvaluation(int score, String content){
        if(saleId == null){
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "sale_id", saleId);
        RequestParams.putParam(params, "ase_content", content);
        RequestParams.putParam(params, "ase_level", score);

        new ShopRequests.DeleteRequest(){
            // Each submission creates its own dialog, shown with the wait string in onStart and
            // dismissed in both end callbacks.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);
            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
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
            public void onSuccess(Object result) {
                // finish() runs only on success, so the screen stays open with the input intact
                // otherwise; the result object is not read.
                finish();
            }
        }.execute(activity, params);
    }

    private void readIntent(){
        Intent intent = getIntent();
        if(intent == null){
            return;
        }

        saleId = intent.getStringExtra("PostSaleId");
    }

    /**
     * Fills only the goods header (image, name, price, buy count) from the same detail request the
     * detail screen uses.
     */
    private void loadDetail(){
        if(saleId == null){
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "sale_id", saleId);

        new ShopRequests.PostSaleDetailRequest(){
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
            public void onSuccess(PostSaleDetailInfo info) {
                // A null result leaves the header at its layout defaults.
                if(info == null){
                    return;
                }

                ImageLoader.loadUrl(goodsImage, info.images);
                nameText.setText(info.goods_name);
                priceText.setText(getResources().getString(R.string.post_sale_detail_price, info.price));
                // The buy count uses this screen's own number string, while the price shares the
                // detail screen's price string.
                amountText.setText(getResources().getString(R.string.post_sale_evaluate_number, info.buy_number));
            }
        }.execute(activity, params);
    }
}
