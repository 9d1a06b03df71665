// Stand-in for the base library's business-model checks.
package kd.epm.epbs.business.model.bizmodel;

import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class BizModelServiceHelper {

    private BizModelServiceHelper() {
    }

    /** A number is letters, digits and "_", "-", "."; anything else is refused. */
    public static void checkNumber(String number) {
        if (number == null || !number.matches("[A-Za-z0-9_.-]+")) {
            throw new KDBizException(ResManager.loadKDString("编码只能由字母、数字、下划线、中划线和点组成。", "BizModelServiceHelper_0", "epm-epbs-business"));
        }
    }

    /** The message when the model already has a row of that number in the entity. */
    public static Optional<String> checkRepeatedNumber(String entityName, String number, long modelId) {
        QFilter filter = new QFilter("model", "=", modelId).and(new QFilter("number", "=", number));
        if (QueryServiceHelper.queryOne(entityName, "id", filter.toArray()) == null) {
            return Optional.empty();
        }
        return Optional.of(String.format(ResManager.loadKDString("编码%s已存在。", "BizModelServiceHelper_1", "epm-epbs-business"), number));
    }
}
