/*
 * Holds a single price string and nothing else.
 */
package com.obtevio.live.info;

/**
 * 注册支付信息
 */

public class RegisterPayInfo {

    public String price;
}
