/*
 * Carries only a token string, the same shape as LoginInfo.
 */
package com.obtevio.live.info;

public class ModifyPwdInfo {

    public String token;
}
