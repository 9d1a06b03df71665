/*
 * Serializable request carrying a rule task id and the id of the log record its run is written to.
 */
package kd.epm.emr.business.rules.ruletask.models;

import java.io.Serializable;

public class RuleTaskExecuteRequestParam implements Serializable {

    private long ruleTaskId;
    private long ruleTaskLogId;

    public long getRuleTaskId() { return ruleTaskId; }

    public void setRuleTaskId(long ruleTaskId) { this.ruleTaskId = ruleTaskId; }

    public long getRuleTaskLogId() { return ruleTaskLogId; }

    public void setRuleTaskLogId(long ruleTaskLogId) { this.ruleTaskLogId = ruleTaskLogId; }
}
