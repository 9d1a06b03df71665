/*
 * Creates a union data model from a parameter map. It checks that required keys are present and
 * that the name fits, validates the number's format and uniqueness among the model's bizmodels,
 * then builds and saves the record and clears the model cache. Rejections come back as a failed
 * EpbsOperationResult, and success carries the new record's id.
 */
package kd.epm.emr.mservice.impl;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.emr.model.DataModelService;
import kd.epm.epbs.business.datamodel.DataModelSaveService;
import kd.epm.epbs.business.model.bizmodel.BizModelServiceHelper;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.EpbsOperationResult;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.MapUtils;
import kd.epm.epbs.common.util.ValidateMsgUtils;

@SDKMsService
public class DataModelServiceImpl implements DataModelService {

    /**
     * Protected and overridable. createUnionDataModel gets its save service only through here, and
     * each call returns a new instance.
     */
    protected DataModelSaveService getDataModelSaveService() {
        return new DataModelSaveService();
    }

    @Override
    public EpbsOperationResult createUnionDataModel(Map<String, Object> param) {
        if (MapUtils.isEmpty(param)) {
            return new EpbsOperationResult(false, "param is null.");
        }

        // Missing keys are reported one at a time in list order. A map lacking both number and
        // name is rejected with a message naming number.
        for (String s : Arrays.asList("modelId", "number", "name", "businessDomainId", "dmCatalogId", "unionModelId")) {
            if (param.get(s) == null) {
                return new EpbsOperationResult(false, String.format("param's %s is null.", s));
            }
        }

        // The name value is cast to ILocaleString, so it must be stored in that form, not as a
        // plain String.
        if (ValidateMsgUtils.isExceedLimit((ILocaleString) param.get("name"), 255)){
            return new EpbsOperationResult(false, ValidateMsgUtils.getNameIsExceedLimit());
        }

        // No result of this format check is used here, unlike the checks around it, so any
        // rejection has to come from within checkNumber itself.
        BizModelServiceHelper.checkNumber((String) param.get("number"));
        Long modelId = IDUtils.toLong2(param.get("modelId"));

        EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);

        // 判断编码是否重复
        Optional<String> notexists = BizModelServiceHelper.checkRepeatedNumber(modelCache.getMetaDataEntity("epbs_bizmodel"), (String) param.get("number"), modelId);
        if (notexists.isPresent()) {
            return new EpbsOperationResult(false, notexists.get());
        }

        DataModelSaveService dataModelSaveService = getDataModelSaveService();
        DynamicObject unionDataModel = dataModelSaveService.createUnionDataModel(modelCache, param);
        // The record is built first and written only by saveDb. The cache is invalidated after the
        // write, so later reads of this model pick up the new bizmodel.
        dataModelSaveService.saveDb();
        // 刷新模型缓存
        EpbsModelCacheHelper.invalidateModelKeyById(modelId);
        return EpbsOperationResult.successOf(unionDataModel.getLong("id"));
    }
}
