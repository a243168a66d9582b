/*
 * Wraps each course, college and app-version endpoint of the remote API in an abstract callback
 * class whose request method drives one call from start to finish. A request calls the caller's
 * onStart hook, builds the matching Retrofit interface from RetrofitClient.getClassService(),
 * passes the params map to a single endpoint method, runs the call on the RxJava IO scheduler and
 * delivers results on the Android main thread. A BaseApiSubscriber bound to the given Context
 * relays the stream back: payloads go to onSuccess, completion to onComplete, and errors first to
 * BaseApiSubscriber's own handling and then to onFinish. The classes hold no fields, so nothing is
 * shared between request classes or between calls; subclasses supply the ResultCallback hooks.
 */
package com.obtevio.live.api;

import android.content.Context;

import com.obtevio.live.info.ApkVersionInfo;
import com.obtevio.live.info.ChargeCourseShareInfo;
import com.obtevio.live.info.CollegeCategoryInfo;
import com.obtevio.live.info.CollegeInfo;
import com.obtevio.live.info.CourseBuyRecordInfo;
import com.obtevio.live.info.CourseFailRecordInfo;
import com.obtevio.live.info.CourseGroupDetailInfo;
import com.obtevio.live.info.CourseGroupInfo;
import com.obtevio.live.info.CourseGroupRecordInfo;
import com.obtevio.live.info.CourseInfo;
import com.obtevio.live.info.CourseWatchRecordInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.init.ApiService;
import com.obtevio.live.init.BaseApiSubscriber;
import com.obtevio.live.init.ResultCallback;
import com.obtevio.live.init.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 描述：课程相关请求
 */
public class CourseRequests {



    /**************************** 课程模块 **************************************************/
    /**
     * 课程列表请求
     */
    public static abstract class CourseListRequest implements ResultCallback<List<CourseInfo>> {
        /**
         * Starts one call to selectChargeCourseByEduId and passes the caller's params through
         * unchanged and unchecked. The method returns at once, and the list arrives later through
         * the hooks. A success, as relayed by BaseApiSubscriber, runs onStart, then onSuccess with
         * the list, then onComplete. A failure runs onStart, then BaseApiSubscriber's error
         * handling, then onFinish.
         */
        public void request(Context context, Map<String, String> params) {
            // onStart runs synchronously on the calling thread before the stream is even built. It
            // is therefore the first hook of every request, and it fires even when the call later
            // fails.
            onStart();
            // A new CourseApi proxy is created from the client on every call.
            // subscribeOn(Schedulers.io()) keeps the network work off the caller's thread.
            // observeOn(AndroidSchedulers.mainThread()) makes every hook below run on the main
            // thread, so subclasses may update views from them directly.
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    selectChargeCourseByEduId(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CourseInfo>>(context) {
                        @Override
                        public void onComplete() {
                            // The outer-class qualifier is required. An unqualified onComplete()
                            // here would call this anonymous subscriber's own onComplete and
                            // recurse without end, instead of reaching the caller's hook.
                            CourseListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CourseInfo> data) {
                            // The payload goes to onSuccess exactly as BaseApiSubscriber delivers
                            // it. An empty list is not filtered here and reaches the caller as an
                            // empty list.
                            CourseListRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // super.onError runs first, so BaseApiSubscriber's own error handling
                            // is done before the caller's onFinish is called.
                            super.onError(t);
                            // The failure path ends with onFinish, not onComplete. RxJava delivers
                            // either onError or onComplete to a subscriber, so for a given stream
                            // only one of these two relays runs.
                            CourseListRequest.this.onFinish();
                        }
                    });
        }
    }


