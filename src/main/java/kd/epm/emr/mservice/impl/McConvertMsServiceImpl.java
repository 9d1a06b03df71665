/*
 * Runs one consolidation convert task for one organization node from serialized arguments. The
 * context and condition strings are deserialized and cast to ExecuteContext and
 * ConvertMergeCondition. The context is marked with the CONVERT task type and the parsed org node
 * id before McConvertCslExecuteService is built and executed.
 */
package kd.epm.emr.mservice.impl;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.ConvertMergeCondition;
import kd.epm.emr.business.allinone.service.McConvertCslExecuteService;
import kd.epm.emr.common.allinone.enums.MergeTaskTypeEnum;
import kd.epm.emr.mservice.McConvertMsService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.ObjectSerialUtil;

@SDKMsService
public class McConvertMsServiceImpl implements McConvertMsService {
    @Override
    public void mcConvert(String ctxStr, String conditionStr, String orgNodeIdStr) {
        long orgNodeId = IDUtils.toLong(orgNodeIdStr);
        ExecuteContext context = (ExecuteContext)ObjectSerialUtil.deSerializedBytes(ctxStr);
        // The context is adjusted before the executor is built, so the executor receives it with
        // the CONVERT type and the new org id.
        context.setDispatcherTypeEnum(MergeTaskTypeEnum.CONVERT);
        context.setOrgId(orgNodeId);
        ConvertMergeCondition condition = (ConvertMergeCondition)ObjectSerialUtil.deSerializedBytes(conditionStr);
        // The org node id also goes to the constructor, matching the value just set on the
        // context.
        McConvertCslExecuteService mcConvertService = new McConvertCslExecuteService(context, condition, orgNodeId);
        mcConvertService.executeService();
    }
}
