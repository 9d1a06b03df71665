/*
 * Runs a rule task's entries in order and saves one log record with the outcome. Share rules go
 * through ShareRuleEngineService and all other rule types through the business rule executor. Each
 * entry adds a line of text, and the first failure stops the run.
 */
package kd.epm.emr.business.rules.ruletask.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.emr.business.rules.ruletask.service.RuleTaskExecuteContext;
import kd.epm.emr.business.rules.sharerule.service.ShareRuleEngineService;
import kd.epm.epbs.business.rules.support.vo.RuleExecuteRequestParam;
import kd.epm.epbs.business.rules.webapi.RuleExecuteServiceHelper;
import kd.epm.epbs.common.enums.RuleTypeEnum;
import kd.epm.epbs.common.util.EpbsOperationResult;

/**
 * 规则任务 emr_ruletask 的分录 entryentity 依次列出规则（ruletype，rule）；公式规则存于 emr_rule
 */
public final class RuleTaskHelper {

    private RuleTaskHelper() {
    }

    public static List<DynamicObject> getRules(RuleExecuteRequestParam request) {
        return loadRules(request.getRuleIds());
    }

    /**
     * Loads the emr_rule records whose ids are in ruleIds.
     */
    private static List<DynamicObject> loadRules(Collection<Long> ruleIds) {
        return Arrays.asList(BusinessDataServiceHelper.load("emr_rule", "", new QFilter("id", "in", ruleIds).toArray()));
    }

    /** 失败即停；执行情况记入任务日志 emr_ruletasklog */
    public static EpbsOperationResult<String> executeRuleTask(long ruleTaskId, RuleTaskExecuteContext ctx) {
        DynamicObject task = BusinessDataServiceHelper.loadSingle(ruleTaskId, "emr_ruletask");
        // A missing task returns failure without writing any log record.
        if (task == null) {
            return new EpbsOperationResult<>(false, "规则任务不存在：" + ruleTaskId);
        }
        Map<String, Object> args = new HashMap<>();
        // Share rules take the common parameters as a map from dimension number to each pair's p2
        // value.
        ctx.getBizRuleExecParam().getCommonParam().getParams().forEach((dimNumber, pair) -> args.put(dimNumber, pair.p2));
        List<String> lines = new ArrayList<>();
        boolean success = true;
        for (DynamicObject entry : task.getDynamicObjectCollection("entryentity")) {
            long ruleId = entry.getLong("rule");
            try {
                // Ruletype is compared with the CONFIG_SHARE enum name. Every other type goes to
                // the business rule executor one rule at a time.
                if (RuleTypeEnum.CONFIG_SHARE.name().equals(entry.getString("ruletype"))) {
                    for (DynamicObject logic : BusinessDataServiceHelper.loadSingle(ruleId, "emr_sharerule").getDynamicObjectCollection("logics")) {
                        // Each logic of the share rule is allocated and written separately, and
                        // its line records how many rows share produced, e.g. "123: 4 rows".
                        lines.add(ruleId + ": " + new ShareRuleEngineService(task.getLong("model"), ruleId, logic.getString("content"), args)
                                .share().get(ruleId).size() + " rows");
                    }
                } else {
                    RuleExecuteServiceHelper.executeBizRules(loadRules(List.of(ruleId)), ctx.getBizRuleExecParam())
                            .forEach((id, result) -> lines.add(id + ": " + result));
                }
            } catch (RuntimeException e) {
                // A RuntimeException marks the run failed, records its message against the rule
                // id, and breaks, so later entries do not run.
                success = false;
                lines.add(ruleId + ": " + e.getMessage());
                break;
            }
        }
        // The log is written whether the run finished or stopped. It uses the log id from the
        // context and joins all lines with "; ".
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("emr_ruletasklog");
        log.set("id", ctx.getRuleTaskLogId());
        log.set("task", ruleTaskId);
        log.set("success", success);
        log.set("result", String.join("; ", lines));
        SaveServiceHelper.save(new DynamicObject[]{log});
        return new EpbsOperationResult<>(success, log.getString("result"), log.getString("result"));
    }
}
