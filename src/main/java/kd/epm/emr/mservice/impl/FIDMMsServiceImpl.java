/*
 * Serves as a single microservice entry point that turns an action code and a JSON input string
 * into a result map. execute validates the parameter map, matches the action case-insensitively,
 * and hands the raw input string to one private handler. Each handler parses its own input, calls
 * an FIDM helper and wraps the helper's result with success. Failures are turned into maps built
 * by fail. Every response map carries a "success" flag plus either "data" or "message". Inside
 * "data", list results sit under "rows" and single values under "data".
 */
package kd.epm.emr.mservice.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.emr.business.analysis.dto.AnalysisDataResult;
import kd.epm.emr.business.fidm.FIDMCalcHelper;
import kd.epm.emr.business.fidm.FIDMFieldHelper;
import kd.epm.emr.business.fidm.FIDMModelHelper;
import kd.epm.emr.business.fidm.FIDMReportSectionHelper;
import kd.epm.emr.business.fidm.dto.DatasetCalcInput;
import kd.epm.emr.business.fidm.dto.DimDisplayInfo;
import kd.epm.emr.business.fidm.dto.FIDMReportExportDTO;
import kd.epm.emr.business.fidm.dto.FieldDisplayInfo;
import kd.epm.emr.business.fidm.dto.MemberDisplayInfo;
import kd.epm.emr.business.fidm.dto.MemberPermInput;
import kd.epm.emr.business.fidm.dto.ModelDisplayInfo;
import kd.epm.emr.business.fidm.dto.ModelDomainDisplayInfo;
import kd.epm.emr.mservice.FIDMMsService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.StringUtils;

@SDKMsService
public class FIDMMsServiceImpl implements FIDMMsService {

    /**
     * Shared by execute and every handler. A handler logs its own failure and rethrows it, and
     * execute logs non-business exceptions once more.
     */
    private static final Log logger = LogFactory.getLog(FIDMMsServiceImpl.class);


    @Override
    public Map<String, Object> execute(Map<String, String> param) {
        // A null map or an empty action ends the call with a failure map before any dispatch, so
        // no exception reaches the caller.
        if (param == null) {
            return fail(ResManager.loadKDString("参数不合法，无法解析。",
                    "FIDMMsServiceImpl_1", "epm-emr-mservice"));
        }
        if (StringUtils.isEmpty(param.get("action"))) {
            return fail(ResManager.loadKDString("参数执行操作不能为空。",
                    "FIDMMsServiceImpl_2", "epm-emr-mservice"));
        }
        // Only "action" and "input" are read from the map. The input is passed to the handler
        // unparsed.
        String action = param.get("action");
        String input = param.get("input");
        try {
            // equalsIgnoreCase lets "getModelList" and "GETMODELLIST" select the same handler.
            if ("GETMODELLIST".equalsIgnoreCase(action)) {
                return getModelList(input);
            } else if ("ISRELATIONMODELOREXTMULTIMODEL".equalsIgnoreCase(action)) {
                return isRelationModelOrExtMultiModel(input);
            } else if ("GETFIELDBEANS".equalsIgnoreCase(action)) {
                return getFieldBeans(input);
            } else if ("GETDEFAULTMEMBERS".equalsIgnoreCase(action)) {
                return getDefaultMembers(input);
            } else if ("GETMEMBERBYID".equalsIgnoreCase(action)) {
                return getMemberById(input);
            } else if ("GETMEMBERBYNUMBER".equalsIgnoreCase(action)) {
                return getMemberByNumber(input);
            } else if ("CALCQUERY".equalsIgnoreCase(action)) {
                return calcQuery(input);
            } else if ("GETMAINFIELDBEANS".equalsIgnoreCase(action)) {
                return getMainFieldBeans(input);
            } else if ("GETDIMSIMPLEITEMBYIDS".equalsIgnoreCase(action)) {
                return getDimSimpleItemByIds(input);
            } else if ("GETYEAROFFSETANDNEWPERIOD".equalsIgnoreCase(action)) {
                return getYearOffsetAndNewPeriod(input);
            } else if ("GETMODELDOMAINS".equalsIgnoreCase(action)) {
                return getModelDomains(input);
            } else if ("GETTEMPLATEFIELDS".equalsIgnoreCase(action)) {
                return getTemplateFields(input);
            } else if ("EXPORTREPORT".equalsIgnoreCase(action)) {
                return exportReport(input);
            } else if ("GETDIMENSIONS".equalsIgnoreCase(action)) {
                return getDimensions(input);
            }
        } catch (KDBizException kdBizException) {
            return fail(kdBizException.getMessage());
        } catch (Exception ex) {
            logger.error("FIDMMsService error", ex);
            return fail(String.format(ResManager.loadKDString("操作编码为【%1$s】的管报微服务调用失败，详情请查看日志。", "FIDMMsServiceImpl_3", "epm-emr-mservice"), action));
        }
        // This line is reached only when no branch matched, so an unknown action code produces an
        // "unsupported" failure.
        return fail(String.format(ResManager.loadKDString("不支持操作编码【%1$s】。", "FIDMMsServiceImpl_4", "epm-emr-mservice"), action));
    }

