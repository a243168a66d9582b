package com.obtevio.live.init;

import c.ab;

import com.obtevio.live.info.AddressInfo;
import com.obtevio.live.info.ApkVersionInfo;
import com.obtevio.live.info.AreaInfo;
import com.obtevio.live.info.CartGoodsInfo;
import com.obtevio.live.info.CartInfo;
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

import e.c.l;
import e.c.o;
import e.c.r;

import java.util.List;
import java.util.Map;

public interface ApiService {

    interface AccountModule {

        interface UserApi {

            @e.c.e_2
            @o(a = "user/login")
            a.a.e_2<ResultInfo<LoginInfo>> login(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/register")
            a.a.e_2<ResultInfo<RegisterInfo>> register(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/phoneVerify")
            a.a.e_2<ResultInfo<Object>> phoneVerify(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/payPrice")
            a.a.e_2<ResultInfo<RegisterPayInfo>> payPrice(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/paySuccess")
            a.a.e_2<ResultInfo<RegisterPaySuccessInfo>> paySuccess(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/retrievePassword")
            a.a.e_2<ResultInfo<ForgetPwdInfo>> retrievePassword(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/getUserInfo")
            a.a.e_2<ResultInfo<UserInfo>> getUserInfo(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/alterAddress")
            a.a.e_2<ResultInfo<List<AreaInfo>>> alterAddress(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/saveOrUpdateAddress")
            a.a.e_2<ResultInfo<Object>> saveOrUpdateAddress(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/alterAddressList")
            a.a.e_2<ResultInfo<List<AddressInfo>>> alterAddressList(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/removeAddress")
            a.a.e_2<ResultInfo<List<AddressInfo>>> removeAddress(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/feedBack")
            a.a.e_2<ResultInfo<Object>> feedBack(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/updateUserInfo")
            a.a.e_2<ResultInfo<UserInfo>> updateUserInfo(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/getHeadImages")
            a.a.e_2<ResultInfo<List<PortraitInfo>>> getHeadImages(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/alterHeadImage")
            a.a.e_2<ResultInfo<Object>> alterHeadImage(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/changePwd")
            a.a.e_2<ResultInfo<ModifyPwdInfo>> changePwd(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/queryMessage")
            a.a.e_2<ResultInfo<List<MsgInfo>>> queryMessage(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/querySpendMessage")
            a.a.e_2<ResultInfo<List<PayRecordInfo>>> querySpendMessage(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/selectCreditNumber")
            a.a.e_2<ResultInfo<CreditInfo>> selectCreditNumber(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/selectCreditInfo")
            a.a.e_2<ResultInfo<List<CreditInfo>>> selectCreditInfo(@e.c.d_2 Map<String, String> parameters);

            @e.c.e_2
            @o(a = "user/share")
            a.a.e_2<ResultInfo<ShareInfo>> share(@e.c.d_2 Map<String, String> parameters);
        }

        interface UploadApi {

            @l
            @o(a = "upload/uploadHeadImage")
            a.a.e_2<ResultInfo<Object>> uploadHeadImage(@r Map<String, ab> params);

            @l
            @o(a = "upload/uploadErrorText")
            a.a.e_2<ResultInfo<Object>> uploadErrorText(@r Map<String, ab> params);
        }

        interface MoneyGameApi {

            @e.c.e_2
            @o(a = "game/getUserAccount")
            a.a.e_2<ResultInfo<MoneyGamePetInfo>> getUserAccount(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "game/queryUserGameAccount")
            a.a.e_2<ResultInfo<MoneyGameInfo>> queryUserGameAccount(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "game/sign")
            a.a.e_2<ResultInfo<MoneyGameInfo>> sign(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "game/useGoods")
            a.a.e_2<ResultInfo<MoneyGameInfo>> useGoods(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "game/getGameMoney")
            a.a.e_2<ResultInfo<PayInfo>> getGameMoney(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "game/gamePaySuccess")
            a.a.e_2<ResultInfo<Object>> gamePaySuccess(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "game/reapMoney")
            a.a.e_2<ResultInfo<MoneyGameInfo>> reapMoney(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "game/restart")
            a.a.e_2<ResultInfo<MoneyGameInfo>> restart(@e.c.d_2 Map<String, String> params);
        }
    }

    interface CourseModule {

        interface CourseApi {
            @e.c.e_2
            @o(a = "course/selectFreeCourse")
            a.a.e_2<ResultInfo<List<CourseInfo>>> selectFreeCourse(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/selectChargeCourseByEduId")
            a.a.e_2<ResultInfo<List<CourseInfo>>> selectChargeCourseByEduId(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/getCourseDetailByCourseId")
            a.a.e_2<ResultInfo<CourseInfo>> getCourseDetailByCourseId(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/addCourseComment")
            a.a.e_2<ResultInfo<Object>> addCourseComment(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/addViewRecord")
            a.a.e_2<ResultInfo<Object>> addViewRecord(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/selectFreeCourseDetailViewRecordByUser")
            a.a.e_2<ResultInfo<List<CourseWatchRecordInfo>>> selectFreeCourseDetailViewRecordByUser(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/selectNotFreeCourseDetailViewRecordByUser")
            a.a.e_2<ResultInfo<List<CourseWatchRecordInfo>>> selectNotFreeCourseDetailViewRecordByUser(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/directBuy")
            a.a.e_2<ResultInfo<PayInfo>> directBuy(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/notifyServerPayStatusByOrderId")
            a.a.e_2<ResultInfo<Object>> notifyServerPayStatusByOrderId(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/startSpellBuy")
            a.a.e_2<ResultInfo<PayInfo>> startSpellBuy(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/selectBuyCourseDetailList")
            a.a.e_2<ResultInfo<List<CourseBuyRecordInfo>>> selectBuyCourseDetailList(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/getSpellingCourse")
            a.a.e_2<ResultInfo<List<CourseGroupRecordInfo>>> getSpellingCourse(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/getSpellFailRecord")
            a.a.e_2<ResultInfo<List<CourseFailRecordInfo>>> getSpellFailRecord(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/selectSpellDetailBySpellId")
            a.a.e_2<ResultInfo<CourseGroupDetailInfo>> selectSpellDetailBySpellId(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/spellShareDown")
            a.a.e_2<ResultInfo<ChargeCourseShareInfo>> spellShareDown(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/selectSpellMessListByCourseId")
            a.a.e_2<ResultInfo<List<CourseGroupInfo>>> selectSpellMessListByCourseId(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "course/intoCourseSpell")
            a.a.e_2<ResultInfo<PayInfo>> intoCourseSpell(@e.c.d_2 Map<String, String> params);
        }

        interface CollegeApi {

            @e.c.e_2
            @o(a = "educational/selectSecTypeDetailByTypeId")
            a.a.e_2<ResultInfo<List<CollegeCategoryInfo>>> selectSecTypeDetailByTypeId(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "educational/getEducationalByTypeAndSecType")
            a.a.e_2<ResultInfo<List<CollegeInfo>>> getEducationalByTypeAndSecType(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "educational/addEducationalForCollect")
            a.a.e_2<ResultInfo<Object>> addEducationalForCollect(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "educational/deleteEducationalFromCollect")
            a.a.e_2<ResultInfo<Object>> deleteEducationalFromCollect(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "educational/studySelectByName")
            a.a.e_2<ResultInfo<List<CollegeInfo>>> studySelectByName(@e.c.d_2 Map<String, String> params);
        }

        interface ApkApi {

            @e.c.e_2
            @o(a = "apk/getApkLastVersion")
            a.a.e_2<ResultInfo<ApkVersionInfo>> getApkLastVersion(@e.c.d_2 Map<String, String> params);
        }
    }

    interface ShopModule {
        interface GoodsApi {

            @e.c.e_2
            @o(a = "goods/getGoodsByCategory")
            a.a.e_2<ResultInfo<List<GoodsInfo>>> getGoodsByCategory(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/toBuyCart")
            a.a.e_2<ResultInfo<List<CartGoodsInfo>>> toBuyCart(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/updateBuyCart")
            a.a.e_2<ResultInfo<CartInfo>> updateBuyCart(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/queryAllBuyCart")
            a.a.e_2<ResultInfo<CartInfo>> queryAllBuyCart(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/deleteBuyCart")
            a.a.e_2<ResultInfo<CartInfo>> deleteBuyCart(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/createOrder")
            a.a.e_2<ResultInfo<PayInfo>> createOrder(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/directPayment")
            a.a.e_2<ResultInfo<PayInfo>> directPayment(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/directPay")
            a.a.e_2<ResultInfo<PayInfo>> directPay(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/alipaySuccess")
            a.a.e_2<ResultInfo<Object>> alipaySuccess(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/queryAllOrderInfo")
            a.a.e_2<ResultInfo<List<MyOrderInfo>>> queryAllOrderInfo(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/verifyReceive")
            a.a.e_2<ResultInfo<Object>> verifyReceive(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/removeOrder")
            a.a.e_2<ResultInfo<Object>> removeOrder(@e.c.d_2 Map<String, String> params);

            @l
            @o(a = "goods/evaluateGoods")
            a.a.e_2<ResultInfo<Object>> evaluateGoods(@r Map<String, ab> params);

            @e.c.e_2
            @o(a = "goods/queryAllEvaluate")
            a.a.e_2<ResultInfo<GoodsCommentResultInfo>> queryAllEvaluate(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/queryOrderItem")
            a.a.e_2<ResultInfo<MyOrderInfo>> queryOrderItem(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/buyAgain")
            a.a.e_2<ResultInfo<Object>> buyAgain(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/searchCategory")
            a.a.e_2<ResultInfo<GoodsAttrInfo>> searchCategory(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/alterLogistics")
            a.a.e_2<ResultInfo<ExpressInfo>> alterLogistics(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/searchGoods")
            a.a.e_2<ResultInfo<List<GoodsInfo>>> searchGoods(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/addAttention")
            a.a.e_2<ResultInfo<Object>> addAttention(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/selectGoodsDetail")
            a.a.e_2<ResultInfo<GoodsInfo>> selectGoodsDetail(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/selectAttention")
            a.a.e_2<ResultInfo<List<GoodsFollowInfo>>> selectAttention(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/updateAttention")
            a.a.e_2<ResultInfo<List<GoodsFollowInfo>>> updateAttention(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "goods/WXPaySuccess")
            a.a.e_2<ResultInfo<Object>> wxPaySuccess(@e.c.d_2 Map<String, String> params);
        }

        interface AfterSaleApi {

            @e.c.e_2
            @o(a = "afterSale/getAllReceiveGoods")
            a.a.e_2<ResultInfo<List<PostSaleInfo>>> fetchReceivableGoods(@e.c.d_2 Map<String, String> params);

            @l
            @o(a = "afterSale/applyAfterSale")
            a.a.e_2<ResultInfo<Object>> applyAfterSale(@r Map<String, ab> params);

            @e.c.e_2
            @o(a = "afterSale/cancelAfterSale")
            a.a.e_2<ResultInfo<List<PostSaleInfo>>> cancelAfterSale(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "afterSale/queryAfterSaleDetail")
            a.a.e_2<ResultInfo<PostSaleDetailInfo>> queryAfterSaleDetail(@e.c.d_2 Map<String, String> params);

            @e.c.e_2
            @o(a = "afterSale/applyEvaluate")
            a.a.e_2<ResultInfo<Object>> applyEvaluate(@e.c.d_2 Map<String, String> params);
        }
    }
}
