/*
 * Serves the share rule screens: saving, loading, searching and submitting emr_sharerule records,
 * trial runs of one logic, factor and task lookups, running a rule task, and suggesting where
 * target fields get values. Records pass to and from ShareRuleDto through JSON maps. Allocation is
 * handed to ShareRuleEngineService, and task runs to RuleTaskHelper.
 */
package kd.epm.emr.business.rules.sharerule.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.emr.business.enums.ShareFactorTypeEnum;
import kd.epm.emr.business.rules.ruletask.service.RuleTaskExecuteContext;
import kd.epm.emr.business.rules.ruletask.utils.RuleTaskHelper;
import kd.epm.emr.business.rules.sharerule.dto.RuleTaskSimpleDto;
import kd.epm.emr.business.rules.sharerule.dto.ShareRuleDto;
import kd.epm.emr.business.rules.sharerule.models.ShareRuleTargetValueVo;
import kd.epm.emr.business.rules.sharerule.service.ShareRuleEngineService;
import kd.epm.emr.common.model.cache.EmrModelCache;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.business.permission.model.ModelPermHelper;
import kd.epm.epbs.business.rules.core.BizRuleExecParam;
import kd.epm.epbs.business.rules.support.RuleUtil;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.util.GlobalIdUtil;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 分摊规则 emr_sharerule：字段同 ShareRuleDto，status 为 A 保存、B 已提交
 */
public final class ShareRuleHelper {

    private static final String ENTITY = "emr_sharerule";

    private ShareRuleHelper() {
    }

    /**
     * True only when modelId is among the models this user's permissions allow for the form and
     * permission item in the EMR app.
     */
    public static boolean checkPermission(String formId, String permItem, long modelId) {
        return ModelPermHelper.getModelPermByUser(AppTypeEnum.EMR, formId, permItem).contains(modelId);
    }

    public static String saveRule(ShareRuleDto dto) {
        // Starts from a new object on each call, copies every DTO field onto it, and forces status
        // to A whatever the DTO says.
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        rule.getValues().putAll(JSONUtils.toMap(dto));
        rule.set("status", "A");
        // Removes the raw logics list copied from the DTO so the entries can be rebuilt as real
        // entry rows below.
        rule.getValues().remove("logics");
        for (Map<String, Object> logic : dto.getLogics()) {
            DynamicObject entry = rule.getDynamicObjectCollection("logics").addNew();
            entry.getValues().putAll(logic);
            // Keeps a non-zero logic id, so lookups by logics.id keep matching, and gives an id
            // that converts to 0 a new global id.
            entry.set("id", IDUtils.toLong(logic.get("id")) == 0L ? GlobalIdUtil.genGlobalLongId() : logic.get("id"));
        }
        SaveServiceHelper.save(new DynamicObject[]{rule});
        return rule.getString("id");
    }

    public static ShareRuleDto getRule(String id) {
        DynamicObject rule = BusinessDataServiceHelper.loadSingle(IDUtils.toLong(id), ENTITY);
        return rule == null ? null : toDto(rule);
    }

    private static ShareRuleDto toDto(DynamicObject rule) {
        Map<String, Object> values = new HashMap<>(rule.getValues());
        // Entry objects are replaced by their value maps so the JSON conversion yields the DTO's
        // list of maps.
        values.put("logics", rule.getDynamicObjectCollection("logics").stream().map(DynamicObject::getValues).collect(Collectors.toList()));
        return JSONUtils.convertViaJson(values, ShareRuleDto.class);
    }

    public static Map<String, Object> searchRules(Long modelId, Long domainId, String keyword, int pageNum, int pageSize) {
        // modelId is always filtered on. domainId is filtered only when given, and the keyword
        // matches number or name as a substring.
        QFilter filter = new QFilter("modelId", "=", modelId);
        if (domainId != null) {
            filter.and(new QFilter("domainId", "=", domainId));
        }
        if (StringUtils.isNotEmpty(keyword)) {
            filter.and(new QFilter("number", "like", "%" + keyword + "%").or(new QFilter("name", "like", "%" + keyword + "%")));
        }
        // total counts every matching record, while list holds only the requested page ordered by
        // number.
        return Map.of("total", BusinessDataServiceHelper.load(ENTITY, "id", filter.toArray()).length,
                "list", Arrays.stream(BusinessDataServiceHelper.load(ENTITY, "", filter.toArray(), "number", pageNum, pageSize))
                        .map(ShareRuleHelper::toDto).collect(Collectors.toList()));
    }

    public static String submitRule(String id) {
        // A missing rule throws NullPointerException naming the id; otherwise only status changes
        // to B.
        DynamicObject rule = Objects.requireNonNull(BusinessDataServiceHelper.loadSingle(IDUtils.toLong(id), ENTITY), "规则不存在：" + id);
        rule.set("status", "B");
        SaveServiceHelper.save(new DynamicObject[]{rule});
        return id;
    }