    /**
     * Success envelope, with "success" set to true and the handler's payload under "data".
     */
    private Map<String, Object> success(Object data) {
        Map<String, Object> result = new HashMap<>(2);
        result.put("success", true);
        result.put("data", data);
        return result;
    }

    /**
     * Failure envelope, with "success" set to false and the text under "message". It has no "data"
     * key.
     */
    private Map<String, Object> fail(String failMsg) {
        Map<String, Object> result = new HashMap<>(2);
        result.put("success", false);
        result.put("message", failMsg);
        return result;
    }

    private Map<String, Object> getModelList(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            // isPerm is read as a Boolean and unboxed, so the input must contain that key. It is
            // passed to the helper to decide whether the model list is filtered by permission.
            boolean isPerm = inputObject.getBoolean("isPerm");
            List<ModelDisplayInfo> list = FIDMModelHelper.getModelList(isPerm);
            Map<String, Object> result = new HashMap<>(2);
            result.put("rows", list);
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getModelList error", ex);
            throw ex;
        }
    }

    private Map<String, Object> isRelationModelOrExtMultiModel(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            Long bizModelId = inputObject.getLong("bizModelId");
            boolean isRelationModelOrExtMultiModel = FIDMModelHelper.isRelationModelOrExtMultiModel(modelId, bizModelId);
            Map<String, Object> result = new HashMap<>(2);
            // The boolean is sent as the string "1" or "0" instead of a JSON boolean.
            result.put("data", isRelationModelOrExtMultiModel ? "1" : "0");
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService isRelationModelOrExtMultiModel error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getFieldBeans(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            Long bizModelId = inputObject.getLong("bizModelId");
            // modelId and bizModelId stay boxed Longs and are passed to the helper as parsed,
            // including null when a key is absent.
            List<FieldDisplayInfo> list = FIDMFieldHelper.getFieldBeans(modelId, bizModelId);
            Map<String, Object> result = new HashMap<>(2);
            result.put("rows", list);
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getFieldBeans error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getMainFieldBeans(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            Long bizModelId = inputObject.getLong("bizModelId");
            // This has the same input and output shape as getFieldBeans but calls the helper's
            // main-field variant.
            List<FieldDisplayInfo> list = FIDMFieldHelper.getMainFieldBeans(modelId, bizModelId);
            Map<String, Object> result = new HashMap<>(2);
            result.put("rows", list);
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getMainFieldBeans error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getDimensions(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            // Only modelId is read from the input, because dimensions are looked up per model
            // without a business model id.
            List<DimDisplayInfo> list = FIDMFieldHelper.getDimensions(modelId);
            Map<String, Object> result = new HashMap<>(2);
            result.put("rows", list);
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getDimensions error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getDefaultMembers(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            Long bizModelId = inputObject.getLong("bizModelId");
            // The result goes under "rows" like the other list handlers.
            List<MemberDisplayInfo> list = FIDMFieldHelper.getDefaultMembers(modelId, bizModelId);
            Map<String, Object> result = new HashMap<>(2);
            result.put("rows", list);
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getDefaultMembers error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getMemberById(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            Long dimensionId = inputObject.getLong("dimensionId");
            Long memberId = inputObject.getLong("memberId");
            MemberDisplayInfo item = FIDMFieldHelper.getMemberById(modelId, dimensionId, memberId);
            Map<String, Object> result = new HashMap<>(2);
            // A missing member is sent as an empty string. A found member is serialized to a JSON
            // string, so the client must parse "data" again.
            result.put("data", item == null ? "" : JSONObject.toJSONString(item));
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getMemberById error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getMemberByNumber(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            Long bizModelId = inputObject.getLong("bizModelId");
            Long fieldId = inputObject.getLong("fieldId");
            String memberNumber = inputObject.getString("memberNumber");
            // The member is located by its number within a field of a business model, not by its
            // id.
            MemberDisplayInfo item = FIDMFieldHelper.getMemberByNumber(modelId, bizModelId, fieldId, memberNumber);
            Map<String, Object> result = new HashMap<>(2);
            result.put("data", item == null ? "" : JSONObject.toJSONString(item));
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getMemberByNumber error", ex);
            throw ex;
        }
    }

    private Map<String, Object> calcQuery(String input) {
        try {
            // The whole input is bound straight onto DatasetCalcInput, so its JSON keys must match
            // that class's properties.
            DatasetCalcInput calcInput = JSON.parseObject(input, DatasetCalcInput.class);
            AnalysisDataResult resultData = FIDMCalcHelper.query(calcInput);
            Map<String, Object> result = new HashMap<>(2);
            // The query result is serialized to a JSON string instead of being placed as an
            // object.
            result.put("data", JSONObject.toJSONString(resultData));
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService calcQuery error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getDimSimpleItemByIds(String input) {
        try {
            // The input is bound to MemberPermInput. The helper returns a set of ids, so
            // duplicates are collapsed before they go under "rows".
            MemberPermInput permInput = JSON.parseObject(input, MemberPermInput.class);
            Set<Long> list = FIDMFieldHelper.getDimSimpleItemByIds(permInput);
            Map<String, Object> result = new HashMap<>(2);
            result.put("rows", list);
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getDimSimpleItemByIds error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getYearOffsetAndNewPeriod(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            Long bizModelId = inputObject.getLong("bizModelId");
            Long fieldId = inputObject.getLong("fieldId");
            Long memberId = inputObject.getLong("memberId");
            // offset is read as a boxed Integer and passed through with the member id to the
            // helper, which returns the resulting member or null.
            Integer offset = inputObject.getInteger("offset");
            MemberDisplayInfo item = FIDMFieldHelper.getYearOffsetAndNewPeriod(modelId, bizModelId, fieldId, memberId, offset);
            Map<String, Object> result = new HashMap<>(2);
            // null becomes an empty string here, matching the shape of the two member lookups.
            result.put("data", item == null ? "" : JSONObject.toJSONString(item));
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getYearOffsetAndNewPeriod error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getModelDomains(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            // The domains of the model are returned as a list under "rows".
            List<ModelDomainDisplayInfo> list = FIDMFieldHelper.getModelDomains(modelId);
            Map<String, Object> result = new HashMap<>(2);
            result.put("rows", list);
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService getModelDomains error", ex);
            throw ex;
        }
    }

    private Map<String, Object> exportReport(String input) {
        try {
            // The raw input string goes straight to the export helper, which parses it itself and
            // returns a string result.
            String res = FIDMReportSectionHelper.exportReportByFIDMDTO(input);
            Map<String, Object> result = new HashMap<>(1);
            result.put("data", res);
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService exportReport error", ex);
            throw ex;
        }
    }

    private Map<String, Object> getTemplateFields(String input) {
        try {
            JSONObject inputObject = JSON.parseObject(input);
            Long modelId = inputObject.getLong("modelId");
            Long rptSchemeId = inputObject.getLong("rptSchemeId");
            Long templateId = inputObject.getLong("templateId");
            // Unlike the member lookups, the DTO is placed as an object, not as a JSON string.
            FIDMReportExportDTO dto = FIDMReportSectionHelper.getTemplateFieldsDisplayInfo(modelId, rptSchemeId, templateId);
            Map<String, Object> result = new HashMap<>(1);
            result.put("data", dto);
            return success(result);
        } catch (Exception ex) {
            logger.error("FIDMMsService exportReport error", ex);
            throw ex;
        }
    }
}
