/*
 * A message as two strings: its content and its title.
 */
package com.obtevio.live.info;

public class MsgInfo {

    public String msg_content;
    public String msg_title;
}
