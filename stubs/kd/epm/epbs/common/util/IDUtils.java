// Stand-in for the base library's id utilities.
package kd.epm.epbs.common.util;

public final class IDUtils {

    private IDUtils() {
    }

    /** The id as a long; null or blank gives 0. */
    public static long toLong(Object value) {
        Long id = toLong2(value);
        return id == null ? 0L : id;
    }

    /** The id as a Long; null or blank gives null. */
    public static Long toLong2(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().trim().isEmpty() ? null : Long.valueOf(value.toString().trim());
    }

    public static boolean isNotNull(Long id) {
        return id != null && id != 0L;
    }
}
