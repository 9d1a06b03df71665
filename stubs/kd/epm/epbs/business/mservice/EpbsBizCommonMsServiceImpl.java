// Stand-in for the base library's common business service; an application overrides what it serves.
package kd.epm.epbs.business.mservice;

import java.util.List;
import java.util.Map;

import kd.epm.epbs.business.mservice.bean.CleanDataContext;
import kd.epm.epbs.business.olap.api.QueryOlapDataParam;
import kd.epm.epbs.business.openapi.DimQueryParamApi;
import kd.epm.epbs.common.util.EpbsOperationResult;

public class EpbsBizCommonMsServiceImpl {

    public <T> EpbsOperationResult<T> queryOlapDatas(String cubeNum, QueryOlapDataParam params) {
        return new EpbsOperationResult<>(false, "not supported");
    }

    public EpbsOperationResult<List<Map<String, Object>>> queryDims(DimQueryParamApi paramApi) {
        return new EpbsOperationResult<>(false, "not supported");
    }

    public <T> EpbsOperationResult<T> clearModelData(CleanDataContext context) {
        return new EpbsOperationResult<>(false, "not supported");
    }

    public void submitDITask(Map<String, Object> params) {
    }
}
