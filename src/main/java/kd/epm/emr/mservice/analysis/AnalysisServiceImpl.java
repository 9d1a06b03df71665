/*
 * Implements the SDK query service on top of the Qing helpers. Every method follows the same
 * shape. It creates its own result object, and most methods first validate params through
 * QingCheckHelper.check under the operation name. It then reads its ids through the check helper,
 * fetches data and stores it in the result. Any exception raised inside the try is handed to
 * QingDtoHelper.dealException together with that same result, so the method still returns JSON
 * from getJSONData instead of throwing. The two filter methods delegate to a fresh
 * MemberF7ServiceImpl. The class keeps no fields, so calls share no state.
 */
package kd.epm.emr.mservice.analysis;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.util.StringUtils;
import kd.epm.emr.business.analysis.qing.QingCalcHelper;
import kd.epm.emr.business.analysis.qing.QingCheckHelper;
import kd.epm.emr.business.analysis.qing.QingDtoHelper;
import kd.epm.emr.business.analysis.qing.QingHelper;
import kd.epm.emr.business.analysis.qing.QingMemberHelper;
import kd.epm.emr.business.analysis.qing.dto.BizModelInfo;
import kd.epm.emr.business.analysis.qing.dto.BizModelResult;
import kd.epm.emr.business.analysis.qing.dto.DimensionAndMeasureDto;
import kd.epm.emr.business.analysis.qing.dto.DimensionAndMeasureResult;
import kd.epm.emr.business.analysis.qing.dto.GetDataResult;
import kd.epm.emr.business.analysis.qing.dto.MemberDisplayResult;
import kd.epm.emr.business.analysis.qing.dto.MemberIdsResult;
import kd.epm.emr.business.analysis.qing.dto.MemberResult;
import kd.epm.emr.business.analysis.qing.dto.ModelInfo;
import kd.epm.emr.business.analysis.qing.dto.ModelResult;
import kd.epm.emr.common.util.TypeUtils;
import kd.epm.emr.mservice.AnalysisService;
import kd.epm.emr.mservice.member.MemberF7ServiceImpl;
import kd.epm.epbs.common.annotation.SDKMsService;

/**
 * SDK service
 */
@SDKMsService
public class AnalysisServiceImpl implements AnalysisService {

    /**
     * 获取数据源列表
     * 接口描述：获取可查询的数据库/模型列表信息(包含id,编码,名称)
     *
     * @param params
     * @return
     */
    @Override
    public String getDatabaseList(Map<String, Object> params) {
        // params is never read here, because the model list is fetched with no argument, so any
        // map, even an empty one, gives the same list.
        ModelResult result = new ModelResult();
        try {
            List<ModelInfo> modelList = QingHelper.getModelList();
            result.setData(modelList);
        } catch (Exception ex) {
            // The exception and the partly filled result go to dealException together. Whatever it
            // records ends up in the JSON returned below.
            QingDtoHelper.dealException(ex, result);
        }

        // The operation name given to getJSONData matches the method name, which is also the name
        // passed to the check helper in the other methods.
        return QingDtoHelper.getJSONData("getDatabaseList", result);
    }

    /**
     * 获取cube列表
     * 接口描述：获取集市或模型下的Cube列表信息(包含cubeId和cubeName)
     *
     * @param params
     * @return
     */
    @Override
    public String getCubeList(Map<String, Object> params) {

        BizModelResult result = new BizModelResult();

        try {
            // The operation-level check runs before any id is read, so a params map that fails it
            // never reaches the model lookup.
            QingCheckHelper.check(params, "getCubeList");

            // The model id comes through the check helper, and the cube list is fetched for that
            // one model.
            Long modelId = QingCheckHelper.checkAndGetModelId(params);

            List<BizModelInfo> modelList = QingHelper.getBizModelList(modelId);
            result.setData(modelList);
        } catch (Exception ex) {
            QingDtoHelper.dealException(ex, result);
        }

        return QingDtoHelper.getJSONData("getCubeList", result);
    }

    /**
     * 获取维度和指标
     * 接口描述：获取bd、分析、合并中的可以查询的维度指标
     *
     * @param params
     * @return
     */
    @Override
    public String getDimensionAndMeasureList(Map<String, Object> params) {
        DimensionAndMeasureResult result = new DimensionAndMeasureResult();

        try {
            QingCheckHelper.check(params, "getDimensionAndMeasureList");

            // Both ids are read through the check helper and are passed together, so dimensions
            // and measures are scoped to one bizmodel inside one model.
            Long modelId = QingCheckHelper.checkAndGetModelId(params);
            Long bizModelId = QingCheckHelper.checkAndGetBizModelId(params);

            DimensionAndMeasureDto modelList = QingHelper.getDimensionAndMeasureList(modelId, bizModelId);
            result.setData(modelList);
        } catch (Exception ex) {
            QingDtoHelper.dealException(ex, result);
        }

        return QingDtoHelper.getJSONData("getDimensionAndMeasureList", result);
    }

