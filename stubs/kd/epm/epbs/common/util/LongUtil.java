// Stand-in for the base library's long conversion.
package kd.epm.epbs.common.util;

public final class LongUtil {

    private LongUtil() {
    }

    public static Long toLong(Object value) {
        return IDUtils.toLong2(value);
    }
}
