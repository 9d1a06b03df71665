/*
 * Merge step for a parent organization, whose rows at the target member become the sum of its
 * direct children's rows at that member.
 */
package kd.epm.emr.business.allinone.service;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.MergeCondition;
import kd.epm.epbs.common.model.bean.MemberBean;

/** 上级组织：目标记录为直接下级目标记录之和 */
public class UnitCslExecuteService extends AbstractCslExecuteService {

    public UnitCslExecuteService(ExecuteContext ctx, MergeCondition condition, long orgId) {
        super(ctx, condition, orgId);
    }

    @Override
    protected List<Map<String, Object>> targetRows() {
        List<String> children = org.getChildren().stream().map(MemberBean::getNumber).collect(Collectors.toList());
        // Reads the children at the target member, not the source, so each child's own merge must
        // be written first for the parent to include it.
        return rows(children, condition.getTargetMember(), BigDecimal.ONE);
    }
}
