/*
 * Declares the app's server endpoints as Retrofit interfaces, grouped under AccountModule,
 * CourseModule and ShopModule. Each method maps to one POST on a path relative to the base URL of
 * whichever Retrofit instance creates it. It sends its map either as form-encoded fields or as
 * multipart parts. It returns an RxJava Observable of the shared ResultInfo envelope, which
 * BaseApiSubscriber unwraps. With the RxJava2 adapter registered in RetrofitClient, a request is
 * sent only when the Observable is subscribed, and each new subscription sends it again.
 */
package com.obtevio.live.init;

import okhttp3.RequestBody;

import com.obtevio.live.info.AddressInfo;
import com.obtevio.live.info.ApkVersionInfo;
import com.obtevio.live.info.AreaInfo;
import com.obtevio.live.info.CartGoodsInfo;
import com.obtevio.live.info.CartInfo;
import com.obtevio.live.info.ChargeCourseShareInfo;
import com.obtevio.live.info.CollegeCategoryInfo;
import com.obtevio.live.info.CollegeInfo;
import com.obtevio.live.info.CommunityTimelineInfo;
import com.obtevio.live.info.CourseBuyRecordInfo;
import com.obtevio.live.info.CourseFailRecordInfo;
import com.obtevio.live.info.CourseGroupDetailInfo;
import com.obtevio.live.info.CourseGroupInfo;
import com.obtevio.live.info.CourseGroupRecordInfo;
import com.obtevio.live.info.CourseInfo;
import com.obtevio.live.info.CourseWatchRecordInfo;
import com.obtevio.live.info.CreditInfo;
import com.obtevio.live.info.ExpressInfo;
import com.obtevio.live.info.ForgetPwdInfo;
import com.obtevio.live.info.GoodsAttrInfo;
import com.obtevio.live.info.GoodsCommentResultInfo;
import com.obtevio.live.info.GoodsFollowInfo;
import com.obtevio.live.info.GoodsInfo;
import com.obtevio.live.info.LoginInfo;
import com.obtevio.live.info.ModifyPwdInfo;
import com.obtevio.live.info.MoneyGameInfo;
import com.obtevio.live.info.MoneyGamePetInfo;
import com.obtevio.live.info.MsgInfo;
import com.obtevio.live.info.MyOrderInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.info.PayRecordInfo;
import com.obtevio.live.info.PortraitInfo;
import com.obtevio.live.info.PostSaleDetailInfo;
import com.obtevio.live.info.PostSaleInfo;
import com.obtevio.live.info.RegisterInfo;
import com.obtevio.live.info.RegisterPayInfo;
import com.obtevio.live.info.RegisterPaySuccessInfo;
import com.obtevio.live.info.ResultInfo;
import com.obtevio.live.info.ShareInfo;
import com.obtevio.live.info.UserInfo;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import java.util.List;
import java.util.Map;

/**
 * Only the nested interfaces declare methods, so a proxy has to be created for each nested
 * interface, for example retrofit.create(ApiService.AccountModule.UserApi.class). The outer and
 * module interfaces only serve as namespaces.
 */
public interface ApiService {

    /**
     * Groups the user, upload and money-game endpoint sets and declares no methods of its own.
     * Which base URL serves them depends on the Retrofit instance passed the nested class, not on
     * anything declared here.
     */
    interface AccountModule {

        /**
         * Every call here is form-encoded: Retrofit writes each map entry as one field and throws
         * IllegalArgumentException for a null key or value before anything is sent. Paths start
         * with user/ and have no leading slash, so they resolve under the base URL's own path, for
         * example .../100/Member/ followed by user/login.
         */
        interface UserApi {

