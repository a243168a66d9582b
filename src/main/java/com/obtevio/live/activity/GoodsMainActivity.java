/*
 * Shows one product's detail screen. onCreate only stores the "GoodsId" string extra, and every
 * onResume fetches the product again; the success handler fills in the name, price, picture and
 * follow icon, and sets up the shared cart popup. The comment and detail buttons do nothing until
 * goodsInfo has loaded, while the cart and service buttons work at any time. The buy and
 * add-to-cart buttons reuse one popup, and each installs its own done listener before showing it,
 * so the last button pressed decides whether the choice goes to the settle screen or to an
 * add-to-cart request. followStatus mirrors the product's att_status, and the follow button sends
 * its opposite.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sobot.chat.api.model.f;
import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.CartGoodsInfo;
import com.obtevio.live.info.GoodsInfo;
import com.obtevio.live.info.SettleAccountsGoodsInfo;
import com.obtevio.live.info.SettleAccountsGoodsListInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.GoodsMainIntoCartPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsMainActivity extends BaseActivity {

    /* Data */
    private GoodsInfo goodsInfo;
    /**
     * 0 means not followed, and both the follow click handler and updateFollowIcon treat any other
     * value as followed. It is seeded from goodsInfo.att_status on each load and flipped after
     * each successful follow request.
     */
    private int followStatus;
    /**
     * Stays null when the intent had no "GoodsId" extra; loadGoods then returns at once and the
     * screen never gets content.
     */
    private String goodsId;

    /* UI */
    private ImageView bookImage;
    private TextView nameText;
    private TextView priceText;
    private ImageView followImage;
    /**
     * One popup serves both purchase paths: loadGoods fills it with the product's data, and each
     * buy or add-to-cart click gives it a new button label and done listener.
     */
    private GoodsMainIntoCartPopupView cartPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only stores the id; the request itself is made in onResume, which runs after onCreate
        // and again each time the screen comes back to the foreground.
        readGoodsIdFromIntent();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the follow state and the popup after coming back
        // from the comment, detail, cart or settle screens, and each load shows its own loading
        // dialog.
        super.onResume();

        // 加载商品详情
        loadGoods(goodsId);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.goods_main_activity);

        // 背景
        RelativeLayout layout = findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_main);

        View mainLayout = findViewById(R.id.view_area);
        resourceHelper.with(mainLayout).marginLeft(250).marginRight(250);

        // Vertical margins are scaled to screen height by scaleHeight rather than set through
        // resourceHelper; the cast requires the view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        layoutParams.topMargin = scaleHeight(150);
        layoutParams.bottomMargin = scaleHeight(150);
        mainLayout.setLayoutParams(layoutParams);

        // 返回
        BackView backView = findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        // 商品
        bookImage = findViewById(R.id.image_book);
        resourceHelper.with(bookImage).width(400).height(400).marginLeft(350);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookImage.getLayoutParams();
        // Same scaled top margin as the info box below, so the picture and the info box start at
        // the same height: 180 on a 1080-pixel-high design.
        lp.topMargin = scaleHeight(180);
        bookImage.setLayoutParams(lp);

        // 查看评论
        ImageView commentImage = (ImageView) findViewById(R.id.image_comment);
        resourceHelper.with(commentImage).width(314).height(73).marginTop(30).marginRight(300);
        ImageLoader.loadResource(commentImage, R.drawable.goods_main_btn_comment);
        commentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComment();
            }
        });

        // 查看详情
        ImageView detailImage = (ImageView) findViewById(R.id.image_detail);
        resourceHelper.with(detailImage).width(314).height(73).marginTop(30).marginRight(50);
        ImageLoader.loadResource(detailImage, R.drawable.goods_main_btn_detail);
        detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });

        // 商品介绍框
        RelativeLayout infoLayout = (RelativeLayout) findViewById(R.id.layout_info);
        resourceHelper.with(infoLayout).width(560).height(611).marginRight(350);

        lp = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        lp.topMargin = scaleHeight(180);
        infoLayout.setLayoutParams(lp);

        ImageLoader.loadResource(infoLayout, R.drawable.goods_main_info);

        // 商品名称
        nameText = (TextView) findViewById(R.id.text_name);
        resourceHelper.with(nameText).marginTop(80).marginLeft(100).marginRight(100).padding(10, 10, 10, 10).textSize(40f);

        // 商品价格
        priceText = findViewById(R.id.text_price);
        resourceHelper.with(priceText).height(70).marginRight(100).marginBottom(110).padding(20, 0, 20, 0).textSize(40f);
        ImageLoader.loadResource(priceText, R.drawable.goods_main_price);

        // 关注按钮
        RelativeLayout followLayout = (RelativeLayout) findViewById(R.id.layout_follow);
        resourceHelper.with(followLayout).width(94).height(94).marginBottom(100).marginLeft(100);
        ImageLoader.loadResource(followLayout, R.drawable.goods_main_follow_btn);
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current state, but followStatus itself changes only in
                // the request's onSuccess, so a request that does not succeed leaves the state and
                // icon as they were.
                if (followStatus == 0) {
                    toggleFollow(1);
                } else {
                    toggleFollow(0);
                }
            }
        });

        followImage = (ImageView) findViewById(R.id.image_follow);
        resourceHelper.with(followImage).width(94).height(94);
        // Starts with no mark, so the followed mark appears only after loadGoods reports a
        // non-zero att_status.
        ImageLoader.clearImage(followImage);

        // 立即购买
        ImageView buyImage = (ImageView) findViewById(R.id.image_buy);
        resourceHelper.with(buyImage).width(297).height(102).marginTop(10).marginRight(300);
        ImageLoader.loadResource(buyImage, R.drawable.goods_main_btn_buy);
        buyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and listener are replaced on every click because the add-to-cart
                // button installs its own on the same popup instance.
                cartPopup.setBtn(R.string.goods_detail_goto_settle_accounts);
                cartPopup.setOnPopupDoneClickListener(new GoodsMainIntoCartPopupView.OnDoneClickListener() {

                    @Override
                    public void onDone(String selectAttrIds, String attrContent, int amount, String price, String sum) {
                        // The popup hands over the chosen attribute ids, their text, the quantity,
                        // the unit price and the total, and all of them go on to the settle
                        // screen.
                        settleAccounts(selectAttrIds, attrContent, amount, price, sum);
                    }
                });

                cartPopup.show();
            }
        });

        // 加入购物车
        ImageView intoCartImage = (ImageView) findViewById(R.id.image_into_cart);
        resourceHelper.with(intoCartImage).width(296).height(102).marginTop(10).marginRight(80);
        ImageLoader.loadResource(intoCartImage, R.drawable.goods_main_btn_into_cart);
        intoCartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartPopup.setBtn(R.string.goods_detail_select_done);
                cartPopup.setOnPopupDoneClickListener(new GoodsMainIntoCartPopupView.OnDoneClickListener() {

                    @Override
                    public void onDone(String selectAttrIds, String attrContent,int amount, String price, String sum) {
                        // Only the attribute ids and the quantity are used on this path; the
                        // attribute text, price and sum are ignored.
                        addToCart(selectAttrIds, amount);
                    }
                });

                cartPopup.show();
            }
        });

        // 查看购物车
        LinearLayout openCartLayout = (LinearLayout) findViewById(R.id.layout_open_cart);
        resourceHelper.with(openCartLayout).marginRight(20).marginBottom(50);
        openCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });

        ImageView openCartImage = (ImageView) findViewById(R.id.image_open_cart);
        resourceHelper.with(openCartImage).width(135).height(67);
        ImageLoader.loadResource(openCartImage, R.drawable.goods_main_btn_open_cart);

        ImageView openCartTextImage = (ImageView) findViewById(R.id.image_open_cart_text);
        resourceHelper.with(openCartTextImage).width(150).height(54).marginTop(10);
        ImageLoader.loadResource(openCartTextImage, R.drawable.goods_main_text_open_cart);

        // 呼叫客服
        LinearLayout callServiceLayout = (LinearLayout) findViewById(R.id.layout_call_service);
        resourceHelper.with(callServiceLayout).marginRight(20).marginBottom(50);
        callServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });

        ImageView callServiceImage = (ImageView) findViewById(R.id.image_call_service);
        resourceHelper.with(callServiceImage).width(108).height(129).marginLeft(20);
        ImageLoader.loadResource(callServiceImage, R.drawable.goods_main_btn_call_service);

        ImageView callServiceTextImage = (ImageView) findViewById(R.id.image_call_service_text);
        resourceHelper.with(callServiceTextImage).width(150).height(54).marginTop(10);
        ImageLoader.loadResource(callServiceTextImage, R.drawable.goods_main_text_call_service);

        // 加购物车popup弹出层
        cartPopup = (GoodsMainIntoCartPopupView) findViewById(R.id.view_cart_popup);
    }

    /**
     * Returns until loadGoods has produced goodsInfo; the comment screen then receives the whole
     * object under "GoodsInfo".
     */
    private void openComment() {
        if (goodsInfo == null) {
            return;
        }

        // 进到商品评论页
        Intent intent = new Intent(this, GoodsCommentActivity.class);
        intent.putExtra("GoodsInfo", goodsInfo);
        startActivity(intent);
    }

    /**
     * Unlike comment, detail and follow, this action does not check goodsInfo, so it works even
     * when the product never loaded.
     */
    private void callService() {
        // 聊天参数
        f sessionConfig = new f();

        // 客服appkey
        String partnerId = "YOUR_SOBOT_APP_KEY";
        sessionConfig.b(partnerId);

        // 打开聊天页
        com.sobot.chat.a_2.a(activity, sessionConfig);
    }

    private void openDetail() {
        if (goodsInfo == null) {
            return;
        }

        // 进到商品详情页
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // The id is turned into a string with + "" to match the "GoodsId" string extra, the same
        // key and type that readGoodsIdFromIntent reads here.
        intent.putExtra("GoodsId", goodsInfo.id + "");
        startActivity(intent);
    }

    /**
     * Needs no loaded product, so the cart opens even while details are loading or after a failed
     * load.
     */
    private void openCart() {
        // 进到购物车
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        startActivity(intent);
    }

    /**
     * 关注/取消关注商品
     */
    private void toggleFollow(final int att_status) {
        if (goodsInfo == null) {
            return;
        }

        // 参数
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "goods_id", goodsInfo.id);
        RequestParams.putParam(params, "att_status", att_status);

        // 关注/取消关注
        new ShopRequests.ConfirmRequest() {

            // Each request owns its own dialog, and dismiss is called from both onComplete and
            // onFinish, so whichever of them the request runs closes it.
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                // Flips the local state instead of reading the response: starting from
                // followStatus 0, the click sends att_status 1, and on success followStatus
                // becomes 1 and the selected mark is drawn.
                if (followStatus == 0) {
                    followStatus = 1;
                } else {
                    followStatus = 0;
                }

                updateFollowIcon(followStatus);
            }
        }.execute(activity, params);
    }

    /**
     * 更新关注图标
     */
    private void updateFollowIcon(int followStatus) {
        // 0 clears the image so only the button background shows; any other value draws the
        // selected mark over it.
        if (followStatus == 0) {
            ImageLoader.clearImage(followImage);
        } else {
            ImageLoader.loadResource(followImage, R.drawable.goods_main_follow_selected);
        }
    }

    /**
     * 解析Intent
     */
    private void readGoodsIdFromIntent() {
        Intent intent = getIntent();
        // A null intent leaves goodsId null, which makes loadGoods a no-op.
        if (intent == null) {
            return;
        }

        goodsId = intent.getStringExtra("GoodsId");
    }

    /**
     * 加载商品
     */
    private void loadGoods(final String goodsId) {
        // Without an id, no request is made and no dialog is shown.
        if (goodsId == null) {
            return;
        }

        // 参数
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "goods_id", goodsId);

        // 加载商品详情
        new ShopRequests.GoodsDetailRequest() {

            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(GoodsInfo response) {
                // Assigned before the null check, so a null response also drops an earlier product
                // and makes comment, detail, follow, add-to-cart and settle behave as if nothing
                // was loaded.
                goodsInfo = response;

                if (goodsInfo != null) {
                    // 名称和价格
                    nameText.setText(goodsInfo.goods_name);
                    // The price is inserted into the goods_main_price format string, so any
                    // currency sign or wording comes from resources.
                    priceText.setText(getResources().getString(R.string.goods_main_price, goodsInfo.price));

                    // 购物车弹出层
                    cartPopup.setActivity(activity);
                    cartPopup.setGoodsId(goodsInfo.id);
                    cartPopup.setPic(goodsInfo.images);
                    cartPopup.setName(goodsInfo.goods_name);
                    cartPopup.setPrice(goodsInfo.price);
                    cartPopup.setAttr(goodsInfo.typeList);
                    // The quantity goes back to 1 on each reload, including when returning from
                    // another screen.
                    cartPopup.setAmount(1);

                    // 关注状态
                    followStatus = goodsInfo.att_status;
                    updateFollowIcon(followStatus);

                    // 商品图片
                    ImageLoader.loadUrl(bookImage, goodsInfo.images);
                }
            }
        }.execute(activity, params);
    }

    /**
     * 加入购物车
     */
    private void addToCart(String selectAttr, int amount) {
        if (goodsInfo == null) {
            return;
        }

        // 参数
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "goods_id", goodsInfo.id);
        // property_ids carries the attribute id string from the popup unchanged; buy_number is the
        // chosen quantity.
        RequestParams.putParam(params, "property_ids", selectAttr);
        RequestParams.putParam(params, "buy_number", amount);

        // 加入购物车
        new ShopRequests.CartGoodsListRequest() {
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(List<CartGoodsInfo> response) {

            }
        }.execute(activity, params);
    }

    /**
     * 结算
     */
    private void settleAccounts(String selectAttr, String attrContent,int amount, String price, String sum) {
        // 进结算页
        Intent intent = new Intent(this, GoodsSettleAccountsActivity.class);
        intent.putExtra("src", "direct");
        // The total is the popup's sum as given; it is not recomputed here from price and amount.
        intent.putExtra("TotalPrice", sum);
        intent.putExtra("SettleAccountsGoodsListInfo", buildSettleInfo(selectAttr, attrContent,amount, price));
        startActivity(intent);
    }

    /**
     * 结算商品
     */
    private SettleAccountsGoodsListInfo buildSettleInfo(String selectAttr, String attrContent,int amount, String price) {
        // When goodsInfo is null, goodsList is never assigned, so the settle screen gets a list
        // object without the one-item goods list.
        SettleAccountsGoodsListInfo listInfo = new SettleAccountsGoodsListInfo();
        if (goodsInfo != null) {
            listInfo.goodsList = new ArrayList<>();
            SettleAccountsGoodsInfo info = new SettleAccountsGoodsInfo();
            info.goodsId = goodsInfo.id;
            info.goodsPic = goodsInfo.images;
            info.goodsName = goodsInfo.goods_name;
            // The unit price and attributes come from the popup choice, while the id, picture and
            // name come from the loaded product.
            info.goodsPrice = price;
            info.goodsAmount = amount;
            info.attrId = selectAttr;
            info.attrContent = attrContent;
            listInfo.goodsList.add(info);
        }

        return listInfo;
    }

    /**
     * 根据设计图高度缩放
     */
    private int scaleHeight(float height) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (height * metrics.heightPixels / 1080f + 0.5f);
    }
}
