/*
 * Carries a single user_token string and nothing else.
 */
package com.obtevio.live.info;

public class ForgetPwdInfo {

    public String user_token;
}
