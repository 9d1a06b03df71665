package kd.epm.emr.model;

import java.util.Map;

import kd.epm.epbs.common.util.EpbsOperationResult;

/**
 * 数据模型服务
 */
public interface DataModelService {

    /**
     * 新建联合数据模型
     *
     * @param param modelId、number、name、businessDomainId、dmCatalogId、unionModelId
     * @return 成功时为新模型的 id
     */
    EpbsOperationResult createUnionDataModel(Map<String, Object> param);
}
