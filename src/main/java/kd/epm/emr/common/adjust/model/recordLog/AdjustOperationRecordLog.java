/*
 * Collects the outcome of one adjustment operation: the ids that succeeded, in the order they were
 * added, and one reason for each failed id.
 */
package kd.epm.emr.common.adjust.model.recordLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.emr.common.adjust.enums.AdjustOperationTypeEnum;

/** failReasons: 未成功的调整单 id -> 原因 */
public class AdjustOperationRecordLog {

    private final AdjustOperationTypeEnum operationType;
    private final List<Long> successIds = new ArrayList<>();
    /**
     * Keys are id strings in insertion order, so failures come back in the order they were
     * recorded.
     */
    private final Map<String, String> failReasons = new LinkedHashMap<>();

    public AdjustOperationRecordLog(AdjustOperationTypeEnum operationType) {
        this.operationType = operationType;
    }

    public AdjustOperationTypeEnum getOperationType() { return operationType; }

    /**
     * Returns the live list, so callers record successes through it.
     */
    public List<Long> getSuccessIds() { return successIds; }

    public Map<String, String> getFailReasons() { return failReasons; }
}
