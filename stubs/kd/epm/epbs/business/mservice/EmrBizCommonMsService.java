// Stand-in for the base library's contract of the rule callbacks an application serves (share, conversion, parameters).
package kd.epm.epbs.business.mservice;

import java.util.List;
import java.util.Map;

import kd.epm.epbs.business.rules.core.BizRuleExecParam;
import kd.epm.epbs.common.util.EpbsOperationResult;

public interface EmrBizCommonMsService {

    EpbsOperationResult<Map<Long, List<String>>> share(long modelId, long ruleId, String ruleLogicContent, Map<String, Object> args);

    EpbsOperationResult<Map<Long, List<String>>> pcCalc(long modelId, long ruleId, String ruleLogicContent, Map<String, Object> args);

    EpbsOperationResult<String> getRouteDimensionMember(long modelId, long domainId, long entityDimensionId, long scenarioId, long yearId,
                                                        long periodId, long fromEntityDimensionId, long entityMemberId, String fromEntityMemberNumber);

    EpbsOperationResult<Boolean> checkRuleParam(long modelId, long domainId, BizRuleExecParam.BizRuleExecCommonParam ruleParam);
}
