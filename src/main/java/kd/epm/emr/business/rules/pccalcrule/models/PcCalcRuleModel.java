/*
 * Bundles what one currency conversion run needs: the model id, the parsed logic, and the common
 * rule parameters whose dimension members fix the data scope.
 */
package kd.epm.emr.business.rules.pccalcrule.models;

import kd.epm.epbs.business.rules.core.BizRuleExecParam.BizRuleExecCommonParam;

public class PcCalcRuleModel {

    private final long modelId;
    private final PcCalcLogicPageVo logic;
    private final BizRuleExecCommonParam commonParam;

    public PcCalcRuleModel(long modelId, long ruleId, PcCalcLogicPageVo logic, BizRuleExecCommonParam commonParam) {
        this.modelId = modelId;
        this.logic = logic;
        this.commonParam = commonParam;
    }

    public long getModelId() { return modelId; }

    public PcCalcLogicPageVo getLogic() { return logic; }

    public BizRuleExecCommonParam getCommonParam() { return commonParam; }
}
