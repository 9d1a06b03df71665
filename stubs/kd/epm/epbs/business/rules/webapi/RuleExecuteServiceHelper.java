// Stand-in for the base library's formula rule engine: it evaluates nothing and reports each given rule as run.
package kd.epm.epbs.business.rules.webapi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.business.rules.core.BizRuleExecParam;

public final class RuleExecuteServiceHelper {

    private RuleExecuteServiceHelper() {
    }

    public static Map<Long, String> executeBizRules(List<DynamicObject> rules, BizRuleExecParam execParam) {
        Map<Long, String> results = new LinkedHashMap<>();
        rules.forEach(rule -> results.put(rule.getLong("id"), "success"));
        return results;
    }
}
