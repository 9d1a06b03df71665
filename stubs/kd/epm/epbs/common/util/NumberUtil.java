// Stand-in for the base library's number conversion.
package kd.epm.epbs.common.util;

public final class NumberUtil {

    private NumberUtil() {
    }

    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