            @FormUrlEncoded
            @POST("user/login")
            Observable<ResultInfo<LoginInfo>> login(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/register")
            Observable<ResultInfo<RegisterInfo>> register(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/phoneVerify")
            Observable<ResultInfo<Object>> phoneVerify(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/payPrice")
            Observable<ResultInfo<RegisterPayInfo>> payPrice(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/paySuccess")
            Observable<ResultInfo<RegisterPaySuccessInfo>> paySuccess(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/retrievePassword")
            Observable<ResultInfo<ForgetPwdInfo>> retrievePassword(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/getUserInfo")
            Observable<ResultInfo<UserInfo>> getUserInfo(@FieldMap Map<String, String> parameters);

            /**
             * Although it shares the alterAddress prefix with alterAddressList, the typed payload
             * here is a list of AreaInfo, not AddressInfo.
             */
            @FormUrlEncoded
            @POST("user/alterAddress")
            Observable<ResultInfo<List<AreaInfo>>> alterAddress(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/saveOrUpdateAddress")
            Observable<ResultInfo<Object>> saveOrUpdateAddress(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/alterAddressList")
            Observable<ResultInfo<List<AddressInfo>>> alterAddressList(@FieldMap Map<String, String> parameters);

            /**
             * Returns a List of AddressInfo, the same payload type as alterAddressList, rather
             * than an untyped result like saveOrUpdateAddress.
             */
            @FormUrlEncoded
            @POST("user/removeAddress")
            Observable<ResultInfo<List<AddressInfo>>> removeAddress(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/feedBack")
            Observable<ResultInfo<Object>> feedBack(@FieldMap Map<String, String> parameters);

            /**
             * Typed with the same UserInfo payload that getUserInfo returns.
             */
            @FormUrlEncoded
            @POST("user/updateUserInfo")
            Observable<ResultInfo<UserInfo>> updateUserInfo(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/getHeadImages")
            Observable<ResultInfo<List<PortraitInfo>>> getHeadImages(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/alterHeadImage")
            Observable<ResultInfo<Object>> alterHeadImage(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/changePwd")
            Observable<ResultInfo<ModifyPwdInfo>> changePwd(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/queryMessage")
            Observable<ResultInfo<List<MsgInfo>>> queryMessage(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/querySpendMessage")
            Observable<ResultInfo<List<PayRecordInfo>>> querySpendMessage(@FieldMap Map<String, String> parameters);

            /**
             * Returns a single CreditInfo, whereas selectCreditInfo below returns a list of the
             * same type.
             */
            @FormUrlEncoded
            @POST("user/selectCreditNumber")
            Observable<ResultInfo<CreditInfo>> selectCreditNumber(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/selectCreditInfo")
            Observable<ResultInfo<List<CreditInfo>>> selectCreditInfo(@FieldMap Map<String, String> parameters);

            @FormUrlEncoded
            @POST("user/share")
            Observable<ResultInfo<ShareInfo>> share(@FieldMap Map<String, String> parameters);

            /**
             * Returns CommunityTimelineInfo entries. Content for this space is sent through the
             * multipart upload/uploadSpace call in UploadApi.
             */
            @FormUrlEncoded
            @POST("user/querySpace")
            Observable<ResultInfo<List<CommunityTimelineInfo>>> querySpace(@FieldMap Map<String, String> parameters);
        }

        /**
         * Multipart endpoints: each map key becomes the form-data name of one part, and its
         * RequestBody supplies the content type and bytes, so callers build okhttp3 bodies instead
         * of strings. A null key or value is rejected by Retrofit, and all three calls leave the
         * payload untyped as Object.
         */
        interface UploadApi {

            @Multipart
            @POST("upload/uploadHeadImage")
            Observable<ResultInfo<Object>> uploadHeadImage(@PartMap Map<String, RequestBody> params);

            @Multipart
            @POST("upload/uploadErrorText")
            Observable<ResultInfo<Object>> uploadErrorText(@PartMap Map<String, RequestBody> params);

            @Multipart
            @POST("upload/uploadSpace")
            Observable<ResultInfo<Object>> uploadSpace(@PartMap Map<String, RequestBody> params);
        }

        /**
         * Endpoints under game/, form-encoded like UserApi. Most return MoneyGameInfo.
         * getUserAccount and addUserAccount return MoneyGamePetInfo instead. getGameMoney returns
         * the same PayInfo type that the course and goods purchase calls use.
         */
        interface MoneyGameApi {

            @FormUrlEncoded
            @POST("game/getUserAccount")
            Observable<ResultInfo<MoneyGamePetInfo>> getUserAccount(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("game/addUserAccount")
            Observable<ResultInfo<MoneyGamePetInfo>> addUserAccount(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("game/queryUserGameAccount")
            Observable<ResultInfo<MoneyGameInfo>> queryUserGameAccount(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("game/sign")
            Observable<ResultInfo<MoneyGameInfo>> sign(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("game/useGoods")
            Observable<ResultInfo<MoneyGameInfo>> useGoods(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("game/getGameMoney")
            Observable<ResultInfo<PayInfo>> getGameMoney(@FieldMap Map<String, String> params);

            /**
             * Unlike the other game calls, the payload here is left as Object, so Gson yields no
             * typed result.
             */
            @FormUrlEncoded
            @POST("game/gamePaySuccess")
            Observable<ResultInfo<Object>> gamePaySuccess(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("game/reapMoney")
            Observable<ResultInfo<MoneyGameInfo>> reapMoney(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("game/restart")
            Observable<ResultInfo<MoneyGameInfo>> restart(@FieldMap Map<String, String> params);
        }
    }

    /**
     * Groups course, college and app-version endpoints; like the other modules it only serves as a
     * namespace for its nested interfaces.
     */
    interface CourseModule {

        /**
         * Endpoints under course/. directBuy, startSpellBuy and intoCourseSpell return PayInfo,
         * the same payload type as the shop and game purchase calls.
         * notifyServerPayStatusByOrderId returns only an untyped payload.
         */
        interface CourseApi {
            @FormUrlEncoded
            @POST("course/selectFreeCourse")
            Observable<ResultInfo<List<CourseInfo>>> selectFreeCourse(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/selectChargeCourseByEduId")
            Observable<ResultInfo<List<CourseInfo>>> selectChargeCourseByEduId(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/getCourseDetailByCourseId")
            Observable<ResultInfo<CourseInfo>> getCourseDetailByCourseId(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/addCourseComment")
            Observable<ResultInfo<Object>> addCourseComment(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/addViewRecord")
            Observable<ResultInfo<Object>> addViewRecord(@FieldMap Map<String, String> params);

            /**
             * Free and paid watch records use separate paths but are typed with the same
             * CourseWatchRecordInfo list.
             */
            @FormUrlEncoded
            @POST("course/selectFreeCourseDetailViewRecordByUser")
            Observable<ResultInfo<List<CourseWatchRecordInfo>>> selectFreeCourseDetailViewRecordByUser(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/selectNotFreeCourseDetailViewRecordByUser")
            Observable<ResultInfo<List<CourseWatchRecordInfo>>> selectNotFreeCourseDetailViewRecordByUser(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/directBuy")
            Observable<ResultInfo<PayInfo>> directBuy(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/notifyServerPayStatusByOrderId")
            Observable<ResultInfo<Object>> notifyServerPayStatusByOrderId(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/startSpellBuy")
            Observable<ResultInfo<PayInfo>> startSpellBuy(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/selectBuyCourseDetailList")
            Observable<ResultInfo<List<CourseBuyRecordInfo>>> selectBuyCourseDetailList(@FieldMap Map<String, String> params);

            /**
             * Three related lookups return different types: CourseGroupRecordInfo here,
             * CourseFailRecordInfo for getSpellFailRecord and a single CourseGroupDetailInfo for
             * selectSpellDetailBySpellId.
             */
            @FormUrlEncoded
            @POST("course/getSpellingCourse")
            Observable<ResultInfo<List<CourseGroupRecordInfo>>> getSpellingCourse(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/getSpellFailRecord")
            Observable<ResultInfo<List<CourseFailRecordInfo>>> getSpellFailRecord(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/selectSpellDetailBySpellId")
            Observable<ResultInfo<CourseGroupDetailInfo>> selectSpellDetailBySpellId(@FieldMap Map<String, String> params);

            /**
             * Returns ChargeCourseShareInfo, a different type from the ShareInfo that user/share
             * returns.
             */
            @FormUrlEncoded
            @POST("course/spellShareDown")
            Observable<ResultInfo<ChargeCourseShareInfo>> spellShareDown(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/selectSpellMessListByCourseId")
            Observable<ResultInfo<List<CourseGroupInfo>>> selectSpellMessListByCourseId(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("course/intoCourseSpell")
            Observable<ResultInfo<PayInfo>> intoCourseSpell(@FieldMap Map<String, String> params);
        }

        /**
         * Endpoints under educational/. addEducationalForCollect and deleteEducationalFromCollect
         * return only an untyped payload, so neither hands back an updated CollegeInfo list. Only
         * getEducationalByTypeAndSecType and studySelectByName return that list.
         */
        interface CollegeApi {

            @FormUrlEncoded
            @POST("educational/selectSecTypeDetailByTypeId")
            Observable<ResultInfo<List<CollegeCategoryInfo>>> selectSecTypeDetailByTypeId(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("educational/getEducationalByTypeAndSecType")
            Observable<ResultInfo<List<CollegeInfo>>> getEducationalByTypeAndSecType(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("educational/addEducationalForCollect")
            Observable<ResultInfo<Object>> addEducationalForCollect(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("educational/deleteEducationalFromCollect")
            Observable<ResultInfo<Object>> deleteEducationalFromCollect(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("educational/studySelectByName")
            Observable<ResultInfo<List<CollegeInfo>>> studySelectByName(@FieldMap Map<String, String> params);
        }

        /**
         * One form-encoded endpoint returning ApkVersionInfo. Like every other call here it still
         * takes a field map.
         */
        interface ApkApi {

            @FormUrlEncoded
            @POST("apk/getApkLastVersion")
            Observable<ResultInfo<ApkVersionInfo>> getApkLastVersion(@FieldMap Map<String, String> params);
        }
    }

    /**
     * Groups goods and after-sale endpoints.
     */
    interface ShopModule {
        /**
         * Endpoints under goods/. All are form-encoded except evaluateGoods, which is multipart
         * and so takes RequestBody values instead of strings.
         */
        interface GoodsApi {

            @FormUrlEncoded
            @POST("goods/getGoodsByCategory")
            Observable<ResultInfo<List<GoodsInfo>>> getGoodsByCategory(@FieldMap Map<String, String> params);

            /**
             * Returns a list of CartGoodsInfo, while the update, query-all and delete cart calls
             * below each return one whole CartInfo.
             */
            @FormUrlEncoded
            @POST("goods/toBuyCart")
            Observable<ResultInfo<List<CartGoodsInfo>>> toBuyCart(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/updateBuyCart")
            Observable<ResultInfo<CartInfo>> updateBuyCart(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/queryAllBuyCart")
            Observable<ResultInfo<CartInfo>> queryAllBuyCart(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/deleteBuyCart")
            Observable<ResultInfo<CartInfo>> deleteBuyCart(@FieldMap Map<String, String> params);

            /**
             * createOrder, directPayment and directPay are three separate paths that all return
             * PayInfo. Their names differ by a single word, so check the path string before
             * choosing one.
             */
            @FormUrlEncoded
            @POST("goods/createOrder")
            Observable<ResultInfo<PayInfo>> createOrder(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/directPayment")
            Observable<ResultInfo<PayInfo>> directPayment(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/directPay")
            Observable<ResultInfo<PayInfo>> directPay(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/alipaySuccess")
            Observable<ResultInfo<Object>> alipaySuccess(@FieldMap Map<String, String> params);

            /**
             * Returns a list of MyOrderInfo, whereas queryOrderItem returns a single MyOrderInfo.
             */
            @FormUrlEncoded
            @POST("goods/queryAllOrderInfo")
            Observable<ResultInfo<List<MyOrderInfo>>> queryAllOrderInfo(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/verifyReceive")
            Observable<ResultInfo<Object>> verifyReceive(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/removeOrder")
            Observable<ResultInfo<Object>> removeOrder(@FieldMap Map<String, String> params);

            /**
             * The only multipart call in GoodsApi, so its map values must be okhttp3 RequestBody
             * objects.
             */
            @Multipart
            @POST("goods/evaluateGoods")
            Observable<ResultInfo<Object>> evaluateGoods(@PartMap Map<String, RequestBody> params);

            @FormUrlEncoded
            @POST("goods/queryAllEvaluate")
            Observable<ResultInfo<GoodsCommentResultInfo>> queryAllEvaluate(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/queryOrderItem")
            Observable<ResultInfo<MyOrderInfo>> queryOrderItem(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/buyAgain")
            Observable<ResultInfo<Object>> buyAgain(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/searchCategory")
            Observable<ResultInfo<GoodsAttrInfo>> searchCategory(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/alterLogistics")
            Observable<ResultInfo<ExpressInfo>> alterLogistics(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/searchGoods")
            Observable<ResultInfo<List<GoodsInfo>>> searchGoods(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/addAttention")
            Observable<ResultInfo<Object>> addAttention(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/selectGoodsDetail")
            Observable<ResultInfo<GoodsInfo>> selectGoodsDetail(@FieldMap Map<String, String> params);

            /**
             * selectAttention and updateAttention both return the GoodsFollowInfo list.
             * addAttention returns only an untyped payload.
             */
            @FormUrlEncoded
            @POST("goods/selectAttention")
            Observable<ResultInfo<List<GoodsFollowInfo>>> selectAttention(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("goods/updateAttention")
            Observable<ResultInfo<List<GoodsFollowInfo>>> updateAttention(@FieldMap Map<String, String> params);

            /**
             * Retrofit sends the path exactly as written, with its capital letters, even though
             * the Java method name is wxPaySuccess.
             */
            @FormUrlEncoded
            @POST("goods/WXPaySuccess")
            Observable<ResultInfo<Object>> wxPaySuccess(@FieldMap Map<String, String> params);
        }

        /**
         * Endpoints under afterSale/. applyAfterSale is multipart and the rest are form-encoded.
         */
        interface AfterSaleApi {

            /**
             * The Java name differs from the path: this method posts to
             * afterSale/getAllReceiveGoods.
             */
            @FormUrlEncoded
            @POST("afterSale/getAllReceiveGoods")
            Observable<ResultInfo<List<PostSaleInfo>>> fetchReceivableGoods(@FieldMap Map<String, String> params);

            @Multipart
            @POST("afterSale/applyAfterSale")
            Observable<ResultInfo<Object>> applyAfterSale(@PartMap Map<String, RequestBody> params);

            /**
             * Returns the same PostSaleInfo list type as fetchReceivableGoods.
             */
            @FormUrlEncoded
            @POST("afterSale/cancelAfterSale")
            Observable<ResultInfo<List<PostSaleInfo>>> cancelAfterSale(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("afterSale/queryAfterSaleDetail")
            Observable<ResultInfo<PostSaleDetailInfo>> queryAfterSaleDetail(@FieldMap Map<String, String> params);

            @FormUrlEncoded
            @POST("afterSale/applyEvaluate")
            Observable<ResultInfo<Object>> applyEvaluate(@FieldMap Map<String, String> params);
        }
    }
}
