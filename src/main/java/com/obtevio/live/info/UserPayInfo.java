/*
 * Pairs an int status with a price string.
 */
package com.obtevio.live.info;

/**
 * 用户支付信息
 */

public class UserPayInfo {

    public int status;
    public String price;
}