    /** 试算（不写入）分摊逻辑 logicId；args、executeRuleTask 的 args 为公共参数：维度编码 -> 成员编码 */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> debugRule(Map<String, Object> param) {
        long logicId = IDUtils.toLong(param.get("logicId"));
        // Rules are found by entry id, then entries are scanned for the exact logic. allocate runs
        // without share, so nothing is written to the target model.
        for (DynamicObject rule : BusinessDataServiceHelper.load(ENTITY, "", new QFilter("logics.id", "=", logicId).toArray())) {
            for (DynamicObject logic : rule.getDynamicObjectCollection("logics")) {
                if (logic.getLong("id") == logicId) {
                    return Map.of("rows", new ShareRuleEngineService(rule.getLong("modelId"), rule.getLong("id"), logic.getString("content"),
                            (Map<String, Object>) param.get("args")).allocate());
                }
            }
        }
        // Reached when no rule has an entry with this id.
        throw new KDBizException("分摊逻辑不存在：" + logicId);
    }

    public static List<Map<String, Object>> listAvailableFactors(Long modelId, Long domainId, Long originBizModelId, Long targetBizModelId) {
        // domainId must be non-null, since equals is called on it. Factors are kept when their
        // business model belongs to that domain.
        List<Long> bizModelIds = EmrModelCacheHelper.get(modelId).getBizModelCollection().stream()
                .filter(b -> domainId.equals(b.getBizModelDomainId())).map(BizModelBean::getId).collect(Collectors.toList());
        return QueryServiceHelper.query("emr_sharefactor", "id,number,name,type", new QFilter("bizmodel", "in", bizModelIds).toArray()).stream().map(row -> {
            // Adds the display name for each row's type code.
            row.set("typeName", ShareFactorTypeEnum.getEnumFromCode(row.getString("type")).getDisplayName());
            return row.getValues();
        }).collect(Collectors.toList());
    }

    public static List<RuleTaskSimpleDto> listTaskByRuleId(String ruleId) {
        // Lists every task with an entry whose rule is this id, whatever the rule type.
        return Arrays.stream(BusinessDataServiceHelper.load("emr_ruletask", "", new QFilter("entryentity.rule", "=", IDUtils.toLong(ruleId)).toArray()))
                .map(task -> new RuleTaskSimpleDto(task.getLong("id"), task.getString("number"), task.getString("name"))).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    public static boolean executeRuleTask(Map<String, Object> param) {
        RuleTaskExecuteContext ctx = new RuleTaskExecuteContext();
        ctx.setBizRuleExecParam(new BizRuleExecParam());
        // Only the common parameters are filled from args, and the caller learns just whether the
        // run succeeded.
        ctx.getBizRuleExecParam().setCommonParam(RuleUtil.getRuleExecCommonParam((Map<String, Object>) param.get("args")));
        return RuleTaskHelper.executeRuleTask(IDUtils.toLong(param.get("taskId")), ctx).isSuccess();
    }

    /** 同编码的分组字段（因子的，或非因子方式给出的）优先，其次源模型字段 */
    public static List<ShareRuleTargetValueVo> autoRef(long modelId, Long targetBizModelId, Long originBizModelId, Long factorId,
                                                       Set<Long> factorIsGroupDimFieldIdSet, String factorShareType) {
        EmrModelCache modelCache = EmrModelCacheHelper.get(modelId);
        // Share type "0" takes the stored factor's group fields and throws if the factor is
        // missing. Any other type uses the given field id set.
        List<String> groups = getFieldNumbers(modelCache, "0".equals(factorShareType) ? getFactorFieldIds(Objects.requireNonNull(
                BusinessDataServiceHelper.loadSingle(factorId, "emr_sharefactor"), "分摊因子不存在：" + factorId)) : factorIsGroupDimFieldIdSet);
        // Without an origin model, no field can be marked origin.
        Set<String> origin = originBizModelId == null ? Set.of() : modelCache.getBizModelById(originBizModelId).getBizModelDimMap().keySet();
        // With groups [product] and an origin that has org and account, target fields org,
        // account, product and region give origin, origin, factor and none.
        return modelCache.getBizModelById(targetBizModelId).getBizModelDimCollection().stream().filter(f -> !f.isMetric())
                .map(f -> new ShareRuleTargetValueVo(f.getId(), f.getNumber(), groups.contains(f.getNumber()) ? "factor"
                        : origin.contains(f.getNumber()) ? "origin" : "none")).collect(Collectors.toList());
    }

    public static List<String> getFieldNumbers(EmrModelCache modelCache, Collection<Long> fieldIds) {
        // Searches the fields of every business model in the model. The result follows model and
        // field order, not the order of fieldIds.
        return modelCache.getBizModelCollection().stream().flatMap(b -> b.getBizModelDimCollection().stream())
                .filter(f -> fieldIds.contains(f.getId())).map(f -> f.getNumber()).collect(Collectors.toList());
    }

    public static List<Long> getFactorFieldIds(DynamicObject factor) {
        // Reads beanid from each dimension field entry of the factor, in entry order.
        return factor.getDynamicObjectCollection("emr_sharefactor_dimfield").stream().map(e -> e.getLong("beanid")).collect(Collectors.toList());
    }
}
