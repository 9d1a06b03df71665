/*
 * Converts currency for one organization: its rows at the source currency are multiplied by the
 * condition's rate and written to the target currency.
 */
package kd.epm.emr.business.allinone.service;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.ConvertMergeCondition;

/** 目标币种的记录为源币种的记录乘以汇率 */
public class ConvertCslExecuteService extends AbstractCslExecuteService {

    private final BigDecimal rate;

    public ConvertCslExecuteService(ExecuteContext ctx, ConvertMergeCondition condition, long orgId) {
        super(ctx, condition, orgId);
        // The rate is read once at construction; later changes to the condition's rate do not
        // affect this service.
        this.rate = condition.getRate();
    }

    @Override
    protected List<Map<String, Object>> targetRows() {
        return rows(List.of(org.getNumber()), condition.getSourceMember(), rate);
    }
}
