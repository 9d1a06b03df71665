/*
 * Runs one consolidation calculation task for one organization node from serialized arguments. The
 * context and condition strings are deserialized and cast to ExecuteContext and
 * CalculateMergeCondition. The context is stamped with the CALCULATE task type and the parsed org
 * node id before the executor is built from it.
 */
package kd.epm.emr.mservice.impl;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.CalculateMergeCondition;
import kd.epm.emr.business.allinone.service.McCalculateExecuteService;
import kd.epm.emr.common.allinone.enums.MergeTaskTypeEnum;
import kd.epm.emr.mservice.McCalculateMsService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.ObjectSerialUtil;

@SDKMsService
public class McCalculateMsServiceImpl implements McCalculateMsService {
    @Override
    public void mcCalculate(String ctxStr, String conditionStr, String orgNodeIdStr) {
        long orgNodeId = IDUtils.toLong(orgNodeIdStr);
        // A string that does not deserialize to an ExecuteContext fails at this cast.
        ExecuteContext context = (ExecuteContext)ObjectSerialUtil.deSerializedBytes(ctxStr);
        context.setDispatcherTypeEnum(MergeTaskTypeEnum.CALCULATE);
        context.setOrgId(orgNodeId);
        CalculateMergeCondition condition = (CalculateMergeCondition)ObjectSerialUtil.deSerializedBytes(conditionStr);
        // The same org node id is set on the context and passed to the executor, so both refer to
        // one node.
        McCalculateExecuteService mcCalcService = new McCalculateExecuteService(context,condition, orgNodeId);
        mcCalcService.executeService();
    }
}
