/*
 * A goods category as an int id plus a display name.
 */
package com.obtevio.live.info;

public class GoodsCategoryInfo {

    public int id;
    public String name;
}
