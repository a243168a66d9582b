/*
 * Carries a WechatPayInfo, a payInfo string and the related order id.
 */
package com.obtevio.live.info;

public class PayInfo {

    //微信支付平台返回信息类
    public WechatPayInfo wxMap;
    public String payInfo;
    public int order_id;
}
