/*
 * Three strings: the user's credit, a credit number and a credit price.
 */
package com.obtevio.live.info;

/**
 * 积分信息
 */

public class CreditInfo {

    public String user_credit;
    public String credit_number;
    public String credit_price;
}
