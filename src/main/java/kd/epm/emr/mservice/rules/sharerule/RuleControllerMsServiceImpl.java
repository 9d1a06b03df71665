/*
 * Exposes share-rule configuration operations as a service: saving, reading, searching, submitting
 * and debugging rules, listing their tasks and running a task, suggesting target values and
 * listing mapping relations. Every method follows the same pattern of checking required inputs,
 * converting loose map values to typed arguments and delegating to ShareRuleHelper. The one
 * exception is listMappingRelations, which queries the mapping-relation entity directly. Missing
 * inputs return a "400" failure. Any Throwable from conversion or from the helper is logged and
 * returned as a "500" failure carrying the exception message, so callers get no thrown exceptions.
 */
package kd.epm.emr.mservice.rules.sharerule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.emr.business.rules.sharerule.dto.RuleTaskSimpleDto;
import kd.epm.emr.business.rules.sharerule.dto.ShareRuleDto;
import kd.epm.emr.business.rules.sharerule.models.ShareRuleTargetValueVo;
import kd.epm.emr.business.rules.sharerule.utils.ShareRuleHelper;
import kd.epm.emr.rules.RuleControllerMsService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.enums.RuleTypeEnum;
import kd.epm.epbs.common.enums.status.StatusEnum;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.LongUtil;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 共享规则配置 MS 服务实现
 */
@SDKMsService
public class RuleControllerMsServiceImpl implements RuleControllerMsService {

    /**
     * Shared logger that every catch block in this class writes to before turning the error into a
     * failure result.
     */
    private static final Log LOG = LogFactory.getLog(RuleControllerMsServiceImpl.class);

