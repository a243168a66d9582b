/*
 * User profile strings: sex, portrait, bound phone, account, birthday, invite code, Alipay account
 * and a password field.
 */
package com.obtevio.live.info;

/**
 * 用户信息
 */

public class UserInfo {

    public String user_sex;
    //头像地址
    public String user_head_portrait;
    public String user_binding_phone;
    //显示用户名
    public String user_account;
    public String user_birthday;
    //邀请码、支付宝账号
    public String invite_code;
    public String alipay_account;
    //保存给予的密码
    public String JM_password;
}
