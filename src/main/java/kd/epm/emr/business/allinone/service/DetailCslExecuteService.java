/*
 * Merge step for a bottom-level organization, which copies its own rows from the source member to
 * the target member unchanged.
 */
package kd.epm.emr.business.allinone.service;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.MergeCondition;

/** 末级组织：目标记录即其源记录 */
public class DetailCslExecuteService extends AbstractCslExecuteService {

    public DetailCslExecuteService(ExecuteContext ctx, MergeCondition condition, long orgId) {
        super(ctx, condition, orgId);
    }

    @Override
    protected List<Map<String, Object>> targetRows() {
        // A rate of one keeps amounts as they are; rows are still summed when their dimension
        // values match.
        return rows(List.of(org.getNumber()), condition.getSourceMember(), BigDecimal.ONE);
    }
}
