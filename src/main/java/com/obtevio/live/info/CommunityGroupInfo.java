/*
 * Minimal group record: an int id, a portrait and a name.
 */
package com.obtevio.live.info;

public class CommunityGroupInfo {

    //群标识、头像、名字
    public int id;
    public String portrait;
    public String name;
}
