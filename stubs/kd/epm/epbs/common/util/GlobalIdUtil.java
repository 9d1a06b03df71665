// Stand-in for the base library's id generator; shares the platform's id sequence.
package kd.epm.epbs.common.util;

import kd.bos.servicehelper.DBServiceHelper;

public final class GlobalIdUtil {

    private GlobalIdUtil() {
    }

    public static Long genGlobalLongId() {
        return DBServiceHelper.genGlobalLongId();
    }
}
