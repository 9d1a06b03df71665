// Stand-in for the base library's rule execution request: the rules (ids of emr_rule) to run.
package kd.epm.epbs.business.rules.support.vo;

import java.io.Serializable;
import java.util.List;

public class RuleExecuteRequestParam implements Serializable {

    private List<Long> ruleIds;

    public List<Long> getRuleIds() { return ruleIds; }

    public void setRuleIds(List<Long> ruleIds) { this.ruleIds = ruleIds; }
}
