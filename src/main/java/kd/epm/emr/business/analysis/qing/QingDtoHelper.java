/*
 * Shapes analysis results for callers: records failures on a result and turns a result into JSON.
 */
package kd.epm.emr.business.analysis.qing;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.emr.business.analysis.qing.dto.QingResult;
import kd.epm.epbs.common.util.JSONUtils;

public final class QingDtoHelper {

    private static final Log log = LogFactory.getLog(QingDtoHelper.class);

    private QingDtoHelper() {
    }

    /** 置为失败；非业务异常记日志并给通用信息 */
    public static void dealException(Exception ex, QingResult<?> result) {
        result.setSuccess(false);
        if (ex instanceof KDBizException) {
            result.setErrorMessage(ex.getMessage());
        } else {
            log.error("qing analysis error", ex);
            result.setErrorMessage("系统异常，请联系管理员。");
        }
    }

    /**
     * Serializes the whole result as JSON; the method name is not part of the output.
     */
    public static String getJSONData(String method, QingResult<?> result) {
        return JSONUtils.toJson(result);
    }
}
