/*
 * Runs a delete of adjustment records synchronously. It reads the model, bizmodel, scenario, year,
 * period, subject type and subject view ids from the parameter map and builds an operation context
 * from them. It then dispatches a DELETEOPERATION task for the given adjustIds and returns the
 * record log that comes back, serialized as JSON.
 */
package kd.epm.emr.mservice.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.epm.emr.business.adjust.model.context.AdjustOperationContext;
import kd.epm.emr.business.adjust.task.operation.AdjustOperTaskSchedulePlan;
import kd.epm.emr.common.adjust.enums.AdjustOperationTypeEnum;
import kd.epm.emr.common.adjust.model.recordLog.AdjustOperationRecordLog;
import kd.epm.emr.mservice.AdjustDeleteService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.IDUtils;

@SDKMsService
public class AdjustDeleteServiceImpl implements AdjustDeleteService {

    @Override
    public String execute(Map<String, Object> param) {

        Long modelId = IDUtils.toLong(param.get("model"));
        Long bizModelId = IDUtils.toLong(param.get("bizmodel"));
        Long scenarioId = IDUtils.toLong(param.get("scenario"));
        Long yearId = IDUtils.toLong(param.get("year"));
        Long periodId = IDUtils.toLong(param.get("period"));
        Long subjectType = IDUtils.toLong(param.get("subjecttype"));
        Long subjectView = IDUtils.toLong(param.get("subjectview"));

        // adjustIds is cast from the map without a check, so the caller must put a List whose
        // elements are Long values under that key.
        List<Long> adjustIds = (List<Long>) param.get("adjustIds");

        // Only model, scenario, year and period go into the constructor. Subject type, subject
        // view and bizmodel are attached afterwards, before dispatch receives the context, and the
        // raw param map is passed along as well.
        AdjustOperationContext _ctx = new AdjustOperationContext(modelId, scenarioId, yearId, periodId);
        _ctx.setProperty("subjecttype", subjectType);
        _ctx.setProperty("subjectview", subjectView);
        _ctx.setBizModelId(bizModelId);

        AdjustOperationRecordLog backRecordLog = AdjustOperTaskSchedulePlan.dispatchOperTaskSync(_ctx, AdjustOperationTypeEnum.DELETEOPERATION,
                adjustIds, param, null);

        return SerializationUtils.toJsonString(backRecordLog);
    }
}
