/*
 * Supplies fixed child categories for a parent category id, building each list in code rather than
 * loading it. The one static method switches on the parent id and returns a new list of new
 * GoodsCategoryInfo objects, each given an id and a name. Child ids are the parent id plus 10, 20,
 * 30 and so on, in list order. Ids that match no case give an empty list.
 */
package com.obtevio.live.util;

import com.obtevio.live.info.GoodsCategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryData {
    /**
     * Parents 1100, 1200, 1300 and 1400 give five children each, while 2100 through 2400 and 3100
     * through 3300 give three. Any other id matches no case and returns an empty list, never null.
     * This includes a child id such as 1110 and a parent-like id such as 3400.
     */
    public static List<GoodsCategoryInfo> getCategories(int categoryId) {
        // Created fresh on every call, along with every element, so a caller may sort or edit the
        // result without changing what later calls return.
        List<GoodsCategoryInfo> goodsChildrenCategories = new ArrayList<>();
        // All cases share one switch block scope, so each case declares its own local names.
        // Reusing a name such as ilt0 in another case would not compile.
        switch (categoryId) {
            // Example of the id rule: parent 1100 yields 1110 to 1150 in steps of 10. Parents
            // sharing a first digit get the same child names and differ only in ids, so match
            // children by id, not by name.
            case 1100:
                GoodsCategoryInfo ilt0 = new GoodsCategoryInfo();
                ilt0.id = 1110;
                ilt0.name = "本册纸品";
                GoodsCategoryInfo ilt1 = new GoodsCategoryInfo();
                ilt1.id = 1120;
                ilt1.name = "书写工具";
                GoodsCategoryInfo ilt2 = new GoodsCategoryInfo();
                ilt2.id = 1130;
                ilt2.name = "桌面文具";
                GoodsCategoryInfo ilt3 = new GoodsCategoryInfo();
                ilt3.id = 1140;
                ilt3.name = "电子产品";
                GoodsCategoryInfo ilt4 = new GoodsCategoryInfo();
                ilt4.id = 1150;
                ilt4.name = "学习用品";

                // The add order fixes the list order, which follows ascending id. A caller relying
                // on position gets 1110 first and 1150 last.
                goodsChildrenCategories.add(ilt0);
                goodsChildrenCategories.add(ilt1);
                goodsChildrenCategories.add(ilt2);
                goodsChildrenCategories.add(ilt3);
                goodsChildrenCategories.add(ilt4);
                break;
            // Same five names as 1100, with ids 1210 to 1250.
            case 1200:
                GoodsCategoryInfo elt0 = new GoodsCategoryInfo();
                elt0.id = 1210;
                elt0.name = "本册纸品";
                GoodsCategoryInfo elt1 = new GoodsCategoryInfo();
                elt1.id = 1220;
                elt1.name = "书写工具";
                GoodsCategoryInfo elt2 = new GoodsCategoryInfo();
                elt2.id = 1230;
                elt2.name = "桌面文具";
                GoodsCategoryInfo elt3 = new GoodsCategoryInfo();
                elt3.id = 1240;
                elt3.name = "电子产品";
                GoodsCategoryInfo elt4 = new GoodsCategoryInfo();
                elt4.id = 1250;
                elt4.name = "学习用品";

                goodsChildrenCategories.add(elt0);
                goodsChildrenCategories.add(elt1);
                goodsChildrenCategories.add(elt2);
                goodsChildrenCategories.add(elt3);
                goodsChildrenCategories.add(elt4);
                break;
            case 1300:
                GoodsCategoryInfo hlt0 = new GoodsCategoryInfo();
                hlt0.id = 1310;
                hlt0.name = "本册纸品";
                GoodsCategoryInfo hlt1 = new GoodsCategoryInfo();
                hlt1.id = 1320;
                hlt1.name = "书写工具";
                GoodsCategoryInfo hlt2 = new GoodsCategoryInfo();
                hlt2.id = 1330;
                hlt2.name = "桌面文具";
                GoodsCategoryInfo hlt3 = new GoodsCategoryInfo();
                hlt3.id = 1340;
                hlt3.name = "电子产品";
                GoodsCategoryInfo hlt4 = new GoodsCategoryInfo();
                hlt4.id = 1350;
                hlt4.name = "学习用品";

                goodsChildrenCategories.add(hlt0);
                goodsChildrenCategories.add(hlt1);
                goodsChildrenCategories.add(hlt2);
                goodsChildrenCategories.add(hlt3);
                goodsChildrenCategories.add(hlt4);
                break;
            // Last of the five-child parents, with ids 1410 to 1450.
            case 1400:
                GoodsCategoryInfo ght0 = new GoodsCategoryInfo();
                ght0.id = 1410;
                ght0.name = "本册纸品";
                GoodsCategoryInfo ght1 = new GoodsCategoryInfo();
                ght1.id = 1420;
                ght1.name = "书写工具";
                GoodsCategoryInfo ght2 = new GoodsCategoryInfo();
                ght2.id = 1430;
                ght2.name = "桌面文具";
                GoodsCategoryInfo ght3 = new GoodsCategoryInfo();
                ght3.id = 1440;
                ght3.name = "电子产品";
                GoodsCategoryInfo ght4 = new GoodsCategoryInfo();
                ght4.id = 1450;
                ght4.name = "学习用品";

                goodsChildrenCategories.add(ght0);
                goodsChildrenCategories.add(ght1);
                goodsChildrenCategories.add(ght2);
                goodsChildrenCategories.add(ght3);
                goodsChildrenCategories.add(ght4);
                break;

            // Three-child group: parents 2100 to 2400 share these three names, with ids ending in
            // 10, 20 and 30.
            case 2100:
                GoodsCategoryInfo ilm0 = new GoodsCategoryInfo();
                ilm0.id = 2110;
                ilm0.name = "教学设备";
                GoodsCategoryInfo ilm1 = new GoodsCategoryInfo();
                ilm1.id = 2120;
                ilm1.name = "文件管理";
                GoodsCategoryInfo ilm2 = new GoodsCategoryInfo();
                ilm2.id = 2130;
                ilm2.name = "办公用品";

                goodsChildrenCategories.add(ilm0);
                goodsChildrenCategories.add(ilm1);
                goodsChildrenCategories.add(ilm2);
                break;

            case 2200:
                GoodsCategoryInfo elm0 = new GoodsCategoryInfo();
                elm0.id = 2210;
                elm0.name = "教学设备";
                GoodsCategoryInfo elm1 = new GoodsCategoryInfo();
                elm1.id = 2220;
                elm1.name = "文件管理";
                GoodsCategoryInfo elm2 = new GoodsCategoryInfo();
                elm2.id = 2230;
                elm2.name = "办公用品";

                goodsChildrenCategories.add(elm0);
                goodsChildrenCategories.add(elm1);
                goodsChildrenCategories.add(elm2);
                break;

            case 2300:
                GoodsCategoryInfo hlm0 = new GoodsCategoryInfo();
                hlm0.id = 2310;
                hlm0.name = "教学设备";
                GoodsCategoryInfo hlm1 = new GoodsCategoryInfo();
                hlm1.id = 2320;
                hlm1.name = "文件管理";
                GoodsCategoryInfo hlm2 = new GoodsCategoryInfo();
                hlm2.id = 2330;
                hlm2.name = "办公用品";

                goodsChildrenCategories.add(hlm0);
                goodsChildrenCategories.add(hlm1);
                goodsChildrenCategories.add(hlm2);
                break;

            case 2400:
                GoodsCategoryInfo glm0 = new GoodsCategoryInfo();
                glm0.id = 2410;
                glm0.name = "教学设备";
                GoodsCategoryInfo glm1 = new GoodsCategoryInfo();
                glm1.id = 2420;
                glm1.name = "文件管理";
                GoodsCategoryInfo glm2 = new GoodsCategoryInfo();
                glm2.id = 2430;
                glm2.name = "办公用品";

                goodsChildrenCategories.add(glm0);
                goodsChildrenCategories.add(glm1);
                goodsChildrenCategories.add(glm2);
                break;

            // Third group, three children each, spanning only 3100 to 3300.
            case 3100:
                GoodsCategoryInfo ils0 = new GoodsCategoryInfo();
                ils0.id = 3110;
                ils0.name = "早教益智";
                GoodsCategoryInfo ils1 = new GoodsCategoryInfo();
                ils1.id = 3120;
                ils1.name = "助学设备";
                GoodsCategoryInfo ils2 = new GoodsCategoryInfo();
                ils2.id = 3130;
                ils2.name = "教育用品";

                goodsChildrenCategories.add(ils0);
                goodsChildrenCategories.add(ils1);
                goodsChildrenCategories.add(ils2);
                break;

            case 3200:
                GoodsCategoryInfo els0 = new GoodsCategoryInfo();
                els0.id = 3210;
                els0.name = "早教益智";
                GoodsCategoryInfo els1 = new GoodsCategoryInfo();
                els1.id = 3220;
                els1.name = "助学设备";
                GoodsCategoryInfo els2 = new GoodsCategoryInfo();
                els2.id = 3230;
                els2.name = "教育用品";

                goodsChildrenCategories.add(els0);
                goodsChildrenCategories.add(els1);
                goodsChildrenCategories.add(els2);
                break;

            // Last case. A new parent id needs its own case before the closing brace, or it
            // returns the empty list without any error.
            case 3300:
                GoodsCategoryInfo hls0 = new GoodsCategoryInfo();
                hls0.id = 3310;
                hls0.name = "早教益智";
                GoodsCategoryInfo hls1 = new GoodsCategoryInfo();
                hls1.id = 3320;
                hls1.name = "助学设备";
                GoodsCategoryInfo hls2 = new GoodsCategoryInfo();
                hls2.id = 3330;
                hls2.name = "教育用品";

                goodsChildrenCategories.add(hls0);
                goodsChildrenCategories.add(hls1);
                goodsChildrenCategories.add(hls2);
                break;
        }
        // Empty when no case matched, because the list was created before the switch and nothing
        // was added to it.
        return goodsChildrenCategories;
    }
}
