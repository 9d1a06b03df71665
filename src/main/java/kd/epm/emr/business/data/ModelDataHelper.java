/*
 * Reads a business model's cube rows and reshapes them into an EpmData table of the chosen
 * columns.
 */
package kd.epm.emr.business.data;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.sdk.epm.service.EpmData;

public final class ModelDataHelper {

    private ModelDataHelper() {
    }

    /** 所选字段（未选为全部），top 大于 0 时至多 top 行 */
    public static EpmData queryModelDataForChatBi(long modelId, Long bizModelId, List<String> selectedFields, List<QFilter> filters, int top) {
        BizModelBean bizModel = EmrModelCacheHelper.get(modelId).getBizModelById(bizModelId);
        // With no selected fields, the columns are every key of the business model's dimension
        // map, in that map's iteration order.
        List<String> columns = CollectionUtils.isEmpty(selectedFields) ? new ArrayList<>(bizModel.getBizModelDimMap().keySet()) : selectedFields;
        // All matching rows are loaded first; limit then keeps the first top rows, and a top of 0
        // or less means no cap. Each row becomes an array with one value per column in column
        // order, e.g. columns [A, B] give [row.get(A), row.get(B)].
        List<Object[]> data = OlapDataQueryHelper.queryRows(bizModel.getNumber(), filters).stream()
                .limit(top > 0 ? top : Long.MAX_VALUE)
                .map(row -> columns.stream().map(row::get).toArray())
                .collect(Collectors.toList());
        return new EpmData(columns, data);
    }
}
