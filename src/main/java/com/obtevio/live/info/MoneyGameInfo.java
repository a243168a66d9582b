/*
 * Serializable game state: status and sign-in flags, a sign value and two money strings, the
 * manure and pay option lists, and a level record.
 */
package com.obtevio.live.info;

import java.io.Serializable;
import java.util.List;

/**
 * 财神庄园信息
 */

public class MoneyGameInfo implements Serializable {

    //游戏状态 签到状态 属值 用户虚拟货币 房间虚拟货币
    public boolean game_status;
    public boolean sign_status;
    public String sign_value;
    public String ideal_money;
    public String money;
    //施肥列表 冲值列表
    public List<MoneyGameActionInfo> manureList;
    public List<MoneyGameChargeInfo> payList;
    //游戏地图、经验、等级；是否已收获
    public MoneyGameLevelInfo petMap;
}
