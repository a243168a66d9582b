/*
 * Holds only an int pet_id and has no behavior.
 */
package com.obtevio.live.info;

/**
 * 财神庄园领养信息
 */

public class MoneyGamePetInfo {

    public int pet_id;
}
