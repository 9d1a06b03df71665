/*
 * Deserializes a context and a merge condition, then picks the calculation service by the org
 * member's place in the subject dimension. A leaf member runs DetailCslExecuteService, and any
 * other member runs UnitCslExecuteService, both with the same context, condition and node id.
 */
package kd.epm.emr.mservice.impl;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.MergeCondition;
import kd.epm.emr.business.allinone.service.AbstractCslExecuteService;
import kd.epm.emr.business.allinone.service.DetailCslExecuteService;
import kd.epm.emr.business.allinone.service.UnitCslExecuteService;
import kd.epm.emr.mservice.CslService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.ObjectSerialUtil;

@SDKMsService
public class CslServiceImpl implements CslService {




    @Override
    public void cslCalculate(String ctxStr, String conditionStr, String orgNodeIdStr) {

        ExecuteContext _ctx = (ExecuteContext) ObjectSerialUtil.deSerializedBytes(ctxStr);

        MergeCondition condition = (MergeCondition) ObjectSerialUtil.deSerializedBytes(conditionStr);

        long orgNodeId = IDUtils.toLong(orgNodeIdStr);

        // The member is looked up in the cached member tree of the context's model and subject
        // dimension. The org node id is expected to be there, since isLeaf is called on the result
        // straight away.
        MemberBean curOrgMemBean = EpbsMemberCacheHelper.get(_ctx.getModelId(), _ctx.getSubjectDimId())
                .getMember(orgNodeId);
        AbstractCslExecuteService abstractCslExecuteService = curOrgMemBean.isLeaf()
                ? new DetailCslExecuteService(_ctx, condition, orgNodeId) :
                new UnitCslExecuteService(_ctx, condition, orgNodeId);
        abstractCslExecuteService.executeService();

    }
}