    /**
     * 获取维度成员
     * 接口描述：获取，bd、合并、分析中的维度成员列表
     *
     * @param params
     * @return
     */
    @Override
    public String getDimensionMemberList(Map<String, Object> params) {

        MemberResult result = new MemberResult();

        try {
            QingCheckHelper.check(params, "getDimensionMemberList");

            // lastUpdateVersion is copied into the result before the id checks. If a later check
            // throws, the version is still echoed back in the JSON.
            result.setLastUpdateVersion(StringUtils.getStringValue(params.get("lastUpdateVersion")));
            Long modelId = QingCheckHelper.checkAndGetModelId(params);
            Long bizModelId = QingCheckHelper.checkAndGetBizModelId(params);
            Long fieldId = QingCheckHelper.checkAndGetFieldId(params);
            // level, page and size skip the check helper. They are converted by TypeUtils and
            // handed on to the member helper as they come.
            Integer level = TypeUtils.convertValueToInt(params.get("level"));
            Integer page = TypeUtils.convertValueToInt(params.get("page"));
            Integer size = TypeUtils.convertValueToInt(params.get("size"));

            // Only the data part of the helper's result is kept, so the version set above stays on
            // this method's own result.
            result.setData(QingMemberHelper.getDimensionMember(modelId, bizModelId, fieldId, level, page, size).getData());
        } catch (Exception ex) {
            QingDtoHelper.dealException(ex, result);
        }
        return QingDtoHelper.getJSONData("getDimensionMemberList", result);
    }

    /**
     * 根据维度或者指标和维度过滤获取数据源
     * 接口描述：getDataSet：根据维度过滤、维度成员过滤和指标获取数据源
     *
     * @param params
     * @return
     */
    @Override
    public String getDataSet(Map<String, Object> params) {

        GetDataResult result = new GetDataResult();

        try {
            QingCheckHelper.check(params, "getDataSet");

            result.setLastUpdateVersion(StringUtils.getStringValue(params.get("lastUpdateVersion")));
            Long modelId = QingCheckHelper.checkAndGetModelId(params);
            Long bizModelId = QingCheckHelper.checkAndGetBizModelId(params);

            // Each of the three list params arrives as a JSON string and is parsed into a raw
            // List. The generic element types are assumed by the declarations, not checked.
            List<String> dimensionNumbers = SerializationUtils.fromJsonString(StringUtils.getStringValue(params.get("dimensionNumbers")), List.class);
            List<String> measureNumbers = SerializationUtils.fromJsonString(StringUtils.getStringValue(params.get("measureNumbers")), List.class);
            List<Map<String, Object>> filters = SerializationUtils.fromJsonString(StringUtils.getStringValue(params.get("filters")), List.class);

            // As with members, only the data of the helper's result is copied over, leaving
            // lastUpdateVersion as set from params.
            result.setData(QingCalcHelper.getData(modelId, bizModelId, dimensionNumbers, measureNumbers, filters).getData());
        } catch (Exception ex) {
            QingDtoHelper.dealException(ex, result);
        }
        return QingDtoHelper.getJSONData("getDataSet", result);
    }

    /**
     * 接口描述：getDimensionFilterText：根据维度过滤获取成员名称
     *
     * @param params
     * @return
     */
    @Override
    public String getDimensionFilterText(Map<String, Object> params) {

        MemberDisplayResult result = new MemberDisplayResult();

        try {
            QingCheckHelper.check(params, "getDimensionFilterText");

            // A new MemberF7ServiceImpl is made per call, and the whole params map is passed to it
            // unchanged. Its keys must therefore suit that service as well as the check above.
            MemberF7ServiceImpl memberService = new MemberF7ServiceImpl();
            result.setData(memberService.getDimensionFilterText(params));
        } catch (Exception ex) {
            QingDtoHelper.dealException(ex, result);
        }
        return QingDtoHelper.getJSONData("getDimensionFilterText", result);
    }

    /**
     * 接口描述：getDimensionFilterMembers：根据维度过滤获取成员id列表
     *
     * @param params
     * @return
     */
    @Override
    public String getDimensionFilterMembers(Map<String, Object> params) {
        MemberIdsResult result = new MemberIdsResult();

        try {
            QingCheckHelper.check(params, "getDimensionFilterMembers");

            // The version is set before delegation, so it survives a failure inside the member
            // service.
            result.setLastUpdateVersion(StringUtils.getStringValue(params.get("lastUpdateVersion")));

            MemberF7ServiceImpl memberService = new MemberF7ServiceImpl();
            result.setData(memberService.getDimensionFilterMembers(params));
        } catch (Exception ex) {
            QingDtoHelper.dealException(ex, result);
        }
        return QingDtoHelper.getJSONData("getDimensionFilterMembers", result);
    }
}
