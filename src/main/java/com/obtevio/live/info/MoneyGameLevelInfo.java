/*
 * Serializable level record: current and maximum experience, the level, and an int reap flag.
 */
package com.obtevio.live.info;

import java.io.Serializable;

/**
 * 财神庄园地图信息
 */

public class MoneyGameLevelInfo implements Serializable {

    public int experience_now_value;
    public int experience_max_value;
    public int experience_level;
    public int reap_y_n;
}
