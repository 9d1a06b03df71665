/*
 * Service contract for share rules. It saves, fetches, searches, submits and debugs a rule, lists
 * the factors a rule can use and its mapping relations, lists and runs its tasks, and provides
 * autoRef, which returns target value objects. Every result is wrapped in a CustomApiResult.
 */
package kd.epm.emr.rules;

import java.util.List;
import java.util.Map;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.emr.business.rules.sharerule.dto.RuleTaskSimpleDto;
import kd.epm.emr.business.rules.sharerule.dto.ShareRuleDto;
import kd.epm.emr.business.rules.sharerule.models.ShareRuleTargetValueVo;

public interface RuleControllerMsService {

    CustomApiResult<String> saveRule(Map<String, Object> param);

    /**
     * getRule and submitRule take the rule id as a string, while saveRule takes a parameter map.
     */
    CustomApiResult<ShareRuleDto> getRule(String id);

    CustomApiResult<List<Map<String, Object>>> listAvailableFactors(Map<String, Object> param);

    CustomApiResult<Map<String, Object>> searchRules(Map<String, Object> param);

    CustomApiResult<String> submitRule(String id);

    CustomApiResult<Map<String, Object>> debugRule(Map<String, Object> param);

    CustomApiResult<List<RuleTaskSimpleDto>> listTaskByRuleId(String ruleId);

    CustomApiResult<Boolean> executeRuleTask(Map<String, Object> param);

    CustomApiResult<List<ShareRuleTargetValueVo>> autoRef(Map<String, Object> param);

    CustomApiResult<List<Map<String, Object>>> listMappingRelations(Map<String, Object> param);
}
