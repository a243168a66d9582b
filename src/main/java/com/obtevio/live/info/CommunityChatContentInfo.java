/*
 * One chat row: the sender's name, an int row type, the text content and a portrait.
 */
package com.obtevio.live.info;

public class CommunityChatContentInfo {

    public String name;
    //行类型（0为自己的消息，1为对方的消息，2为时间）
    public int type;
    public String content;
    public String portrait;
}
