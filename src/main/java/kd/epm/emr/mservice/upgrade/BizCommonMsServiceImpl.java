/*
 * Exposes shared business-service operations under the alias EpbsBizCommonMsService by overriding
 * a base implementation. OLAP queries and model data clearing go straight to helpers, and DI task
 * submission is forwarded to another service. Only queryDims builds its own result: it loads the
 * model cache, checks model permission, then turns each enabled dimension of the chosen business
 * model into a map whose id and extra keys depend on the model kind. Business exceptions on that
 * path become failure results rather than propagating.
 */
package kd.epm.emr.mservice.upgrade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.epm.emr.business.olap.query.OLapDataClearHelper;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.business.mservice.EpbsBizCommonMsServiceImpl;
import kd.epm.epbs.business.mservice.bean.CleanDataContext;
import kd.epm.epbs.business.olap.api.QueryOlapDataParam;
import kd.epm.epbs.business.openapi.DimQueryParamApi;
import kd.epm.epbs.business.permission.model.ModelPermHelper;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.util.EpbsOperationResult;
import kd.epm.epbs.common.util.IDUtils;

@SDKMsService(alias = "EpbsBizCommonMsService")
public class BizCommonMsServiceImpl extends EpbsBizCommonMsServiceImpl {

    @Override
    public <T> EpbsOperationResult<T> queryOlapDatas(String cubeNum, QueryOlapDataParam params) {
        return OlapDataQueryHelper.queryData(cubeNum, params);
    }

    @Override
    public EpbsOperationResult<List<Map<String, Object>>> queryDims(DimQueryParamApi paramApi) {
        try {
            // 1 获取模型缓存
            EpbsModelCache modelCache = EmrModelCacheHelper.get(paramApi.getModelShowNumber(), AppTypeEnum.EMR.getAppNum());
            // 2 校验模型查询权限
            if (!ModelPermHelper.hasModelPerm(AppTypeEnum.EMR, modelCache.getModel().getId())) {
                // A caller without model permission gets code "004" and the no-permission message,
                // and no business model or dimension is read.
                return new EpbsOperationResult<>("004", ModelPermHelper.getNoModelPermMsg());
            }
            // 3 获取业务模型
            BizModelBean bizModelBean = modelCache.getBizModelByNum(paramApi.getBizModelNumber());
            // Disabled dimensions are dropped, and the rest keep the order of the business model's
            // dimension collection.
            List<Map<String, Object>> list = bizModelBean.getBizModelDimCollection().stream()
                    .filter((bean) -> bean.getEnable())
                    .map(bean -> {
                        // Each dimension gets a fresh map, so optional keys such as shortnumber,
                        // membermodel, id and dataType appear only for the dimensions whose branch
                        // below ran.
                        Map<String, Object> data = new HashMap<>(16);
                        data.put("mdDimType", bean.getMdDimType().getType());
                        data.put("isMustInput", bean.getMustInput());
                        data.put("number", bean.getNumber());
                        data.put("name", bean.getNameString());

                        // 关联了维度时补充维度的简码和成员模型
                        if (IDUtils.isNotNull(bean.getDimensionId())) {
                            DimensionBean dimBean = bean.getDimensionBean();
                            data.put("shortnumber", dimBean.getShortNumber());
                            data.put("membermodel", dimBean.getDimType().getBaseMemberModel());
                        }

                        // 关联模型、扩展多维模型 --> id: 业务模型维度ID
                        //                dataType： 维度的数据类型
                        if (bizModelBean.isRelationModelOrExtMultiModel()) {
                            data.put("id", bean.getId());
                            data.put("dataType", bean.getDataType().getCode());
                        } else if (bizModelBean.isMultiAndNotExtModel()) {
                            // 多维模型 --> id: 维度ID
                            data.put("id", bean.getDimensionId());
                        }
                        // For a model that matches neither branch above, the map has no id key at
                        // all.
                        return data;
                    }).collect(Collectors.toList());

            // Success is signalled by the true flag with a null message, and the list may be empty
            // when no dimension is enabled.
            return new EpbsOperationResult<>(true, null, list);
        } catch (KDBizException e) {
            // Only KDBizException is turned into code "001" with its message; any other exception
            // type propagates to the caller.
            return new EpbsOperationResult<>("001", e.getMessage());
        }
    }


    @Override
    public <T> EpbsOperationResult<T> clearModelData(CleanDataContext context) {
        return OLapDataClearHelper.clearModelData(context);
    }

    @Override
    public void submitDITask(Map<String, Object> params) {
        // The parameter map is wrapped as the single argument of submitDITask on EtlTaskMsService,
        // and nothing from the call is returned.
        DispatchServiceHelper.invokeBizService("epm", "epdm", "EtlTaskMsService",
                "submitDITask", new Object[]{params});
    }
}
