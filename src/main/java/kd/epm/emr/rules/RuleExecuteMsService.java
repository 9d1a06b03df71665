/*
 * Contract for running business rules under shared execution parameters. One method runs a batch
 * of rules and returns a map from long keys to strings. The other runs one rule task and returns
 * an operation result.
 */
package kd.epm.emr.rules;

import java.util.List;
import java.util.Map;

import kd.epm.emr.business.rules.ruletask.models.RuleTaskExecuteRequestParam;
import kd.epm.epbs.business.rules.core.BizRuleExecParam;
import kd.epm.epbs.business.rules.support.vo.RuleExecuteRequestParam;
import kd.epm.epbs.common.util.EpbsOperationResult;

public interface RuleExecuteMsService {

    Map<Long, String> executeBizRules(List<RuleExecuteRequestParam> bizRules, BizRuleExecParam execParam);

    EpbsOperationResult<String> executeRuleTask(RuleTaskExecuteRequestParam ruleTaskExecuteRequestParam, BizRuleExecParam execParam);
}
