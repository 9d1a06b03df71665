/*
 * Calculation merge that picks its rows by organization kind: a leaf copies its own source rows
 * and any other organization sums its direct children.
 */
package kd.epm.emr.business.allinone.service;

import java.util.List;
import java.util.Map;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.CalculateMergeCondition;

/** 末级组织按明细、上级组织按单位合并 */
public class McCalculateExecuteService extends AbstractCslExecuteService {

    public McCalculateExecuteService(ExecuteContext ctx, CalculateMergeCondition condition, long orgId) {
        super(ctx, condition, orgId);
    }

    @Override
    protected List<Map<String, Object>> targetRows() {
        // Builds a second service for the same organization only to borrow its rows; the write
        // itself is done by this instance's executeService.
        AbstractCslExecuteService service = org.isLeaf() ? new DetailCslExecuteService(ctx, condition, org.getId())
                : new UnitCslExecuteService(ctx, condition, org.getId());
        return service.targetRows();
    }
}
