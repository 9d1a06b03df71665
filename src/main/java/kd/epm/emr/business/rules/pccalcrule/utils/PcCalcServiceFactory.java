/*
 * Builds the currency conversion run. It resolves the business model and its organization and
 * currency fields, and queries which organizations hold source-currency data inside the fixed
 * scope. It then runs one conversion for each of those organizations.
 */
package kd.epm.emr.business.rules.pccalcrule.utils;

import java.util.List;
import java.util.Map;

import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.ConvertMergeCondition;
import kd.epm.emr.business.allinone.service.ConvertCslExecuteService;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.emr.business.rules.pccalcrule.models.PcCalcLogicPageVo;
import kd.epm.emr.business.rules.pccalcrule.models.PcCalcRuleModel;
import kd.epm.emr.business.rules.pccalcrule.service.PcCalcService;
import kd.epm.emr.business.rules.utils.RuleHelper;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;

public final class PcCalcServiceFactory {

    private PcCalcServiceFactory() {
    }

    /** 折算：公共参数确定的范围内，有源币种数据的每个组织按汇率折算到目标币种 */
    public static PcCalcService getPcCalcService(PcCalcRuleModel ruleModel) {
        // Nothing is read or queried until pcCalc is called. The logic must be non-null by then,
        // since its business model id is read first.
        return () -> {
            PcCalcLogicPageVo logic = ruleModel.getLogic();
            BizModelBean bizModel = EmrModelCacheHelper.get(ruleModel.getModelId()).getBizModelById(logic.getBizModelId());
            IBizModelDim org = field(bizModel, DimTypeEnum.Entity);
            ExecuteContext ctx = new ExecuteContext();
            ctx.setModelId(ruleModel.getModelId());
            ctx.setBizModelId(bizModel.getId());
            ctx.setSubjectDimId(org.getDimensionId());
            ConvertMergeCondition condition = new ConvertMergeCondition();
            // Fixed members map field numbers to member numbers taken from the common parameters,
            // so they limit both the query and the conversion.
            condition.setFixMembers(RuleHelper.getFixMembers(bizModel, ruleModel.getCommonParam()));
            condition.setField(field(bizModel, DimTypeEnum.Currency).getNumber());
            condition.setSourceMember(logic.getSourceCurrency());
            condition.setTargetMember(logic.getTargetCurrency());
            condition.setRate(logic.getRate());
            Map<String, List<String>> slice = RuleHelper.toFilter(condition.getFixMembers());
            // Put after the fixed members, so the source currency replaces any currency member
            // they fixed. toFilter returns a mutable map, which this put needs.
            slice.put(condition.getField(), List.of(logic.getSourceCurrency()));
            // Rows shrink to distinct organization numbers; rows for A, A and B give two
            // conversions, each using the member id looked up by that number.
            OlapDataQueryHelper.queryRows(bizModel.getNumber(), slice).stream().map(row -> row.getString(org.getNumber())).distinct()
                    .forEach(orgNumber -> new ConvertCslExecuteService(ctx, condition, org.getMember(orgNumber).getId()).executeService());
        };
    }

    /**
     * Optional.get throws NoSuchElementException when the model has no field of this type.
     */
    private static IBizModelDim field(BizModelBean bizModel, DimTypeEnum type) {
        return bizModel.getBizModelDimCollection().stream().filter(f -> f.getDimType() == type).findFirst().get();
    }
}
