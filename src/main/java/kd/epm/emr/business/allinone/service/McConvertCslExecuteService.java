/*
 * Currency conversion used in the combined merge flow; it behaves the same as the plain conversion
 * service.
 */
package kd.epm.emr.business.allinone.service;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.ConvertMergeCondition;

public class McConvertCslExecuteService extends ConvertCslExecuteService {

    public McConvertCslExecuteService(ExecuteContext ctx, ConvertMergeCondition condition, long orgId) {
        super(ctx, condition, orgId);
    }
}