    @Override
    public CustomApiResult<String> saveRule(Map<String, Object> param) {
        try {
            // The raw map is turned into a DTO by a JSON round trip, so keys that do not match the
            // DTO's fields are lost and a type mismatch surfaces as an exception caught below.
            ShareRuleDto dto = JSONUtils.convertViaJson(param, ShareRuleDto.class);

            // The save permission on the share-config edit form is checked only when a model id is
            // present; a DTO with an empty model id skips the check and goes straight to saving.
            if (StringUtils.isNotEmpty(dto.getModelId())) {
                boolean hasPermission = ShareRuleHelper.checkPermission(RuleTypeEnum.CONFIG_SHARE.getEditFormId(),
                        "bar_save", LongUtil.toLong(dto.getModelId()));
                if (!hasPermission) {
                    // A permission denial is reported with code "500", not "400", unlike the input
                    // checks in the other methods.
                    return CustomApiResult.fail("500", ResManager.loadKDString("无权限保存规则", "RuleControllerMsServiceImpl_1", "epm-emr-mservice"));
                }
            }

            // The helper's return value is handed back as the success payload.
            String ruleId = ShareRuleHelper.saveRule(dto);
            return CustomApiResult.success(ruleId);
        } catch (Throwable e) {
            LOG.error("saveRule error", e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @Override
    public CustomApiResult<ShareRuleDto> getRule(String id) {
        try {
            ShareRuleDto dto = ShareRuleHelper.getRule(id);
            // A null from the helper becomes a failure whose message embeds the requested id.
            if (dto == null) {
                return CustomApiResult.fail("500", String.format(ResManager.loadKDString("规则不存在，id=%1$s", "RuleControllerMsServiceImpl_2", "epm-emr-mservice"), id));
            }
            return CustomApiResult.success(dto);
        } catch (Throwable e) {
            LOG.error("getRule error, id={}", id, e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @Override
    public CustomApiResult<List<Map<String, Object>>> listAvailableFactors(Map<String, Object> param) {
        try {
            // Only modelId and domainId are required; the two business-model ids stay null when
            // absent and are passed through as null.
            if (param == null || param.get("modelId") == null || param.get("domainId") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString("modelId 和 domainId 为必填项", "RuleControllerMsServiceImpl_11", "epm-emr-mservice"));
            }
            Long modelId = LongUtil.toLong(param.get("modelId"));
            Long domainId = LongUtil.toLong(param.get("domainId"));
            Long originBizModelId = param.get("originBizModelId") != null ? LongUtil.toLong(param.get("originBizModelId")) : null;
            Long targetBizModelId = param.get("targetBizModelId") != null ? LongUtil.toLong(param.get("targetBizModelId")) : null;
            List<Map<String, Object>> factors = ShareRuleHelper.listAvailableFactors(modelId, domainId, originBizModelId, targetBizModelId);
            return CustomApiResult.success(factors);
        } catch (Throwable e) {
            LOG.error("listAvailableFactors error", e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @Override
    public CustomApiResult<Map<String, Object>> searchRules(Map<String, Object> param) {
        try {
            if (param == null || param.get("modelId") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString("modelId 为必填项", "RuleControllerMsServiceImpl_12", "epm-emr-mservice"));
            }
            Long modelId = LongUtil.toLong(param.get("modelId"));
            Long domainId = param.get("domainId") != null ? LongUtil.toLong(param.get("domainId")) : null;
            String keyword = param.get("keyword") != null ? String.valueOf(param.get("keyword")) : null;
            // Paging defaults to page 1 with 20 rows; values are parsed from their string form, so
            // 2 or "2" both give 2, while a non-numeric value such as "abc" throws
            // NumberFormatException and ends in the "500" branch.
            int pageNum = param.get("pageNum") != null ? Integer.parseInt(String.valueOf(param.get("pageNum"))) : 1;
            int pageSize = param.get("pageSize") != null ? Integer.parseInt(String.valueOf(param.get("pageSize"))) : 20;
            Map<String, Object> result = ShareRuleHelper.searchRules(modelId, domainId, keyword, pageNum, pageSize);
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            LOG.error("searchRules error", e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @Override
    public CustomApiResult<String> submitRule(String id) {
        try {
            // Null or empty ids are rejected, but a whitespace-only id passes this check and goes
            // on to the helper.
            if (id == null || id.isEmpty()) {
                return CustomApiResult.fail("400", ResManager.loadKDString("规则 id 为必填项", "RuleControllerMsServiceImpl_3", "epm-emr-mservice"));
            }
            String ruleId = ShareRuleHelper.submitRule(id);
            return CustomApiResult.success(ruleId);
        } catch (Throwable e) {
            LOG.error("submitRule error, id={}", id, e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @Override
    public CustomApiResult<Map<String, Object>> debugRule(Map<String, Object> param) {
        try {
            // Only logicId is checked here; the whole parameter map is forwarded unchanged, so any
            // other required keys are the helper's concern.
            if (param == null || param.get("logicId") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString("logicId 为必填项", "RuleControllerMsServiceImpl_4", "epm-emr-mservice"));
            }
            Map<String, Object> result = ShareRuleHelper.debugRule(param);
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            LOG.error("debugRule error", e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @Override
    public CustomApiResult<List<RuleTaskSimpleDto>> listTaskByRuleId(String ruleId) {
        try {
            if (ruleId == null || ruleId.isEmpty()) {
                return CustomApiResult.fail("400", ResManager.loadKDString("ruleId 为必填项", "RuleControllerMsServiceImpl_5", "epm-emr-mservice"));
            }
            List<RuleTaskSimpleDto> result = ShareRuleHelper.listTaskByRuleId(ruleId);
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            LOG.error("listTaskByRuleId error, ruleId={}", ruleId, e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @Override
    public CustomApiResult<Boolean> executeRuleTask(Map<String, Object> param) {
        try {
            // Only taskId is checked before the whole map is forwarded. The helper's boolean is
            // returned as a success payload, so a false outcome still arrives as a successful
            // result with data false.
            if (param == null || param.get("taskId") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString("taskId 为必填项", "RuleControllerMsServiceImpl_6", "epm-emr-mservice"));
            }
            boolean success = ShareRuleHelper.executeRuleTask(param);
            return CustomApiResult.success(success);
        } catch (Throwable e) {
            LOG.error("executeRuleTask error", e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @Override
    public CustomApiResult<List<ShareRuleTargetValueVo>> autoRef(Map<String, Object> param) {
        try {
            if (param == null || param.get("modelId") == null || param.get("targetBizModelId") == null
                    || param.get("factorShareType") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString("modelId、targetBizModelId、factorShareType 为必填项", "RuleControllerMsServiceImpl_7", "epm-emr-mservice"));
            }
            long modelId = LongUtil.toLong(param.get("modelId"));
            Long targetBizModelId = LongUtil.toLong(param.get("targetBizModelId"));
            Long originBizModelId = param.get("originBizModelId") != null ? LongUtil.toLong(param.get("originBizModelId")) : null;
            Long factorId = param.get("factorId") != null ? LongUtil.toLong(param.get("factorId")) : null;
            // String.valueOf normalises the type, so both the number 0 and the string "0" give "0"
            // for the comparisons below.
            String factorShareType = String.valueOf(param.get("factorShareType"));

            // Type "0" needs a factorId. Any other type needs the group dimension field id list
            // instead. For example, type "1" with no factorIsGroupDimFieldIds is rejected, while
            // type "0" with a factorId but no list passes.
            if ("0".equals(factorShareType) && factorId == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString("factorShareType 为分摊因子类型时，factorId 为必填项", "RuleControllerMsServiceImpl_8", "epm-emr-mservice"));
            }
            if (!"0".equals(factorShareType) && param.get("factorIsGroupDimFieldIds") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString("factorShareType 非分摊因子类型时，factorIsGroupDimFieldIds 为必填项", "RuleControllerMsServiceImpl_9", "epm-emr-mservice"));
            }

            // The set stays empty when no id list is supplied, which can only happen for type "0"
            // after the checks above.
            Set<Long> factorIsGroupDimFieldIdSet = new HashSet<>(16);
            if (param.get("factorIsGroupDimFieldIds") != null) {
                // The value must be a List; any other type throws ClassCastException and is
                // reported as "500". Each element is converted with LongUtil.toLong, and
                // duplicates collapse in the set.
                @SuppressWarnings("unchecked")
                List<Object> rawIds = (List<Object>) param.get("factorIsGroupDimFieldIds");
                factorIsGroupDimFieldIdSet = rawIds.stream()
                        .map(LongUtil::toLong)
                        .collect(Collectors.toCollection(HashSet::new));
            }

            List<ShareRuleTargetValueVo> result = ShareRuleHelper.autoRef(modelId, targetBizModelId, originBizModelId,
                    factorId, factorIsGroupDimFieldIdSet, factorShareType);
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            LOG.error("autoRef error", e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @Override
    public CustomApiResult<List<Map<String, Object>>> listMappingRelations(Map<String, Object> param) {
        try {
            if (param == null || param.get("bizModelId") == null || param.get("fieldId") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString("bizModelId 和 fieldId 为必填项", "RuleControllerMsServiceImpl_10", "epm-emr-mservice"));
            }
            Long bizModelId = LongUtil.toLong(param.get("bizModelId"));
            Long fieldId = LongUtil.toLong(param.get("fieldId"));
            // When no status is given, only relations with the enabled status code are loaded.
            String status = param.get("status") != null ? String.valueOf(param.get("status")) : StatusEnum.ENABLE.getCode();

            // All four conditions are ANDed, so a relation matches only if it belongs to the
            // business model, has the status, and has fieldId among both its origin and its target
            // dimension fields.
            QFilter qFilter = new QFilter("bizmodel", "=", bizModelId);
            qFilter.and(new QFilter("status", "=", status));
            qFilter.and(new QFilter("origindimfield.fbasedataid_id", "=", fieldId));
            qFilter.and(new QFilter("targetdimfield.fbasedataid_id", "=", fieldId));
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("emr_mapping_relation",
                    "id,number,name,origindimfield,targetdimfield", qFilter.toArray());
            // keep only relations mapping exactly one origin and one target dimension field
            List<Map<String, Object>> result = Arrays.stream(dynamicObjects)
                    .filter(d -> d.getDynamicObjectCollection("origindimfield").size() == 1 && d.getDynamicObjectCollection("targetdimfield").size() == 1)
                    .map(d -> {
                        // Each result item carries only id, number and name, in the order the
                        // loaded array returns them; the dimension fields are loaded for the size
                        // filter but not returned.
                        Map<String, Object> item = new HashMap<>(16);
                        item.put("id", d.getLong("id"));
                        item.put("number", d.getString("number"));
                        item.put("name", d.getString("name"));
                        return item;
                    }).collect(Collectors.toList());
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            LOG.error("listMappingRelations error", e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }
}
