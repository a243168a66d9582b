/*
 * Holds a single user_token string, the same shape as ForgetPwdInfo.
 */
package com.obtevio.live.info;

/**
 * 注册支付结果信息
 */

public class RegisterPaySuccessInfo {

    public String user_token;
}
