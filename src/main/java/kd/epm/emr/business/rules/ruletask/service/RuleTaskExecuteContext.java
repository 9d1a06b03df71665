/*
 * Context for one rule task run: the rule execution parameters, whose common parameters
 * executeRuleTask turns into share-rule args, and the id given to the saved task log.
 */
package kd.epm.emr.business.rules.ruletask.service;

import kd.epm.epbs.business.rules.core.BizRuleExecParam;

public class RuleTaskExecuteContext {

    private BizRuleExecParam bizRuleExecParam;
    private long ruleTaskLogId;

    public BizRuleExecParam getBizRuleExecParam() { return bizRuleExecParam; }

    public void setBizRuleExecParam(BizRuleExecParam bizRuleExecParam) { this.bizRuleExecParam = bizRuleExecParam; }

    public long getRuleTaskLogId() { return ruleTaskLogId; }

    public void setRuleTaskLogId(long ruleTaskLogId) { this.ruleTaskLogId = ruleTaskLogId; }
}
