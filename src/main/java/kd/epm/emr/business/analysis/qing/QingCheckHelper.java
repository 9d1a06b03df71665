/*
 * Checks analysis call parameters and looks up model objects, turning each problem into a business
 * exception with a readable message.
 */
package kd.epm.emr.business.analysis.qing;

import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.util.IDUtils;

public final class QingCheckHelper {

    private QingCheckHelper() {
    }

    public static void check(Map<String, Object> params, String method) {
        if (params == null) {
            throw error("%s的参数为空。", method);
        }
    }

    public static Long checkAndGetModelId(Map<String, Object> params) {
        return checkAndGetId(params, "modelId");
    }

    public static Long checkAndGetBizModelId(Map<String, Object> params) {
        return checkAndGetId(params, "bizModelId");
    }

    public static Long checkAndGetFieldId(Map<String, Object> params) {
        return checkAndGetId(params, "fieldId");
    }

    /**
     * A missing value and an unparsable value give different messages, so callers can tell which
     * one occurred.
     */
    private static Long checkAndGetId(Map<String, Object> params, String key) {
        Object value = params.get(key);
        try {
            // The business exception thrown just below is not a NumberFormatException, so it
            // passes through the catch.
            Long id = IDUtils.toLong2(value);
            if (id == null) {
                throw error("缺少参数%s。", key);
            }
            return id;
        } catch (NumberFormatException e) {
            throw error("参数%s的值%s无效。", key, value);
        }
    }

    public static BizModelBean getBizModel(Long modelId, Long bizModelId) {
        BizModelBean bizModel = EmrModelCacheHelper.get(modelId).getBizModelById(bizModelId);
        if (bizModel == null) {
            throw error("业务模型%s不存在。", bizModelId);
        }
        return bizModel;
    }

    public static BizModelFieldBean getDimFiled(Long modelId, Long bizModelId, Long fieldId) {
        IBizModelDim field = getBizModel(modelId, bizModelId).getBizModelDim(fieldId);
        // A field counts as a dimension field only if it is a BizModelFieldBean with a non-zero
        // dimension id; other fields fail here.
        if (!(field instanceof BizModelFieldBean) || field.getDimensionId() == 0L) {
            throw error("字段%s不是业务模型的维度字段。", fieldId);
        }
        return (BizModelFieldBean) field;
    }

    /**
     * Returns the exception rather than throwing it so callers can write throw error(...) and the
     * compiler sees the branch end.
     */
    private static KDBizException error(String message, Object... args) {
        return new KDBizException(String.format(message, args));
    }
}
