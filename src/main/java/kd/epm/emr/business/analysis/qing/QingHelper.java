/*
 * Lists the models, business models and fields available for analysis, reading models from the
 * database and business models from the model cache.
 */
package kd.epm.emr.business.analysis.qing;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.analysis.qing.dto.BizModelInfo;
import kd.epm.emr.business.analysis.qing.dto.DimensionAndMeasureDto;
import kd.epm.emr.business.analysis.qing.dto.ModelInfo;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.business.permission.model.ModelPermHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.bean.IBizModelDim;

public final class QingHelper {

    private QingHelper() {
    }

    /** 当前用户有权限的体系 */
    public static List<ModelInfo> getModelList() {
        // The model ids are limited to those the current user may use in this application type.
        QFilter filter = new QFilter("id", "in", ModelPermHelper.getLimitedModelListByUser(AppTypeEnum.EMR));
        return QueryServiceHelper.query("emr_model", "id,number,name", filter.toArray(), "id").stream()
                .map(o -> new ModelInfo(o.getLong("id"), o.getString("number"), o.getString("name"))).toList();
    }

    public static List<BizModelInfo> getBizModelList(Long modelId) {
        // Business models keep the order of the cached collection.
        return EmrModelCacheHelper.get(modelId).getBizModelCollection().stream()
                .map(b -> new BizModelInfo(b.getId(), b.getNumber(), b.getNameString())).toList();
    }

    /** 度量为 ismetric 的字段，其余为维度 */
    public static DimensionAndMeasureDto getDimensionAndMeasureList(Long modelId, Long bizModelId) {
        DimensionAndMeasureDto dto = new DimensionAndMeasureDto();
        // Each field goes to exactly one list: metric fields to measures, all others to
        // dimensions.
        for (IBizModelDim field : QingCheckHelper.getBizModel(modelId, bizModelId).getBizModelDimCollection()) {
            (field.isMetric() ? dto.getMeasures() : dto.getDimensions()).add(new ModelInfo(field.getId(), field.getNumber(), field.getNameString()));
        }
        return dto;
    }
}
