/*
 * Order and group-buy state: user, course and order ids, order code, queue, pay mode, status, long
 * create and pay times, countdown length, success flag and spell id.
 */
package com.obtevio.live.info;

public class SpellInfo {

    //订单信息
    public int userId;
    public int courseId;
    public String orderCode;
    public int courseQueue;
    public int orderId;
    public int payMode;
    public int direcOrSpell;
    public int orderStatus;
    public long orderCreateTime;
    public long payTime;
    //全局信息：倒计时、成团标识、拼团编号
    public int spellTimeLength;
    public int spellSuccessOrNot;
    public int spellId;
}
