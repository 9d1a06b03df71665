/*
 * Holds the logic of a currency conversion rule: the business model to convert in, the source and
 * target currency member numbers, and the rate. PcCalcRuleHelper fills it from JSON, and
 * PcCalcServiceFactory copies it into the conversion condition.
 */
package kd.epm.emr.business.rules.pccalcrule.models;

import java.math.BigDecimal;

public class PcCalcLogicPageVo {

    private long bizModelId;
    private String sourceCurrency;
    private String targetCurrency;
    private BigDecimal rate;

    public long getBizModelId() { return bizModelId; }

    public void setBizModelId(long bizModelId) { this.bizModelId = bizModelId; }

    public String getSourceCurrency() { return sourceCurrency; }

    public void setSourceCurrency(String sourceCurrency) { this.sourceCurrency = sourceCurrency; }

    public String getTargetCurrency() { return targetCurrency; }

    public void setTargetCurrency(String targetCurrency) { this.targetCurrency = targetCurrency; }

    public BigDecimal getRate() { return rate; }

    public void setRate(BigDecimal rate) { this.rate = rate; }
}
