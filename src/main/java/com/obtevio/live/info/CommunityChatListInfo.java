package com.obtevio.live.info;

public class CommunityChatListInfo {

    //头像，名字，最近消息，时间
    public String portrait;
    public String name;
    public String content;
    /**
     * time is a long, so an unset value reads as zero.
     */
    public long time;
    /** The chat's peer (a chat with a user), or the group's id (a group chat). */
    public String userName;
    public int groupId;
}
