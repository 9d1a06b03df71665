// Stand-in for the platform's string utilities.
package kd.bos.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static String getStringValue(Object value) {
        return value == null ? "" : value.toString();
    }
}
