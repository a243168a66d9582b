/*
 * Wraps each shop and after-sale server endpoint in an abstract request class that a caller
 * subclasses to receive one call's result. Every execute method calls onStart on the caller's
 * thread, gets GoodsApi or AfterSaleApi from RetrofitClient.getMallService(), passes the caller's
 * map to one endpoint, runs the call on the RxJava IO scheduler and delivers results on the
 * Android main thread. A BaseApiSubscriber forwards data to onSuccess and completion to
 * onComplete, and on failure lets the base class handle the error before calling onFinish. The
 * request classes hold no fields and never call one another, so the caller chains them. Most take
 * a String-to-String map; the two that implement ResultListener take RequestBody values.
 */
package com.obtevio.live.api;

import android.content.Context;

import com.obtevio.live.info.CartGoodsInfo;
import com.obtevio.live.info.CartInfo;
import com.obtevio.live.info.ExpressInfo;
import com.obtevio.live.info.GoodsAttrInfo;
import com.obtevio.live.info.GoodsCommentResultInfo;
import com.obtevio.live.info.GoodsFollowInfo;
import com.obtevio.live.info.GoodsInfo;
import com.obtevio.live.info.MyOrderInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.info.PostSaleDetailInfo;
import com.obtevio.live.info.PostSaleInfo;
import com.obtevio.live.init.BaseApiSubscriber;
import com.obtevio.live.init.ResultCallback;
import com.obtevio.live.init.ResultListener;
import com.obtevio.live.init.RetrofitClient;
import com.obtevio.live.init.ApiService.ShopModule.AfterSaleApi;
import com.obtevio.live.init.ApiService.ShopModule.GoodsApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import java.util.List;
import java.util.Map;

/**
 * 电商部分请求
 */

public class ShopRequests {

