/*
 * Groups one abstract nested request class per server call, and a screen subclasses one to receive
 * that call's outcome. A caller invokes request(context, parameter). onStart fires at once on the
 * calling thread. The matching Retrofit interface is then built from
 * RetrofitClient.getMemberService(), the call runs on the RxJava io scheduler, and its events come
 * back on the Android main thread through a BaseApiSubscriber. That subscriber passes payloads to
 * onSuccess, sends normal completion to onComplete and sends errors to onFinish after its own
 * error handling. The classes declare no fields, so instances share no state and each request call
 * makes its own independent subscription.
 */
package com.obtevio.live.api;

import android.content.Context;

import com.obtevio.live.info.AddressInfo;
import com.obtevio.live.info.AreaInfo;
import com.obtevio.live.info.CommunityTimelineInfo;
import com.obtevio.live.info.CreditInfo;
import com.obtevio.live.info.ForgetPwdInfo;
import com.obtevio.live.info.LoginInfo;
import com.obtevio.live.info.ModifyPwdInfo;
import com.obtevio.live.info.MoneyGameInfo;
import com.obtevio.live.info.MoneyGamePetInfo;
import com.obtevio.live.info.MsgInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.info.PayRecordInfo;
import com.obtevio.live.info.PortraitInfo;
import com.obtevio.live.info.RegisterInfo;
import com.obtevio.live.info.RegisterPayInfo;
import com.obtevio.live.info.RegisterPaySuccessInfo;
import com.obtevio.live.info.ShareInfo;
import com.obtevio.live.info.UserInfo;

import com.obtevio.live.init.ApiService;
import com.obtevio.live.init.BaseApiSubscriber;
import com.obtevio.live.init.ResultCallback;
import com.obtevio.live.init.ResultListener;
import com.obtevio.live.init.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import java.util.List;
import java.util.Map;

/**
 * @description 请求容器
 */
public class RequestContainer {