    /**
     * 课程所有相关
     */
    public static abstract class CourseAllRequest implements ResultCallback<List<CourseInfo>> {
        /**
         * Follows the same flow as CourseListRequest but calls selectFreeCourse. It also yields
         * List<CourseInfo>, so callers get the same element type from both endpoints.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    selectFreeCourse(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CourseInfo>>(context) {
                        @Override
                        public void onComplete() {
                            // Qualified with CourseAllRequest.this so that the caller's hook runs
                            // and not this subscriber's own onComplete.
                            CourseAllRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CourseInfo> data) {
                            CourseAllRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // The error path closes with onFinish after the base handling, in the
                            // same order as every other request here.
                            CourseAllRequest.this.onFinish();
                        }
                    });
        }
    }


    /**
     * 课程详情请求
     */
    public static abstract class CourseDetailRequest implements ResultCallback<CourseInfo> {
        /**
         * Fetches a single CourseInfo from getCourseDetailByCourseId. Unlike the list requests,
         * onSuccess receives one object rather than a collection.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    getCourseDetailByCourseId(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<CourseInfo>(context) {
                        @Override
                        public void onComplete() {
                            CourseDetailRequest.this.onComplete();
                        }

                        @Override
                        public void onData(CourseInfo data) {
                            // The detail object is handed over as delivered, with no copy or check
                            // made here.
                            CourseDetailRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CourseDetailRequest.this.onFinish();
                        }
                    });
        }
    }
   /**
     * 课程参加请求
     */
    public static abstract class CourseJoinRequest implements ResultCallback<Object> {
       /**
        * Sends params to addCourseComment. The result is typed Object, so onSuccess carries no
        * declared shape, and a caller that needs fields must cast the value or ignore it.
        */
       public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    addCourseComment(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            CourseJoinRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            CourseJoinRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // A failed call reaches the caller only through onFinish, since
                            // onSuccess is never called from this error branch.
                            CourseJoinRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 课程观看上报请求
     */
    public static abstract class CourseCancelRequest implements ResultCallback<Object> {
       /**
        * Same hook order as CourseListRequest, sending params to addViewRecord. Repeated calls each
        * send their own request.
        */
       public void request(Context context, Map<String, String> params) {
            // Because the call is asynchronous, onStart has returned before the view record is
            // sent. A caller that sends several records in a row gets their later hooks in
            // whatever order the responses arrive.
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    addViewRecord(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            CourseCancelRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            // The Object payload from addViewRecord is forwarded untouched.
                            CourseCancelRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CourseCancelRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 课程观看列表请求
     */
    public static abstract class CourseWatchListRequest implements ResultCallback<List<CourseWatchRecordInfo>> {
       /**
        * Reads watch records through selectFreeCourseDetailViewRecordByUser.
        * CourseWatchRecordRequest returns the same element type, CourseWatchRecordInfo, from
        * selectNotFreeCourseDetailViewRecordByUser, so one consumer can handle both results.
        */
       public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    selectFreeCourseDetailViewRecordByUser(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CourseWatchRecordInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CourseWatchListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CourseWatchRecordInfo> data) {
                            // The list passes straight to the caller on the main thread chosen by
                            // observeOn above.
                            CourseWatchListRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CourseWatchListRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 课程观看记录请求
     */
    public static abstract class CourseWatchRecordRequest implements ResultCallback<List<CourseWatchRecordInfo>> {
       /**
        * Counterpart of CourseWatchListRequest. Its flow and result type are the same, and only
        * the endpoint differs: selectNotFreeCourseDetailViewRecordByUser.
        */
       public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    selectNotFreeCourseDetailViewRecordByUser(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CourseWatchRecordInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CourseWatchRecordRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CourseWatchRecordInfo> data) {
                            CourseWatchRecordRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // onFinish is the only caller hook reached after a failure here, so
                            // cleanup that must also happen on errors belongs there.
                            CourseWatchRecordRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 请求支付状态
     */
    public static abstract class PayStatusRequest implements ResultCallback<PayInfo> {
       /**
        * Sends params to directBuy and yields a PayInfo. PayInfoRequest (startSpellBuy) and
        * PayOrderRequest (intoCourseSpell) return the same PayInfo type, so the endpoint, not the
        * result type, is what tells these three requests apart.
        */
       public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    directBuy(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<PayInfo>(context) {
                        @Override
                        public void onComplete() {
                            PayStatusRequest.this.onComplete();
                        }

                        @Override
                        public void onData(PayInfo data) {
                            // The PayInfo arrives on the main thread and is handed to onSuccess
                            // exactly as received.
                            PayStatusRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            PayStatusRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 课程对象请求
     */
    public static abstract class CourseActionRequest implements ResultCallback<Object> {
       /**
        * Sends params to notifyServerPayStatusByOrderId with an untyped Object result. The keys
        * the endpoint expects are set by the caller, because this method adds nothing to the map.
        */
       public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    notifyServerPayStatusByOrderId(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            CourseActionRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            // The Object result is passed through. Any meaning has to come from
                            // the subclass, since no type narrows it.
                            CourseActionRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CourseActionRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 支付信息请求
     */
    public static abstract class PayInfoRequest implements ResultCallback<PayInfo> {
       /**
        * Sends params to startSpellBuy and returns a PayInfo through the same hook sequence as
        * PayStatusRequest.
        */
       public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    startSpellBuy(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<PayInfo>(context) {
                        @Override
                        public void onComplete() {
                            PayInfoRequest.this.onComplete();
                        }

                        @Override
                        public void onData(PayInfo data) {
                            PayInfoRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // After BaseApiSubscriber has handled the throwable, onFinish signals
                            // the caller that this failed call is over.
                            PayInfoRequest.this.onFinish();
                        }
                    });
        }
    }


    /**
     * 课程购买记录请求
     */
    public static abstract class CourseBuyRecordRequest implements ResultCallback<List<CourseBuyRecordInfo>> {
        /**
         * Lists purchase records from selectBuyCourseDetailList as CourseBuyRecordInfo items.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    selectBuyCourseDetailList(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CourseBuyRecordInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CourseBuyRecordRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CourseBuyRecordInfo> data) {
                            // Records reach the caller in the order the list holds them, because
                            // nothing here sorts or filters.
                            CourseBuyRecordRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CourseBuyRecordRequest.this.onFinish();
                        }
                    });
        }
    }


    /**
     * 课程组记录请求
     */
    public static abstract class CourseGroupRecordRequest implements ResultCallback<List<CourseGroupRecordInfo>> {
        /**
         * Loads CourseGroupRecordInfo items from getSpellingCourse, using the CourseApi proxy
         * built afresh for this call.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    getSpellingCourse(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CourseGroupRecordInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CourseGroupRecordRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CourseGroupRecordInfo> data) {
                            CourseGroupRecordRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // The failure order is the same as in the other requests: base error
                            // handling first, then the caller's onFinish.
                            CourseGroupRecordRequest.this.onFinish();
                        }
                    });
        }
    }


    /**
     * 课程失败记录列表请求
     */
    public static abstract class CourseFailRecordRequest implements ResultCallback<List<CourseFailRecordInfo>> {
        /**
         * Retrieves CourseFailRecordInfo items from getSpellFailRecord through the standard flow:
         * onStart, async IO call, main-thread hooks.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    getSpellFailRecord(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CourseFailRecordInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CourseFailRecordRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CourseFailRecordInfo> data) {
                            // Each delivered list goes to onSuccess, and an empty one is not
                            // treated as an error.
                            CourseFailRecordRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CourseFailRecordRequest.this.onFinish();
                        }
                    });
        }
    }


    /**
     * 课程组详情请求
     */
    public static abstract class CourseGroupDetailRequest implements ResultCallback<CourseGroupDetailInfo> {
        /**
         * Loads one CourseGroupDetailInfo from selectSpellDetailBySpellId. The single-object
         * result mirrors CourseDetailRequest.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    selectSpellDetailBySpellId(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<CourseGroupDetailInfo>(context) {
                        @Override
                        public void onComplete() {
                            CourseGroupDetailRequest.this.onComplete();
                        }

                        @Override
                        public void onData(CourseGroupDetailInfo data) {
                            CourseGroupDetailRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // onFinish after super.onError keeps the caller's failure hook behind
                            // the base class's own handling.
                            CourseGroupDetailRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 课程组请求列表请求
     */
    public static abstract class CourseGroupListRequest implements ResultCallback<List<CourseGroupInfo>> {
        /**
         * Loads CourseGroupInfo items from selectSpellMessListByCourseId with the caller's params
         * sent unchanged.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    selectSpellMessListByCourseId(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CourseGroupInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CourseGroupListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CourseGroupInfo> data) {
                            // The group list is delivered as received, on the main thread.
                            CourseGroupListRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CourseGroupListRequest.this.onFinish();
                        }
                    });
        }
    }


    /**
     * 课程分享请求
     */
    public static abstract class ChargeCourseShareRequest implements ResultCallback<ChargeCourseShareInfo> {
        /**
         * Fetches one ChargeCourseShareInfo from spellShareDown. The value reaches the caller only
         * through onSuccess.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    spellShareDown(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<ChargeCourseShareInfo>(context) {
                        @Override
                        public void onComplete() {
                            ChargeCourseShareRequest.this.onComplete();
                        }

                        @Override
                        public void onData(ChargeCourseShareInfo data) {
                            ChargeCourseShareRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // A failed share request ends with onFinish, and onComplete is not
                            // called from this branch.
                            ChargeCourseShareRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 订单生成请求
     */
    public static abstract class PayOrderRequest implements ResultCallback<PayInfo> {
        /**
         * Sends params to intoCourseSpell and returns a PayInfo, the same result type as
         * PayStatusRequest and PayInfoRequest.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CourseApi.class).
                    intoCourseSpell(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<PayInfo>(context) {
                        @Override
                        public void onComplete() {
                            PayOrderRequest.this.onComplete();
                        }

                        @Override
                        public void onData(PayInfo data) {
                            // The PayInfo is handed over without inspection, so any check of its
                            // contents is up to the subclass.
                            PayOrderRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            PayOrderRequest.this.onFinish();
                        }
                    });
        }
    }

    /**************************** 学院模块 **************************************************/

    /**
     * 学院请求列表
     */
    public static abstract class CollegeListRequest implements ResultCallback<List<CollegeInfo>> {
        /**
         * Switches from CourseApi to CollegeApi, built from the same
         * RetrofitClient.getClassService() client, and calls studySelectByName for a list of
         * CollegeInfo.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CollegeApi.class).
                    studySelectByName(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CollegeInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CollegeListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CollegeInfo> data) {
                            // The list of CollegeInfo goes to the caller as delivered.
                            CollegeListRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CollegeListRequest.this.onFinish();
                        }
                    });
        }
    }


    /**
     * 学院分类列表请求
     */
    public static abstract class CollegeCategoryListRequest implements ResultCallback<List<CollegeCategoryInfo>> {
        /**
         * Loads CollegeCategoryInfo items from selectSecTypeDetailByTypeId on the CollegeApi
         * proxy.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CollegeApi.class).
                    selectSecTypeDetailByTypeId(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CollegeCategoryInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CollegeCategoryListRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CollegeCategoryInfo> data) {
                            CollegeCategoryListRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Error relay order: BaseApiSubscriber's handling, then the caller's
                            // onFinish.
                            CollegeCategoryListRequest.this.onFinish();
                        }
                    });
        }
    }



    /**
     * 学院搜索请求
     */
    public static abstract class CollegeSearchRequest implements ResultCallback<List<CollegeInfo>> {
        /**
         * Calls getEducationalByTypeAndSecType and yields List<CollegeInfo>, the same element type
         * as CollegeListRequest. Only the endpoint and the params the caller supplies differ.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CollegeApi.class).
                    getEducationalByTypeAndSecType(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<List<CollegeInfo>>(context) {
                        @Override
                        public void onComplete() {
                            CollegeSearchRequest.this.onComplete();
                        }

                        @Override
                        public void onData(List<CollegeInfo> data) {
                            // Results are forwarded unchanged to the caller's onSuccess.
                            CollegeSearchRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CollegeSearchRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 学院统计请求
     */
    public static abstract class CollegeCountRequest implements ResultCallback<Object> {
        /**
         * Sends params to addEducationalForCollect. The result is typed Object, so success is
         * mostly signalled by the onSuccess call itself rather than by its value.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CollegeApi.class).
                    addEducationalForCollect(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            CollegeCountRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            CollegeCountRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // The caller learns of a failed call only through onFinish.
                            CollegeCountRequest.this.onFinish();
                        }
                    });
        }
    }

    /**
     * 学院对像请求
     */
    public static abstract class CollegeActionRequest implements ResultCallback<Object> {
        /**
         * Sends params to deleteEducationalFromCollect with an Object result, in the same shape as
         * CollegeCountRequest with a different endpoint.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService()
                    .create(ApiService.CourseModule.CollegeApi.class).
                    deleteEducationalFromCollect(params).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseApiSubscriber<Object>(context) {
                        @Override
                        public void onComplete() {
                            CollegeActionRequest.this.onComplete();
                        }

                        @Override
                        public void onData(Object data) {
                            // The untyped result is passed through as received.
                            CollegeActionRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            CollegeActionRequest.this.onFinish();
                        }
                    });
        }
    }


    /**************************** 共有模块 **************************************************/
    /**
     * 版本信息请求
     */
    public static abstract class ApkVersionRequest  implements ResultCallback<ApkVersionInfo> {
        /**
         * Uses ApkApi rather than CourseApi or CollegeApi, but still builds it from
         * RetrofitClient.getClassService(), so it goes through the same client as the course and
         * college calls. It yields one ApkVersionInfo.
         */
        public void request(Context context, Map<String, String> params) {
            onStart();
            RetrofitClient.getClassService().create(ApiService.CourseModule.ApkApi.class).getApkLastVersion(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiSubscriber<ApkVersionInfo>(context) {
                        @Override
                        public void onComplete() {
                            ApkVersionRequest.this.onComplete();
                        }

                        @Override
                        public void onData(ApkVersionInfo data) {
                            // The version info reaches onSuccess on the main thread, so a subclass
                            // may show it in the UI directly.
                            ApkVersionRequest.this.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // As in every request here, a failure ends with onFinish after
                            // BaseApiSubscriber's own error handling.
                            ApkVersionRequest.this.onFinish();
                        }
                    });
        }
    }
}
