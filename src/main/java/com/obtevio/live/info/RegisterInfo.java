/*
 * Carries a WechatPayInfo, a payInfo string and a user id string.
 */
package com.obtevio.live.info;

public class RegisterInfo {

    //支付平台返回信息类
    public WechatPayInfo wxMap;
    public String payInfo;
    //用户编号令牌
    public String user_id;
}
