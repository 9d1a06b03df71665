/*
 * Serves the EpicSyncService alias by passing resource, dimension and template calls to three
 * service objects it creates. It also answers itself whether models changed since a given time.
 * batchHasDataChanges checks each model through hasDataChanges. That method queries six entities
 * for rows modified after sinceTime. Only if none are found does it ask getChangedMembers about
 * each of the model's dimensions.
 */
package kd.epm.emr.mservice.impl;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.business.model.dimension.EpmBizModel;
import kd.epm.epbs.business.model.dimension.EpmBusinessDomain;
import kd.epm.epbs.business.model.dimension.EpmDimension;
import kd.epm.epbs.business.model.dimension.EpmMember;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.mservice.IEpicSyncService;

/**
 * 统一同步服务Provider — 薄适配层
 *
 * 业务逻辑直接实现到各子Service中，
 * 本类仅做MS SDK标识（alias=EpicSyncService）和方法委托。
 */
@SDKMsService(alias = "EpicSyncService")
public class EmrEpicSyncService implements IEpicSyncService {

    /**
     * Each instance builds its own helpers. The dimension service also does the member checks in
     * hasMemberDataChanges.
     */
    private final EmrModelService modelService = new EmrModelService();
    private final EmrDimensionService dimensionService = new EmrDimensionService();
    private final EmrSemanticServiceImpl semanticService = new EmrSemanticServiceImpl();

    // === 基础资源（委托给 EmrModelService） ===

    @Override
    public List<EpmBusinessDomain> getBusinessDomainList(long modelId) {
        return modelService.getBusinessDomainList(modelId);
    }

    @Override
    public List<EpmBizModel> getBizModelList(long modelId) {
        return modelService.getBizModelList(modelId);
    }

    // === 维度（委托给 EmrDimensionService） ===

    @Override
    public List<EpmDimension> getDimensionsWithViews(long modelId) {
        return dimensionService.getDimensionsWithViews(modelId);
    }

    @Override
    public List<Long> getMemberIds(long modelId, long dimId, int page, int size) {
        return dimensionService.getMemberIds(modelId, dimId, page, size);
    }

    @Override
    public List<EpmMember> getChangedMembers(long modelId, long dimId, Date sinceTime, int page, int size) {
        return dimensionService.getChangedMembers(modelId, dimId, sinceTime, page, size);
    }

    // === 语义（委托给 EmrSemanticServiceImpl） ===

    @Override
    public List<Map<String, Object>> getTemplateData(long modelId) {
        return semanticService.getTemplateData(modelId);
    }

    @Override
    public List<Map<String, Object>> getTemplateCatalogData(long modelId) {
        return semanticService.getTemplateCatalogData(modelId);
    }

    // === 增量检测 ===

    @Override
    public Map<Long, Boolean> batchHasDataChanges(List<Long> modelIds, Map<Long, Date> sinceTimeMap) {
        // A null or empty id list returns an immutable empty map.
        if (modelIds == null || modelIds.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, Boolean> result = new HashMap<>(modelIds.size());
        for (Long modelId : modelIds) {
            // A model with no entry, or a null map, gets a null sinceTime and so is reported as
            // changed. Example: ids [1, 2] with map {1: t} make 2 true without any query, while 1
            // is checked.
            Date sinceTime = (sinceTimeMap != null) ? sinceTimeMap.get(modelId) : null;
            result.put(modelId, hasDataChanges(modelId, sinceTime));
        }
        return result;
    }

    /**
     * The entities are checked in this order, and the first one with a match ends the search.
     */
    private static final String[] ENTITIES_TO_CHECK = {
            "emr_businessdomain", "emr_bizmodel", "emr_dimension",
            "emr_struct_view", "emr_templateentity", "emr_templatecatalog"
    };

    /**
     * 检查单个模型是否有数据变更。
     * 先查非成员表，再查成员表。
     */
    private boolean hasDataChanges(long modelId, Date sinceTime) {
        // Without a reference time there is nothing to compare against, so the model counts as
        // changed.
        if (sinceTime == null) return true;

        // 1. 先查非成员表
        for (String entity : ENTITIES_TO_CHECK) {
            DynamicObjectCollection result = QueryServiceHelper.query(entity,
                    "id",
                    new QFilter[]{
                            new QFilter("model", "=", modelId)
                                    .and(new QFilter("modifytime", ">", sinceTime))
                    });
            if (result != null && !result.isEmpty()) {
                return true; // 发现变更，早退
            }
        }

        // 2. 非成员表无变更，再查成员表
        return hasMemberDataChanges(modelId, sinceTime);
    }

    /**
     * 检查成员表是否有变更。
     * 遍历模型下所有维度，用sinceTime过滤有变更的成员。
     */
    private boolean hasMemberDataChanges(long modelId, Date sinceTime) {
        // The dimension ids come straight from emr_dimension. getChangedMembers then resolves each
        // one through the model cache.
        DynamicObjectCollection dims = QueryServiceHelper.query("emr_dimension",
                "id", new QFilter[]{new QFilter("model", "=", modelId)});
        if (dims == null || dims.isEmpty()) return false;

        for (DynamicObject dim : dims) {
            long dimId = dim.getLong("id");
            // Page 1 with size 1 fetches at most one changed member per dimension, which is enough
            // to prove a change.
            List<EpmMember> members = dimensionService.getChangedMembers(modelId, dimId, sinceTime, 1, 1);
            if (members != null && !members.isEmpty()) {
                return true;
            }
        }
        // Reached only when no dimension returned a changed member.
        return false;
    }
}
