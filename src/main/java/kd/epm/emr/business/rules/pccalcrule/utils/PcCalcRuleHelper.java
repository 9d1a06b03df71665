/*
 * Turns stored rule logic text into a PcCalcLogicPageVo.
 */
package kd.epm.emr.business.rules.pccalcrule.utils;

import kd.epm.emr.business.rules.pccalcrule.models.PcCalcLogicPageVo;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.StringUtils;

public final class PcCalcRuleHelper {

    private PcCalcRuleHelper() {
    }

    /** 内容为空或无法解析时为 null */
    public static PcCalcLogicPageVo parsePcCalcLogicPageVo(String ruleLogicContent) {
        // Null or empty text, and any RuntimeException thrown while parsing, both give null.
        // Callers must check the result before building a PcCalcRuleModel.
        if (StringUtils.isEmpty(ruleLogicContent)) {
            return null;
        }
        try {
            return JSONUtils.parse(ruleLogicContent, PcCalcLogicPageVo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
