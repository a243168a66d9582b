/*
 * Holds one string token and has no other state.
 */
package com.obtevio.live.info;

public class LoginInfo {

    //用户Token标识
    public String token;
}
