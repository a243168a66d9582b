/*
 * Wraps a list of goods comments and one string in a non-static inner DataHandle.
 */
package com.obtevio.live.info;

import java.util.List;

/**
 * 商品评价结果信息
 */

public class GoodsCommentResultInfo {

    public DataHandle dataHandle;

    public class DataHandle {
        public List<GoodsCommentInfo> dataList;
        public String dataHandle;
    }
}