    /**
     * Sends the map to getGoodsByCategory on GoodsApi and yields a List<GoodsInfo>. The
     * ResultCallback methods invoked here are defined by the subclass or the interface; execute
     * only decides when each one runs. GoodsListRequest yields the same list type, so one list
     * handler can take results from either class.
     */
    public static abstract class GoodsSearchRequest implements ResultCallback<List<GoodsInfo>> {
        public void execute(Context context, Map<String, String> map) {
            // onStart runs synchronously on whichever thread called execute and returns before the
            // request is subscribed, so it comes before every callback from this call, even when
            // the response arrives quickly.
            onStart();
            // The mall service is asked for a GoodsApi on every execute call and nothing is cached
            // in the request object. The map goes to the endpoint unchanged, with no check for
            // null or empty, so the keys the server needs are set by the endpoint. subscribeOn
            // moves the call onto the IO scheduler, and observeOn brings each callback below back
            // to the Android main thread, where views may be updated.
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .getGoodsByCategory(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<GoodsInfo>>(context) {
                        @Override
                        public void onComplete() {
                            // In this file, the request's onComplete is reached only here. Keep the
                            // GoodsSearchRequest.this qualifier: inside the anonymous subscriber,
                            // an unqualified onComplete would first be looked up in
                            // BaseApiSubscriber and its supertypes before reaching the enclosing
                            // request.
                            GoodsSearchRequest.this.onComplete();
                        }

                        // The subscriber's type argument must match both the endpoint's result
                        // type and ResultCallback's type argument, or onSuccess below would not
                        // compile. Keep all three in step when changing the result type.
                        @Override
                        public void onData(List<GoodsInfo> goodsInfos) {
                            // Whatever BaseApiSubscriber passes to onData goes straight to
                            // onSuccess with no filtering, so an empty list reaches the caller as
                            // an empty list.
                            GoodsSearchRequest.this.onSuccess(goodsInfos);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // super.onError(e) runs before this request's onFinish, so whatever the base
                            // subscriber does with the error has already happened when the
                            // caller's onFinish runs. Putting onFinish first would reverse that
                            // order. Every request in this file uses the same order.
                            super.onError(e);
                            // Within this file onFinish is reached only from onError. A successful
                            // call ends with onSuccess and onComplete, so work placed only in
                            // onFinish does not run after success, at least not from this class.
                            GoodsSearchRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * Sends the map to searchGoods on GoodsApi, while GoodsSearchRequest calls getGoodsByCategory.
     * Both yield List<GoodsInfo> and share the same callback order: onStart, then onSuccess and
     * onComplete, or onFinish after an error.
     */
    public static abstract class GoodsListRequest implements ResultCallback<List<GoodsInfo>> {
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .searchGoods(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<GoodsInfo>>(context) {
                        // This override replaces BaseApiSubscriber's onComplete outright, because
                        // super is not called here as it is in onError. Whatever the base class
                        // would do on completion does not happen for this request; the same holds
                        // for every request in this file.
                        @Override
                        public void onComplete() {
                            GoodsListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<GoodsInfo> goodsInfos) {
                            GoodsListRequest.this.onSuccess(goodsInfos);
                        }

                        // The caller learns of a failure only through onFinish, which takes no
                        // arguments. The Throwable itself goes only to BaseApiSubscriber.onError,
                        // so a subclass cannot inspect the error from here.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            GoodsListRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：获取购物车列表商品
     */
    public static abstract class CartGoodsListRequest implements ResultCallback<List<CartGoodsInfo>> {

        /**
         * Sends the map to toBuyCart on GoodsApi and yields a List<CartGoodsInfo>. The cart
         * requests that follow yield a single CartInfo instead, so results from this class need a
         * separate handler.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .toBuyCart(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<CartGoodsInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CartGoodsListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CartGoodsInfo> list) {
                            // The list is handed to onSuccess as the subscriber received it; this
                            // class neither copies nor sorts it.
                            CartGoodsListRequest.this.onSuccess(list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            CartGoodsListRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：购物车增加删减
     */
    public static abstract class CartAddRequest implements ResultCallback<CartInfo> {

        /**
         * Sends the map to updateBuyCart on GoodsApi and yields one CartInfo. CartUpdateRequest
         * and CartRequest yield the same CartInfo type, so one handler can refresh the cart from
         * any of the three.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .updateBuyCart(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<CartInfo>(context) {
                        @Override
                        public void onComplete() {
                            CartAddRequest.this.onComplete();
                        }

                        @Override
                        public void onData(CartInfo info) {
                            // onSuccess gets the CartInfo exactly as BaseApiSubscriber passes it;
                            // no field of it is read or changed in this class.
                            CartAddRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            CartAddRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：购物车批量删除
     */
    public static abstract class CartUpdateRequest implements ResultCallback<CartInfo> {

        /**
         * Sends the map to deleteBuyCart on GoodsApi. Like CartAddRequest it yields a CartInfo,
         * and both share the error path that ends in onFinish.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .deleteBuyCart(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<CartInfo>(context) {
                        @Override
                        public void onComplete() {
                            CartUpdateRequest.this.onComplete();
                        }

                        @Override
                        public void onData(CartInfo info) {
                            CartUpdateRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            CartUpdateRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：查询全部购物车
     */
    public static abstract class CartRequest implements ResultCallback<CartInfo> {

        /**
         * Sends the map to queryAllBuyCart on GoodsApi and yields a CartInfo. The class keeps no
         * copy of the cart between calls, so each execute fetches it again.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .queryAllBuyCart(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<CartInfo>(context) {
                        @Override
                        public void onComplete() {
                            CartRequest.this.onComplete();
                        }

                        @Override
                        public void onData(CartInfo info) {
                            CartRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            CartRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * Calls createOrder and yields a PayInfo. PayStatusRequest and OrderPayRequest return the same
     * PayInfo type from directPay and directPayment, so a PayInfo handler can serve all three.
     */
    public static abstract class PayQueryRequest implements ResultCallback<PayInfo> {
        /**
         * execute keeps no flag between calls, so each call sends createOrder again with whatever
         * map it is given. Two calls on one instance make two requests, and both report to the
         * same callbacks.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .createOrder(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<PayInfo>(context) {
                        @Override
                        public void onComplete() {
                            PayQueryRequest.this.onComplete();
                        }

                        @Override
                        public void onData(PayInfo info) {
                            PayQueryRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            PayQueryRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * Holds no fields. Each execute builds a fresh BaseApiSubscriber, so one instance can be
     * reused; results of overlapping calls reach the same callbacks in the order their responses
     * arrive on the main thread.
     */
    public static abstract class PayStatusRequest implements ResultCallback<PayInfo> {
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .directPay(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<PayInfo>(context) {
                        @Override
                        public void onComplete() {
                            PayStatusRequest.this.onComplete();
                        }

                        @Override
                        public void onData(PayInfo info) {
                            PayStatusRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            PayStatusRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：支付宝支付成功回调
     */
    public static abstract class FeedbackRequest implements ResultCallback<Object> {
        /**
         * Sends the map to alipaySuccess on GoodsApi. The result is typed Object, so onSuccess
         * gets whatever BaseApiSubscriber passes with no shape known here; a caller that needs
         * fields from it must cast it itself.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .alipaySuccess(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            FeedbackRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object info) {
                            FeedbackRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            FeedbackRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：查询该当前用户的订单信息集合
     */
    public static abstract class MyOrderListRequest implements ResultCallback<List<MyOrderInfo>> {
        /**
         * Sends the map to queryAllOrderInfo on GoodsApi and yields a List<MyOrderInfo>.
         * MyOrderRequest yields a single MyOrderInfo from queryOrderItem, so the element type is
         * shared between the list and detail calls.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .queryAllOrderInfo(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<MyOrderInfo>>(context) {
                        @Override
                        public void onComplete() {
                            MyOrderListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<MyOrderInfo> list) {
                            MyOrderListRequest.this.onSuccess(list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            MyOrderListRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * Sends the map to verifyReceive on GoodsApi. The Object result is forwarded to onSuccess
     * untouched; callers that only need to know the call succeeded can ignore it.
     */
    public static abstract class ReviewRequest implements ResultCallback<Object> {
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .verifyReceive(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            ReviewRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object info) {
                            ReviewRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ReviewRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：删除待支付订单
     */
    public static abstract class RefundRequest implements ResultCallback<Object> {
        /**
         * Sends the map to removeOrder on GoodsApi and yields an Object. As with every request
         * here, no retry is attempted after an error; the caller must call execute again.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .removeOrder(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            RefundRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object info) {
                            RefundRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            RefundRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * Sends the map to queryAllEvaluate on GoodsApi. The result is one GoodsCommentResultInfo
     * rather than a list, so any list of comments sits inside that object.
     */
    public static abstract class GoodsCommentRequest implements ResultCallback<GoodsCommentResultInfo> {

        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .queryAllEvaluate(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<GoodsCommentResultInfo>(context) {
                        @Override
                        public void onComplete() {
                            GoodsCommentRequest.this.onComplete();
                        }

                        @Override
                        public void onData(GoodsCommentResultInfo info) {
                            GoodsCommentRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            GoodsCommentRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：查询订单详情信息
     */
    public static abstract class MyOrderRequest implements ResultCallback<MyOrderInfo> {

        /**
         * Sends the map to queryOrderItem on GoodsApi and yields one MyOrderInfo, the same type as
         * the elements that MyOrderListRequest returns.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .queryOrderItem(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<MyOrderInfo>(context) {
                        @Override
                        public void onComplete() {
                            MyOrderRequest.this.onComplete();
                        }

                        @Override
                        public void onData(MyOrderInfo info) {
                            MyOrderRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            MyOrderRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * Calls directPayment and yields a PayInfo.
     */
    public static abstract class OrderPayRequest implements ResultCallback<PayInfo> {
        /**
         * Runs on the same threads as the other payment requests: the call on the IO scheduler,
         * then onSuccess or onFinish on the main thread. A handler that starts a payment step from
         * the PayInfo may therefore touch views directly.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .directPayment(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<PayInfo>(context) {
                        @Override
                        public void onComplete() {
                            OrderPayRequest.this.onComplete();
                        }

                        @Override
                        public void onData(PayInfo info) {
                            OrderPayRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            OrderPayRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：再次购买，订单该订单的商品添加至购物车
     */
    public static abstract class CancelRequest implements ResultCallback<Object> {
        /**
         * Sends the map to buyAgain on GoodsApi and yields an Object. Select the class by the
         * endpoint it calls; the shared request shape gives no other hint of what the server does.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .buyAgain(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            CancelRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object info) {
                            CancelRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            CancelRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：查询该分类下的商品分类集合
     */
    public static abstract class GoodsAttrRequest implements ResultCallback<GoodsAttrInfo> {
        /**
         * Sends the map to searchCategory on GoodsApi and yields one GoodsAttrInfo.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .searchCategory(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<GoodsAttrInfo>(context) {
                        @Override
                        public void onComplete() {
                            GoodsAttrRequest.this.onComplete();
                        }

                        @Override
                        public void onData(GoodsAttrInfo info) {
                            GoodsAttrRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            GoodsAttrRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：查询当前物流信息
     */
    public static abstract class ExpressRequest implements ResultCallback<ExpressInfo> {
        /**
         * Sends the map to alterLogistics on GoodsApi and yields one ExpressInfo.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .alterLogistics(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<ExpressInfo>(context) {
                        @Override
                        public void onComplete() {
                            ExpressRequest.this.onComplete();
                        }

                        @Override
                        public void onData(ExpressInfo info) {
                            ExpressRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ExpressRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：对待下单的商品进行关注操作
     */
    public static abstract class ConfirmRequest implements ResultCallback<Object> {
        /**
         * Sends the map to addAttention on GoodsApi and yields an Object. GoodsFollowRequest calls
         * updateAttention instead and yields a List<GoodsFollowInfo>, so the two are not
         * interchangeable even though their Chinese comments match.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .addAttention(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            ConfirmRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object info) {
                            ConfirmRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ConfirmRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：通过商品id获取商品详情
     */
    public static abstract class GoodsDetailRequest implements ResultCallback<GoodsInfo> {
        /**
         * Sends the map to selectGoodsDetail on GoodsApi and yields one GoodsInfo, the same type
         * that the two goods-list requests return as list elements.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .selectGoodsDetail(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<GoodsInfo>(context) {
                        @Override
                        public void onComplete() {
                            GoodsDetailRequest.this.onComplete();
                        }

                        @Override
                        public void onData(GoodsInfo goodsInfos) {
                            GoodsDetailRequest.this.onSuccess(goodsInfos);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            GoodsDetailRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * Sends the map to selectAttention on GoodsApi and yields a List<GoodsFollowInfo>.
     * GoodsFollowRequest returns the same list type, so one handler can show either result.
     */
    public static abstract class GoodsFollowPageRequest implements ResultCallback<List<GoodsFollowInfo>> {
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .selectAttention(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<GoodsFollowInfo>>(context) {
                        @Override
                        public void onComplete() {
                            GoodsFollowPageRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<GoodsFollowInfo> infos) {
                            GoodsFollowPageRequest.this.onSuccess(infos);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            GoodsFollowPageRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：对待下单的商品进行关注操作
     */
    public static abstract class GoodsFollowRequest implements ResultCallback<List<GoodsFollowInfo>> {
        /**
         * Sends the map to updateAttention on GoodsApi. It yields a List<GoodsFollowInfo>, not the
         * Object that ConfirmRequest returns from addAttention.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .updateAttention(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<GoodsFollowInfo>>(context) {
                        @Override
                        public void onComplete() {
                            GoodsFollowRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<GoodsFollowInfo> infos) {
                            GoodsFollowRequest.this.onSuccess(infos);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            GoodsFollowRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：查询可申请退货商品
     */
    public static abstract class PostSaleQueryRequest implements ResultCallback<List<PostSaleInfo>> {
        /**
         * From here the requests ask the mall service for AfterSaleApi rather than GoodsApi; only
         * the interface and method change, and the threading and callback order stay the same.
         * This one calls fetchReceivableGoods and yields a List<PostSaleInfo>.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(AfterSaleApi.class)
                    .fetchReceivableGoods(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<PostSaleInfo>>(context) {
                        @Override
                        public void onComplete() {
                            PostSaleQueryRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<PostSaleInfo> info) {
                            PostSaleQueryRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            PostSaleQueryRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * Sends the map to cancelAfterSale on AfterSaleApi. It yields a List<PostSaleInfo>, the same
     * type as PostSaleQueryRequest, so one list handler can take either result.
     */
    public static abstract class PostSaleListRequest implements ResultCallback<List<PostSaleInfo>> {
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(AfterSaleApi.class)
                    .cancelAfterSale(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<PostSaleInfo>>(context) {
                        @Override
                        public void onComplete() {
                            PostSaleListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<PostSaleInfo> info) {
                            PostSaleListRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            PostSaleListRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：查询退货商品详情
     */
    public static abstract class PostSaleDetailRequest implements ResultCallback<PostSaleDetailInfo> {
        /**
         * Sends the map to queryAfterSaleDetail on AfterSaleApi and yields one PostSaleDetailInfo.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(AfterSaleApi.class)
                    .queryAfterSaleDetail(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<PostSaleDetailInfo>(context) {
                        @Override
                        public void onComplete() {
                            PostSaleDetailRequest.this.onComplete();
                        }

                        @Override
                        public void onData(PostSaleDetailInfo info) {
                            PostSaleDetailRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            PostSaleDetailRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * Sends the map to applyEvaluate on AfterSaleApi and yields an Object that is passed to
     * onSuccess unread.
     */
    public static abstract class DeleteRequest implements ResultCallback<Object> {
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(AfterSaleApi.class)
                    .applyEvaluate(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            DeleteRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object info) {
                            DeleteRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            DeleteRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：微信支付成功回调
     */
    public static abstract class UpdateRequest implements ResultCallback<Object> {
        /**
         * Sends the map to wxPaySuccess on GoodsApi. Its shape matches FeedbackRequest, which
         * calls alipaySuccess; both yield an Object that this class does not inspect.
         */
        public void execute(Context context, Map<String, String> map) {
            onStart();
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .wxPaySuccess(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            UpdateRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object shopInfo) {
                            UpdateRequest.this.onSuccess(shopInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            UpdateRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：创建、上传商品评价
     */
    public static abstract class SubmitListRequest implements ResultListener<Object> {
        /**
         * Unlike most requests here, this one implements ResultListener rather than
         * ResultCallback, and its map values are RequestBody rather than String. A Map<String, String>
         * built for the other requests cannot be passed in. The map goes to evaluateGoods on
         * GoodsApi.
         */
        public void execute(Context context, Map<String, RequestBody> map) {
            // onStart, onSuccess, onComplete and onFinish are resolved through ResultListener
            // here, not ResultCallback. The call order stays the same: onStart returns before
            // evaluateGoods is subscribed.
            onStart();
            // Each RequestBody carries its own content and media type, so the caller builds every
            // value before calling execute. The map goes to evaluateGoods unchanged, with no check
            // for null or empty.
            RetrofitClient.getMallService()
                    .create(GoodsApi.class)
                    .evaluateGoods(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            SubmitListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object info) {
                            SubmitListRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // As in the String-map requests, failure reaches the caller only
                            // through onFinish, after BaseApiSubscriber.onError has run.
                            SubmitListRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 接口回调：申请售后
     */
    public static abstract class SubmitRequest implements ResultListener<Object> {
        /**
         * Like SubmitListRequest, this implements ResultListener and takes RequestBody map values. The
         * call goes to applyAfterSale on AfterSaleApi, not GoodsApi.
         */
        public void execute(Context context, Map<String, RequestBody> map) {
            // Resolved through ResultListener like SubmitListRequest; onStart runs on the calling
            // thread before applyAfterSale is subscribed.
            onStart();
            // AfterSaleApi is obtained fresh for this call, and the RequestBody map is passed to
            // applyAfterSale as given. The response is then delivered on the Android main thread.
            RetrofitClient.getMallService()
                    .create(AfterSaleApi.class)
                    .applyAfterSale(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            SubmitRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object info) {
                            SubmitRequest.this.onSuccess(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Ends the error path for this request; nothing here resends the
                            // upload, so the caller must rebuild the RequestBody map if it
                            // retries.
                            SubmitRequest.this.onFinish();
                        }
                    });
        }
    }

}
