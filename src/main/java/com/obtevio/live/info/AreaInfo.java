/*
 * Pairs an area's string id with its region name and holds nothing else.
 */
package com.obtevio.live.info;

public class AreaInfo {
    public String id;
    public String region_name;
}