    //获取分享信息
    public static abstract class ShareRequest implements ResultCallback<ShareInfo> {
        /**
         * Calls UserApi.share with the parameter map exactly as given; nothing here adds, checks
         * or copies keys. Each call builds a new API proxy and a new subscriber, so calling
         * request twice on one instance runs two independent calls whose callbacks can interleave.
         * The context is passed only to the subscriber's constructor and is used for nothing else
         * in this class.
         */
        public void request(Context context, Map<String, String> parameter) {
            // Runs synchronously on the caller's thread before the subscription starts, so it
            // comes before onSuccess, onComplete and onFinish for this call.
            onStart();
            // Retrofit's create returns an implementation of the interface. subscribeOn(io) moves
            // the HTTP work off the caller's thread, and observeOn(mainThread) delivers the
            // stream's events on the Android main thread, so the overrides below receive them
            // there.
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .share(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<ShareInfo>(context) {
                        @Override
                        public void onComplete() {
                            // Qualified with ShareRequest.this because an unqualified onComplete()
                            // inside this override would call the override itself and recurse
                            // without end. The qualifier reaches the request's own callback.
                            ShareRequest.this.onComplete();
                        }

                        @Override
                        public void onData(ShareInfo data) {
                            // Passes the payload to onSuccess unchanged. The call is unqualified,
                            // so Java binds it to the innermost class that has a method of that
                            // name; the enclosing request's onSuccess is the one used when
                            // BaseApiSubscriber declares none.
                            onSuccess(data);
                        }

                        // This ending reports onFinish only, never onComplete. Together with the above,
                        // this means onComplete and onFinish each cover one of the two ways a call
                        // can end.
                        @Override
                        public void onError(Throwable e) {
                            // The subscriber's own error handling runs first and the request's
                            // onFinish runs second. Swapping these two lines would reverse that
                            // order for every subclass.
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    /**
     * 金币游戏
     * 根据游戏获取信息
     */
    public static abstract class MoneyGameFetchRequest implements ResultCallback<MoneyGameInfo> {
        /**
         * Sends the map to MoneyGameApi.restart and delivers a MoneyGameInfo. The steps from
         * onStart to the main-thread callbacks match ShareRequest, so any change to that shared
         * flow has to be repeated by hand in each class of this container.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.MoneyGameApi.class)
                    .restart(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<MoneyGameInfo>(context) {
                        @Override
                        public void onComplete() {
                            // If this qualifier were dropped, the method would call itself,
                            // because the anonymous subscriber's own onComplete is the nearest
                            // match for the name.
                            MoneyGameFetchRequest.this.onComplete();
                        }

                        @Override
                        public void onData(MoneyGameInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // onComplete and onFinish are the two terminal paths of one call, so a
                            // subclass that must undo what it did in onStart needs that cleanup in
                            // both.
                            onFinish();
                        }
                    });
        }
    }

    /**
     * 金币游戏
     * 根据房间号从服务器获取信息
     */
    public static abstract class MoneyGameQueryRequest implements ResultCallback<MoneyGameInfo> {
        /**
         * Calls MoneyGameApi.reapMoney and reads the reply as MoneyGameInfo, the same payload
         * class used by the fetch, submit, count and balance requests.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.MoneyGameApi.class)
                    .reapMoney(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<MoneyGameInfo>(context) {
                        @Override
                        public void onComplete() {
                            MoneyGameQueryRequest.this.onComplete();
                        }

                        @Override
                        public void onData(MoneyGameInfo data) {
                            // The MoneyGameInfo is handed over as the subscriber produced it;
                            // nothing is merged with earlier results or cached on this instance.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    /**
     * 金币游戏
     */
    public static abstract class CommandRequest implements ResultCallback<Object> {
        /**
         * Calls MoneyGameApi.gamePaySuccess. The result type is Object, so the subclass receives
         * an untyped payload and must test its type before casting it.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.MoneyGameApi.class)
                    .gamePaySuccess(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            // Normal completion goes to CommandRequest's own onComplete, which
                            // runs on the main thread because of the observeOn above.
                            CommandRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    /**
     * 兑换
     */
    public static abstract class PayRequest implements ResultCallback<PayInfo> {
        /**
         * Calls MoneyGameApi.getGameMoney, a MoneyGameApi method rather than a UserApi one, and
         * delivers a PayInfo. The parameter map reaches that method unchanged.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.MoneyGameApi.class)
                    .getGameMoney(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<PayInfo>(context) {
                        @Override
                        public void onComplete() {
                            PayRequest.this.onComplete();
                        }

                        @Override
                        public void onData(PayInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Because super.onError comes first, code in onFinish can rely on the
                            // base error handling having already run for this error.
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    /**
     * 金币游戏
     */
    public static abstract class MoneyGameSubmitRequest implements ResultCallback<MoneyGameInfo> {
        /**
         * Calls MoneyGameApi.useGoods with the map as given and reports a MoneyGameInfo. No flag
         * on this instance blocks an overlapping second call, so two quick calls send two requests
         * and may each reach onSuccess.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.MoneyGameApi.class)
                    .useGoods(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<MoneyGameInfo>(context) {
                        @Override
                        public void onComplete() {
                            MoneyGameSubmitRequest.this.onComplete();
                        }

                        @Override
                        public void onData(MoneyGameInfo data) {
                            // The payload goes straight to onSuccess, and this class makes no
                            // check on its contents.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    /**
     * 金币游戏
     */
    public static abstract class MoneyGameCountRequest implements ResultCallback<MoneyGameInfo> {
        /**
         * Calls MoneyGameApi.sign and reads the reply as MoneyGameInfo, using the same callback
         * order as the other money game requests.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.MoneyGameApi.class)
                    .sign(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<MoneyGameInfo>(context) {
                        @Override
                        public void onComplete() {
                            // Qualified call to the outer request; an unqualified one would
                            // re-enter this override.
                            MoneyGameCountRequest.this.onComplete();
                        }

                        @Override
                        public void onData(MoneyGameInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    /**
     * 金币游戏
     * 根据游戏下金币
     */
    public static abstract class MoneyGameBalanceRequest implements ResultCallback<MoneyGameInfo> {
        /**
         * Calls MoneyGameApi.queryUserGameAccount and delivers the reply as MoneyGameInfo, the
         * same type as the other money game queries.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.MoneyGameApi.class)
                    .queryUserGameAccount(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<MoneyGameInfo>(context) {
                        @Override
                        public void onComplete() {
                            MoneyGameBalanceRequest.this.onComplete();
                        }

                        @Override
                        public void onData(MoneyGameInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Reached only on the error path, after the base subscriber's
                            // handling.
                            onFinish();
                        }
                    });
        }
    }

    //金币游戏获取精灵
    public static abstract class MoneyGamePetRequest implements ResultCallback<MoneyGamePetInfo> {
        /**
         * Same flow as ShareRequest, against MoneyGameApi.getMoneyGamePet.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            // Invokes MoneyGameApi.getUserAccount, and its payload is typed as MoneyGamePetInfo.
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.MoneyGameApi.class)
                    .getUserAccount(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<MoneyGamePetInfo>(context) {
                        @Override
                        public void onComplete() {
                            MoneyGamePetRequest.this.onComplete();
                        }

                        @Override
                        public void onData(MoneyGamePetInfo data) {
                            // The MoneyGamePetInfo reaches onSuccess unchanged and on the main
                            // thread.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //金币游戏选择精灵
    public static abstract class MoneyGamePetAddRequest implements ResultCallback<MoneyGamePetInfo> {
        /**
         * Calls MoneyGameApi.addUserAccount. Its reply is typed MoneyGamePetInfo, the same class
         * MoneyGamePetRequest delivers, so subclasses of both read one payload class.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.MoneyGameApi.class)
                    .addUserAccount(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<MoneyGamePetInfo>(context) {
                        @Override
                        public void onComplete() {
                            MoneyGamePetAddRequest.this.onComplete();
                        }

                        @Override
                        public void onData(MoneyGamePetInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The error ends with onFinish alone, matching the other requests
                            // here.
                            onFinish();
                        }
                    });
        }
    }

    //上传请求
    public static abstract class PropertyRequest implements ResultListener<Object> {
        /**
         * Implements ResultListener, not ResultCallback, and takes a map whose values are RequestBody
         * rather than String, so it cannot share a parameter map with the other requests. The map
         * goes to UploadApi.property unchanged. The callback order is the same as ShareRequest.
         */
        public void request(Context context, Map<String, RequestBody> parameter) {
            onStart();
            // Posts to UploadApi.uploadErrorText. The RequestBody values are built by the caller;
            // this class creates none of them, so the content type and bytes of each part are
            // fixed before request is called.
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UploadApi.class)
                    .uploadErrorText(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            PropertyRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            // The reply is an untyped Object, as with the other upload requests,
                            // so any cast is left to the subclass.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //发布空间动态
    public static abstract class SpaceUploadRequest implements ResultListener<Object> {
        /**
         * Same shape as PropertyRequest, but calls UploadApi.uploadSpace.
         */
        public void request(Context context, Map<String, RequestBody> parameter) {
            onStart();
            // Sends the RequestBody map to UploadApi.uploadSpace. The reply is untyped, and
            // threading and callback order match the other uploads.
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UploadApi.class)
                    .uploadSpace(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            SpaceUploadRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On failure only onFinish runs, so any state set in onStart for the
                            // upload has to be reset there as well as in onComplete.
                            onFinish();
                        }
                    });
        }
    }

    //上传属性请求
    public static abstract class PropertyUpdateRequest implements ResultListener<Object> {
        /**
         * Same shape as PropertyRequest, but calls UploadApi.updateProperty. It also uses
         * ResultListener and RequestBody map values.
         */
        public void request(Context context, Map<String, RequestBody> parameter) {
            onStart();
            // Sends the RequestBody map to UploadApi.uploadHeadImage and hands the untyped reply
            // to onSuccess.
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UploadApi.class)
                    .uploadHeadImage(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            PropertyUpdateRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //获取地址列表
    public static abstract class AddressListRequest implements ResultCallback<List<AddressInfo>> {
        /**
         * Calls UserApi.removeAddress and reads its reply as a List<AddressInfo>.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .removeAddress(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<AddressInfo>>(context) {
                        @Override
                        public void onComplete() {
                            AddressListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<AddressInfo> data) {
                            // The list is passed on with no empty or null check, so subclasses
                            // must handle an empty list themselves.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //获取邮寄地址列表
    public static abstract class AddressSearchRequest implements ResultCallback<List<AddressInfo>> {
        /**
         * Calls UserApi.alterAddressList. The reply is typed List<AddressInfo>, the same element
         * class AddressListRequest delivers.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .alterAddressList(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<AddressInfo>>(context) {
                        @Override
                        public void onComplete() {
                            AddressSearchRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<AddressInfo> data) {
                            // The list is delivered as received; no sorting or filtering takes
                            // place in this class.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //按键请求盒
    public static abstract class SimpleActionRequest implements ResultCallback<Object> {
        /**
         * Calls UserApi.saveOrUpdateAddress and reports an untyped Object, so the subclass decides
         * how to read the reply.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .saveOrUpdateAddress(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            SimpleActionRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //获取地区列表
    public static abstract class AreaListRequest implements ResultCallback<List<AreaInfo>> {
        /**
         * Calls UserApi.alterAddress and reads the reply as List<AreaInfo>.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .alterAddress(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<AreaInfo>>(context) {
                        @Override
                        public void onComplete() {
                            AreaListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<AreaInfo> data) {
                            // The area list is handed over unchanged, with no empty or null check
                            // here.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //账户流水列表
    public static abstract class CreditListRequest implements ResultCallback<List<CreditInfo>> {
        /**
         * Calls UserApi.selectCreditInfo and delivers a List<CreditInfo>.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .selectCreditInfo(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<CreditInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CreditListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CreditInfo> data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //账户流水
    public static abstract class CreditRequest implements ResultCallback<CreditInfo> {
        /**
         * Calls UserApi.selectCreditNumber. Its result uses the same CreditInfo class as
         * CreditListRequest, but it is declared as a single object rather than a list.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .selectCreditNumber(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<CreditInfo>(context) {
                        @Override
                        public void onComplete() {
                            CreditRequest.this.onComplete();
                        }

                        @Override
                        public void onData(CreditInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //支付记录列表
    public static abstract class PayRecordListRequest implements ResultCallback<List<PayRecordInfo>> {
        /**
         * Calls UserApi.querySpendMessage and delivers a List<PayRecordInfo>. Any paging keys go
         * in the map, since this class adds none.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .querySpendMessage(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<PayRecordInfo>>(context) {
                        @Override
                        public void onComplete() {
                            PayRecordListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<PayRecordInfo> data) {
                            // The records reach onSuccess exactly as received.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //消息列表
    public static abstract class MsgListRequest implements ResultCallback<List<MsgInfo>> {
        /**
         * Calls UserApi.queryMessage and delivers a List<MsgInfo>.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .queryMessage(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<MsgInfo>>(context) {
                        @Override
                        public void onComplete() {
                            MsgListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<MsgInfo> data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Like every request here, a failure ends with the base handling and
                            // then onFinish, not onComplete.
                            onFinish();
                        }
                    });
        }
    }

    //空间动态
    public static abstract class SpaceListRequest implements ResultCallback<List<CommunityTimelineInfo>> {
        /**
         * Same flow as MsgListRequest, against UserApi.querySpace, delivering the list unchanged.
         */
        public void request(Context context, Map<String, String> parameter) {
            // onStart fires even when the subscription fails at once, so for a failed call
            // onFinish is the only closing callback a subclass gets.
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .querySpace(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<CommunityTimelineInfo>>(context) {
                        @Override
                        public void onComplete() {
                            SpaceListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CommunityTimelineInfo> data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //修改密码
    public static abstract class ModifyPwdRequest implements ResultCallback<ModifyPwdInfo> {
        /**
         * Calls UserApi.changePwd and delivers a ModifyPwdInfo. The map is sent as given, so any
         * encoding of its values is the caller's job.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .changePwd(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<ModifyPwdInfo>(context) {
                        @Override
                        public void onComplete() {
                            ModifyPwdRequest.this.onComplete();
                        }

                        @Override
                        public void onData(ModifyPwdInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //提交默认地址
    public static abstract class SubmitRequest implements ResultCallback<Object> {
        /**
         * Calls UserApi.alterHeadImage and hands an untyped Object reply to onSuccess.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .alterHeadImage(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            SubmitRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //头像列表
    public static abstract class PortraitListRequest implements ResultCallback<List<PortraitInfo>> {
        /**
         * Calls UserApi.getHeadImages and delivers a List<PortraitInfo>.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .getHeadImages(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<List<PortraitInfo>>(context) {
                        @Override
                        public void onComplete() {
                            PortraitListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<PortraitInfo> data) {
                            // The portrait list is passed on without checks or copying in this
                            // class.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //获取用户信息
    public static abstract class UserRequest implements ResultCallback<UserInfo> {
        /**
         * Calls UserApi.updateUserInfo and reads the reply as UserInfo, the same type
         * UserProfileRequest delivers.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .updateUserInfo(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<UserInfo>(context) {
                        @Override
                        public void onComplete() {
                            UserRequest.this.onComplete();
                        }

                        @Override
                        public void onData(UserInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    /*删除收件地址*/
    public static abstract class DeleteRequest implements ResultCallback<Object> {
        /**
         * Calls UserApi.feedBack and delivers an untyped Object, so the subclass checks the
         * reply's type itself.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .feedBack(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            DeleteRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }



    /*用户个人信息*/
    public static abstract class UserProfileRequest implements ResultCallback<UserInfo> {
        /**
         * Calls UserApi.getUserInfo and reads the reply as UserInfo.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .getUserInfo(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<UserInfo>(context) {
                        @Override
                        public void onComplete() {
                            UserProfileRequest.this.onComplete();
                        }

                        @Override
                        public void onData(UserInfo data) {
                            // The UserInfo arrives on the main thread, so a subclass can apply it
                            // to views directly.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //忘记密码
    public static abstract class ForgetPwdRequest implements ResultCallback<ForgetPwdInfo> {
        /**
         * Calls UserApi.retrievePassword and delivers a ForgetPwdInfo; the map reaches that method
         * unchanged.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .retrievePassword(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<ForgetPwdInfo>(context) {
                        @Override
                        public void onComplete() {
                            ForgetPwdRequest.this.onComplete();
                        }

                        @Override
                        public void onData(ForgetPwdInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //支付成功确认
    public static abstract class RegisterPaySuccessRequest implements ResultCallback<RegisterPaySuccessInfo> {
        /**
         * Calls UserApi.paySuccess and delivers a RegisterPaySuccessInfo.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .paySuccess(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<RegisterPaySuccessInfo>(context) {
                        @Override
                        public void onComplete() {
                            RegisterPaySuccessRequest.this.onComplete();
                        }
                        // The payload reaches onSuccess unchanged; the overrides follow the same
                        // pattern as the other requests.
                        @Override
                        public void onData(RegisterPaySuccessInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //注册
    public static abstract class RegisterRequest implements ResultCallback<RegisterInfo> {
        /**
         * Calls UserApi.register and delivers a RegisterInfo. Two overlapping calls on one
         * instance send two registrations, since nothing here blocks a second call.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .register(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<RegisterInfo>(context) {
                        @Override
                        public void onComplete() {
                            RegisterRequest.this.onComplete();
                        }

                        @Override
                        public void onData(RegisterInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //登录
    public static abstract class LoginRequest implements ResultCallback<LoginInfo> {
        /**
         * Calls UserApi.login and delivers a LoginInfo.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .login(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<LoginInfo>(context) {
                        @Override
                        public void onComplete() {
                            LoginRequest.this.onComplete();
                        }

                        @Override
                        public void onData(LoginInfo data) {
                            // Nothing from the LoginInfo is stored here; keeping any of it is left
                            // to the subclass's onSuccess.
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //绑定手机，绑定邀请码，绑定地址，绑定邮箱
    public static abstract class BindRequest implements ResultCallback<Object> {
        /**
         * Calls UserApi.phoneVerify whatever the map holds. Nothing here switches to a different
         * endpoint based on the keys, so every kind of binding a caller sends goes to that one
         * method.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .phoneVerify(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            BindRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onFinish();
                        }
                    });
        }
    }

    //支付
    public static abstract class RegisterPayRequest implements ResultCallback<RegisterPayInfo> {
        /**
         * Calls UserApi.payPrice and delivers a RegisterPayInfo; the map is forwarded as given.
         */
        public void request(Context context, Map<String, String> parameter) {
            onStart();
            RetrofitClient.getMemberService()
                    .create(ApiService.AccountModule.UserApi.class)
                    .payPrice(parameter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<RegisterPayInfo>(context) {
                        @Override
                        public void onComplete() {
                            RegisterPayRequest.this.onComplete();
                        }

                        @Override
                        public void onData(RegisterPayInfo data) {
                            onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Last step of the error path, after the subscriber's own handling,
                            // ending this call with onFinish.
                            onFinish();
                        }
                    });
        }
    }


}
