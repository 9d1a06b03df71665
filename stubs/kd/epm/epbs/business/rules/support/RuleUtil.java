// Stand-in for the base library's rule utilities: the common parameters of a rule call's arguments.
package kd.epm.epbs.business.rules.support;

import java.util.Map;

import kd.epm.epbs.business.rules.core.BizRuleExecParam;

public final class RuleUtil {

    private RuleUtil() {
    }

    /** args: dimension number -> member number. */
    public static BizRuleExecParam.BizRuleExecCommonParam getRuleExecCommonParam(Map<String, Object> args) {
        BizRuleExecParam param = new BizRuleExecParam();
        if (args != null) {
            args.forEach((dimNumber, member) -> param.addCommonParamPair(dimNumber, null, String.valueOf(member)));
        }
        return param.getCommonParam();
    }
}
