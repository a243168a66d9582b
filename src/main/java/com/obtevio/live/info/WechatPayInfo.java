/*
 * Five strings: sign, partner id, timestamp, prepay id and nonce string.
 */
package com.obtevio.live.info;

//微信支付平台返回信息类
public class WechatPayInfo {

    public String sign;
    public String partnerid;
    public String timestamp;
    public String prepayid;
    public String noncestr;
}
