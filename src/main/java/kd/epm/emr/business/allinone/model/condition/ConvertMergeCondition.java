/*
 * A merge condition for currency conversion that also carries the rate applied to amounts.
 */
package kd.epm.emr.business.allinone.model.condition;

import java.math.BigDecimal;

/** 字段为币种，源、目标成员为币种，按 rate 折算 */
public class ConvertMergeCondition extends MergeCondition {

    private BigDecimal rate;

    public BigDecimal getRate() { return rate; }

    public void setRate(BigDecimal rate) { this.rate = rate; }
}
