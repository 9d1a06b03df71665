/*
 * Rebuilds an execution context and a convert-merge condition from their serialized string forms
 * and parses the org node id. It then runs a ConvertCslExecuteService for that node. Nothing is
 * returned, so the outcome lies only in what that service does.
 */
package kd.epm.emr.mservice.impl;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.ConvertMergeCondition;
import kd.epm.emr.business.allinone.service.ConvertCslExecuteService;
import kd.epm.emr.mservice.ConvertService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.ObjectSerialUtil;

@SDKMsService
public class ConvertServiceImpl implements ConvertService {

    @Override
    public void convert(String ctxStr, String conditionStr, String orgNodeIdStr) {

        // The string must deserialize to an ExecuteContext, otherwise this cast throws.
        ExecuteContext _ctx = (ExecuteContext) ObjectSerialUtil.deSerializedBytes(ctxStr);

        ConvertMergeCondition condition = (ConvertMergeCondition) ObjectSerialUtil.deSerializedBytes(conditionStr);

        long orgNodeId = IDUtils.toLong(orgNodeIdStr);

        ConvertCslExecuteService convertCslExecuteService = new ConvertCslExecuteService(_ctx, condition, orgNodeId);
        convertCslExecuteService.executeService();

    }
}
