/*
 * Exposes rule operations under the EmrBizCommonMsService alias: a deprecated share run, a pc
 * calculation run, a route dimension member lookup and a rule parameter check. Each wraps a
 * business helper and reports through EpbsOperationResult. Exceptions caught in share, pcCalc and
 * checkRuleParam become a failed result carrying the exception message. getRouteDimensionMember
 * has no try, so it reports success whenever the helper returns.
 */
package kd.epm.emr.mservice.impl;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.emr.business.rules.pccalcrule.models.PcCalcLogicPageVo;
import kd.epm.emr.business.rules.pccalcrule.models.PcCalcRuleModel;
import kd.epm.emr.business.rules.pccalcrule.utils.PcCalcRuleHelper;
import kd.epm.emr.business.rules.pccalcrule.utils.PcCalcServiceFactory;
import kd.epm.emr.business.rules.sharerule.service.ShareRuleEngineService;
import kd.epm.emr.business.rules.utils.RuleHelper;
import kd.epm.epbs.business.mservice.EmrBizCommonMsService;
import kd.epm.epbs.business.rules.core.BizRuleExecParam;
import kd.epm.epbs.business.rules.support.RuleUtil;
import kd.epm.epbs.business.rules.trace.TraceLogCache;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.EpbsOperationResult;

@SDKMsService(alias = "EmrBizCommonMsService")
public class EmrBizCommonMsServiceImpl implements EmrBizCommonMsService {

    @Override
    @Deprecated
    public EpbsOperationResult<Map<Long, List<String>>> share(long modelId, long ruleId, String ruleLogicContent, Map<String, Object> args) {
        try {
            // On success the share map is the payload. On failure the payload is the trace log
            // cached for this rule id, so the caller gets the trace in place of the data.
            return new EpbsOperationResult(true, "", new ShareRuleEngineService(modelId, ruleId, ruleLogicContent, args).share());
        } catch (Exception e) {
            return new EpbsOperationResult(false, e.getMessage(), TraceLogCache.get(ruleId));
        }
    }

    @Override
    public EpbsOperationResult<Map<Long, List<String>>> pcCalc(long modelId, long ruleId, String ruleLogicContent, Map<String, Object> args) {
        // 解析pcCalcLogicPageVo
        PcCalcLogicPageVo pcCalcLogicPageVo = PcCalcRuleHelper.parsePcCalcLogicPageVo(ruleLogicContent);
        // A null parse means the rule content has nothing to run, so a failure with a localized
        // message is returned before any model is built.
        if(pcCalcLogicPageVo==null){
            return new EpbsOperationResult(false, ResManager.loadKDString("折算规则未提交可执行的内容，请检查配置", "BizCommonMsServiceImpl_1", "epm-emr-mservice" ,new Object[]{}));
        }
        // Only the calculation call is guarded. Parsing and model construction sit outside the
        // try, so their exceptions reach the caller, and success returns no payload.
        PcCalcRuleModel pcCalcRuleModel = new PcCalcRuleModel(modelId, ruleId, pcCalcLogicPageVo, RuleUtil.getRuleExecCommonParam(args));
        try {
            PcCalcServiceFactory.getPcCalcService(pcCalcRuleModel).pcCalc();
        } catch (Exception e) {
            return new EpbsOperationResult(false, e.getMessage());
        }
        return new EpbsOperationResult(true, "");
    }

    @Override
    public EpbsOperationResult<String> getRouteDimensionMember(long modelId, long domainId, long entityDimensionId, long scenarioId, long yearId, long periodId, long fromEntityDimensionId, long entityMemberId, String fromEntityMemberNumber) {
        String routeDimensionMember = RuleHelper.getRouteDimensionMember(modelId, domainId, entityDimensionId, scenarioId, yearId, periodId, fromEntityDimensionId,
                entityMemberId, fromEntityMemberNumber);
        // The looked-up member string is returned as the payload with success set.
        return new EpbsOperationResult<>(true, "",routeDimensionMember);
    }

    @Override
    public EpbsOperationResult<Boolean> checkRuleParam(long modelId, long domainId, BizRuleExecParam.BizRuleExecCommonParam ruleParam) {
        try {
            BizRuleExecParam bizRuleExecParam = new BizRuleExecParam();
            if (Objects.nonNull(ruleParam)){
                // Each entry's pair is copied into a fresh BizRuleExecParam, with p1 cast to Long
                // and p2 to String. A null ruleParam leaves it empty, and the empty param is still
                // checked.
                ruleParam.getParams().forEach((k, v) -> {
                    bizRuleExecParam.addCommonParamPair(k, (Long) v.p1, (String) v.p2);
                });
            }
            // Validity is signalled by exception. Returning normally yields a true payload, and
            // any throw becomes a false payload with the message.
            RuleHelper.checkRuleParam(modelId, domainId, bizRuleExecParam);
            return new EpbsOperationResult<>(true, "",true);
        } catch (Exception e) {
            return new EpbsOperationResult<>(false, e.getMessage(),false);
        }
    }
}
