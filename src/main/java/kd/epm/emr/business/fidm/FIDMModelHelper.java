/*
 * Lists models as display DTOs, optionally narrowed to those the current user may access, and
 * answers a type check on a business model.
 */
package kd.epm.emr.business.fidm;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.analysis.qing.QingCheckHelper;
import kd.epm.emr.business.fidm.dto.ModelDisplayInfo;
import kd.epm.epbs.business.permission.model.ModelPermHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;

public final class FIDMModelHelper {

    private FIDMModelHelper() {
    }

    /** 全部体系，isPerm 时只取当前用户有权限的 */
    public static List<ModelDisplayInfo> getModelList(boolean isPerm) {
        // With isPerm, the filter is id in the permitted model list for the EMR app; otherwise
        // null filters are passed and no condition is applied.
        QFilter[] filters = isPerm ? new QFilter("id", "in", ModelPermHelper.getLimitedModelListByUser(AppTypeEnum.EMR)).toArray() : null;
        // Only id, number and name are read, and the rows are ordered by id.
        return QueryServiceHelper.query("emr_model", "id,number,name", filters, "id").stream()
                .map(o -> new ModelDisplayInfo(o.getLong("id"), o.getString("number"), o.getString("name"))).toList();
    }

    public static boolean isRelationModelOrExtMultiModel(Long modelId, Long bizModelId) {
        // Delegates to the business model bean resolved through QingCheckHelper.
        return QingCheckHelper.getBizModel(modelId, bizModelId).isRelationModelOrExtMultiModel();
    }
}
