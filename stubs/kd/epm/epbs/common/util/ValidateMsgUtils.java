// Stand-in for the base library's validation messages.
package kd.epm.epbs.common.util;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;

public final class ValidateMsgUtils {

    private ValidateMsgUtils() {
    }

    public static boolean isExceedLimit(ILocaleString name, int limit) {
        return name != null && name.getLocaleValue() != null && name.getLocaleValue().length() > limit;
    }

    public static String getNameIsExceedLimit() {
        return ResManager.loadKDString("名称超过长度限制。", "ValidateMsgUtils_0", "epm-epbs-common");
    }
}
