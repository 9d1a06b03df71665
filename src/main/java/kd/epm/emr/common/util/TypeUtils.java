/*
 * Conversions of arbitrary values to Integer and String that accept null.
 */
package kd.epm.emr.common.util;

public final class TypeUtils {

    private TypeUtils() {
    }

    public static Integer convertValueToInt(Object value) {
        // Null or blank text gives null; " 12 " gives 12; any other non-numeric text throws
        // NumberFormatException.
        return value == null || value.toString().isBlank() ? null : Integer.valueOf(value.toString().trim());
    }

    public static String convertToString(Object value) {
        return value == null ? null : value.toString();
    }
}
