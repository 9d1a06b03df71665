/*
 * Deletes adjustment documents synchronously and records, for each requested id, whether it was
 * deleted or why not. Ids start as failures, are cleared only when the loaded row matches all four
 * context ids, and only those cleared ids reach the delete call.
 */
package kd.epm.emr.business.adjust.task.operation;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.epm.emr.business.adjust.model.context.AdjustOperationContext;
import kd.epm.emr.common.adjust.enums.AdjustOperationTypeEnum;
import kd.epm.emr.common.adjust.model.recordLog.AdjustOperationRecordLog;

public final class AdjustOperTaskSchedulePlan {

    private static final String ADJUSTMENT = "emr_dataadjustment";

    private AdjustOperTaskSchedulePlan() {
    }

    /** 删除 ids 中属于上下文（体系、情景、财年、期间）的调整单 */
    public static AdjustOperationRecordLog dispatchOperTaskSync(AdjustOperationContext ctx, AdjustOperationTypeEnum operationType,
                                                                List<Long> ids, Map<String, Object> param, Object extParam) {
        AdjustOperationRecordLog log = new AdjustOperationRecordLog(operationType);
        // Every id is marked "does not exist" first, so ids with no row in the table keep that
        // reason to the end.
        for (Object id : ids) {
            log.getFailReasons().put(id.toString(), "调整单不存在");
        }
        // Loads only the requested ids and compares model, scenario, year and period with the
        // context. For example, ids 1, 2 and 3, where 2 is in another period and 3 has no row,
        // give success [1] and failures {2: not in context, 3: does not exist}.
        for (DynamicObject row : BusinessDataServiceHelper.load(ADJUSTMENT, "", new QFilter("id", "in", ids).toArray())) {
            if (row.getLong("model") == ctx.getModelId() && row.getLong("scenario") == ctx.getScenarioId()
                    && row.getLong("year") == ctx.getYearId() && row.getLong("period") == ctx.getPeriodId()) {
                log.getFailReasons().remove(row.getString("id"));
                log.getSuccessIds().add(row.getLong("id"));
            } else {
                log.getFailReasons().put(row.getString("id"), "不属于当前体系、情景、财年、期间");
            }
        }
        // Only ids that passed the context check are deleted; failures stay untouched.
        DeleteServiceHelper.delete(ADJUSTMENT, new QFilter("id", "in", log.getSuccessIds()).toArray());
        return log;
    }
}
