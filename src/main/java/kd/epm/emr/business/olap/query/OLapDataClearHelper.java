/*
 * Deletes cube rows matching a clean context's member filter and returns the deleted row count
 * inside a success result.
 */
package kd.epm.emr.business.olap.query;

import kd.epm.epbs.business.mservice.bean.CleanDataContext;
import kd.epm.epbs.common.util.EpbsOperationResult;

/**
 * 清除业务模型数据
 */
public final class OLapDataClearHelper {

    private OLapDataClearHelper() {
    }

    /**
     * 删除 cube 中符合成员过滤的记录，返回删除的行数
     */
    @SuppressWarnings("unchecked")
    public static <T> EpbsOperationResult<T> clearModelData(CleanDataContext context) {
        Integer count = OlapDataQueryHelper.deleteRows(context.getCubeNum(), context.getFilter());
        // Success is set to true whatever the count, and the Integer count is handed back through
        // an unchecked cast to T.
        return new EpbsOperationResult<>(true, null, (T) count);
    }
}
