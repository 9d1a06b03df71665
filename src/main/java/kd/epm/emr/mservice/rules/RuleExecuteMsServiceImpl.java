/*
 * Exposes two rule-execution entry points that delegate to shared helpers. executeBizRules
 * resolves the rules for each request entry and merges every per-entry result map into one, while
 * executeRuleTask builds an execution context from the caller's parameters and runs a single rule
 * task by its id.
 */
package kd.epm.emr.mservice.rules;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.epm.emr.business.rules.ruletask.models.RuleTaskExecuteRequestParam;
import kd.epm.emr.business.rules.ruletask.service.RuleTaskExecuteContext;
import kd.epm.emr.business.rules.ruletask.utils.RuleTaskHelper;
import kd.epm.emr.rules.RuleExecuteMsService;
import kd.epm.epbs.business.rules.core.BizRuleExecParam;
import kd.epm.epbs.business.rules.support.vo.RuleExecuteRequestParam;
import kd.epm.epbs.business.rules.webapi.RuleExecuteServiceHelper;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.EpbsOperationResult;

/**
 * 规则执行服务
 */
@SDKMsService
public class RuleExecuteMsServiceImpl implements RuleExecuteMsService {


    @Override
    public Map<Long, String> executeBizRules(List<RuleExecuteRequestParam> bizRules, BizRuleExecParam execParam) {

        // A null execParam fails fast with a NullPointerException before any rule runs; an empty
        // bizRules list yields an empty map.
        Objects.requireNonNull(execParam, "execParam can not be null");
        Map<Long,String> result = new LinkedHashMap<>();
        // Each entry's rules are resolved and executed in turn, and the maps are merged in list
        // order, so on a duplicate key the later value replaces the earlier one but the key keeps
        // its first position in the LinkedHashMap.
        bizRules.forEach(ruleExecuteRequestParam -> result.putAll(RuleExecuteServiceHelper.executeBizRules(RuleTaskHelper.getRules(ruleExecuteRequestParam),execParam)));

        return result;

    }

    @Override
    public EpbsOperationResult<String> executeRuleTask(RuleTaskExecuteRequestParam ruleTaskExecuteRequestParam, BizRuleExecParam execParam) {

        RuleTaskExecuteContext ruleTaskExecuteContext = new RuleTaskExecuteContext();
        ruleTaskExecuteContext.setBizRuleExecParam(execParam);
        ruleTaskExecuteContext.setRuleTaskLogId(ruleTaskExecuteRequestParam.getRuleTaskLogId());

        long ruleTaskId = ruleTaskExecuteRequestParam.getRuleTaskId();
        // A task id of 0 is treated as missing and returns a failed result instead of executing;
        // the context built above is then discarded.
        if(ruleTaskId==0){
            return new EpbsOperationResult<>(false,"ruleTaskId can not be null");
        }

        return RuleTaskHelper.executeRuleTask(ruleTaskExecuteRequestParam.getRuleTaskId(),ruleTaskExecuteContext);
    }
}
