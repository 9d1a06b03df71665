/*
 * Splits an amount from an origin business model across the groups of a share factor. allocate
 * reads the logic JSON, sums the source measure, aggregates the factor model by its group fields
 * and builds one target row per group. share calls allocate first, because allocate sets the
 * target model, and then replaces target data for those rows.
 */
package kd.epm.emr.business.rules.sharerule.service;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.emr.business.analysis.qing.QingCalcHelper;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.emr.business.rules.sharerule.utils.ShareRuleHelper;
import kd.epm.emr.business.rules.utils.RuleHelper;
import kd.epm.emr.common.model.cache.EmrModelCache;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.business.rules.core.BizRuleExecParam.BizRuleExecCommonParam;
import kd.epm.epbs.business.rules.support.RuleUtil;
import kd.epm.epbs.business.rules.trace.TraceLogCache;
import kd.epm.epbs.common.model.bean.BizModelBean;

/**
 * 逻辑内容 {"originBizModelId","targetBizModelId","factorId","measure","source","factor","target"}，后三者为 {字段:成员}。
 * 源范围的金额按因子分组值的占比分到目标记录，其成员依次取自公共参数、源范围、因子分组、target。
 */
public class ShareRuleEngineService {

    private final long modelId;
    private final long ruleId;
    private final String ruleLogicContent;
    private final Map<String, Object> args;
    private BizModelBean target;

    public ShareRuleEngineService(long modelId, long ruleId, String ruleLogicContent, Map<String, Object> args) {
        this.modelId = modelId;
        this.ruleId = ruleId;
        this.ruleLogicContent = ruleLogicContent;
        this.args = args;
    }

    public Map<Long, List<String>> share() {
        List<Map<String, Object>> rows = allocate();
        Map<String, List<String>> scope = new HashMap<>();
        // Scope lists, for every non-metric target field, the distinct values the rows carry, and
        // is passed with the rows to replaceRows.
        target.getBizModelDimCollection().stream().filter(f -> !f.isMetric()).forEach(f -> scope.put(f.getNumber(),
                rows.stream().map(row -> (String) row.get(f.getNumber())).distinct().collect(Collectors.toList())));
        OlapDataQueryHelper.replaceRows(target.getNumber(), scope, rows);
        // Returns each row as a JSON string under the rule id; RuleTaskHelper counts them.
        return Map.of(ruleId, rows.stream().map(JSON::toJSONString).collect(Collectors.toList()));
    }

    public List<Map<String, Object>> allocate() {
        List<String> trace = new ArrayList<>();
        TraceLogCache.put(ruleId, trace);
        JSONObject logic;
        try {
            // Null, empty or unparsable content becomes an empty object, so missing ids read as 0
            // here instead of failing.
            logic = Objects.requireNonNullElse(JSON.parseObject(ruleLogicContent), new JSONObject());
        } catch (RuntimeException e) {
            logic = new JSONObject();
        }
        EmrModelCache modelCache = EmrModelCacheHelper.get(modelId);
        BizModelBean origin = modelCache.getBizModelById(logic.getLongValue("originBizModelId"));
        target = modelCache.getBizModelById(logic.getLongValue("targetBizModelId"));
        DynamicObject factor = BusinessDataServiceHelper.loadSingle(logic.getLongValue("factorId"), "emr_sharefactor");
        BizModelBean factorModel = factor == null ? null : modelCache.getBizModelById(factor.getLong("bizmodel_id"));
        // A missing factor record leaves factorModel null, so all three cases end in the same
        // KDBizException quoting the content.
        if (origin == null || target == null || factorModel == null) {
            throw new KDBizException("分摊逻辑内容无效：" + ruleLogicContent);
        }
        String measure = logic.getString("measure");
        BizRuleExecCommonParam commonParam = RuleUtil.getRuleExecCommonParam(args);
        // Source scope is the origin model's fixed members from the common parameters, overridden
        // by the logic's "source" map.
        Map<String, String> source = members(RuleHelper.getFixMembers(origin, commonParam), logic, "source");
        // Aggregating with no group fields gives the measure's total over the source scope; an
        // empty result sums to zero.
        BigDecimal amount = sum(QingCalcHelper.aggregate(origin.getNumber(), List.of(), List.of(measure), RuleHelper.toFilter(source)), measure);
        // Factor rows are grouped by the factor's dimension fields and filtered by the factor
        // model's fixed members, overridden by the logic's "factor" map.
        List<Map<String, Object>> groups = QingCalcHelper.aggregate(factorModel.getNumber(),
                ShareRuleHelper.getFieldNumbers(modelCache, ShareRuleHelper.getFactorFieldIds(factor)), List.of(measure),
                RuleHelper.toFilter(members(RuleHelper.getFixMembers(factorModel, commonParam), logic, "factor")));
        BigDecimal total = sum(groups, measure);
        trace.add("source " + source + ": " + amount + ", factor total: " + total);
        // A zero total would make the division below undefined, so the run stops here.
        if (total.signum() == 0) {
            throw new KDBizException("分摊因子合计为 0，无法分摊");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> group : groups) {
            // Later puts win: target fixed members, then source members, then group values, then
            // the logic's "target" map. So a group value for a field replaces the member the
            // common parameters fixed.
            Map<String, Object> row = new HashMap<>(RuleHelper.getFixMembers(target, commonParam));
            row.putAll(source);
            row.putAll(group);
            row.putAll(members(new HashMap<>(), logic, "target"));
            // Drops keys that are not target fields. The measure is put afterwards, so it always
            // stays.
            row.keySet().retainAll(target.getBizModelDimMap().keySet());
            // Each group gets the amount times its share of the total, to 16 significant digits:
            // an amount of 1000 with groups 30 and 70 gives 300 and 700.
            row.put(measure, amount.multiply((BigDecimal) group.get(measure)).divide(total, MathContext.DECIMAL64));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Copies the logic's map under key into members and returns that same map; a missing key adds
     * nothing.
     */
    private static Map<String, String> members(Map<String, String> members, JSONObject logic, String key) {
        members.putAll(Objects.requireNonNullElse(logic.getObject(key, new TypeReference<Map<String, String>>() { }), Map.of()));
        return members;
    }

    /**
     * Adds the measure of every row starting from zero, so an empty list gives 0.
     */
    private static BigDecimal sum(List<Map<String, Object>> rows, String measure) {
        return rows.stream().map(row -> (BigDecimal) row.get(measure)).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
