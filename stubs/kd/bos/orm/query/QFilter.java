// Stand-in for the platform's query filter: evaluated in memory against store rows.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** True when the row passes this filter; a path through a collection passes when any entry does. */
    public boolean matches(DynamicObject row) {
        boolean self = test(row.getAll(property)) && ands.stream().allMatch(f -> f.matches(row));
        return self || ors.stream().anyMatch(f -> f.matches(row));
    }

    public static boolean matchesAll(DynamicObject row, QFilter[] filters) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.matches(row));
    }

    private boolean test(List<Object> found) {
        switch (cp) {
            case "in":
                return found.stream().anyMatch(v -> values().stream().anyMatch(w -> compare(v, w) == 0));
            case "not in":
                return found.stream().noneMatch(v -> values().stream().anyMatch(w -> compare(v, w) == 0));
            case "!=":
            case "<>":
                return found.stream().noneMatch(v -> compare(v, value) == 0);
            case "like":
                // Only % acts as a wildcard here, while the platform's like filter becomes a SQL
                // LIKE, where _ also matches any one character; in this stub an _ in the pattern
                // matches only itself.
                Pattern p = Pattern.compile(Pattern.quote(String.valueOf(value)).replace("%", "\\E.*\\Q"));
                return found.stream().anyMatch(v -> v != null && p.matcher(String.valueOf(normalize(v))).matches());
            case "is null":
                return found.isEmpty() || found.stream().anyMatch(v -> v == null || "".equals(v));
            default:
                return found.stream().anyMatch(v -> v != null && value != null && cmp(compare(v, value)));
        }
    }

    private boolean cmp(int c) {
        switch (cp) {
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            default:
                return c == 0;
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.stream((long[]) value).boxed().collect(java.util.stream.Collectors.toList());
        }
        return Collections.singletonList(value);
    }

    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).get("id");
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        return v == null ? null : v instanceof Number || v instanceof Date ? v : v.toString();
    }

    /** Orders two stored or given values: numbers by value, dates by time, the rest as text; null first. */
    public static int compare(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = decimal(a);
            BigDecimal y = decimal(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        if (a instanceof Date || b instanceof Date) {
            return Long.compare(time(a), time(b));
        }
        return a.toString().compareTo(b.toString());
    }

    private static BigDecimal decimal(Object v) {
        try {
            return new BigDecimal(v.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long time(Object v) {
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v.toString()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands) + (ors.isEmpty() ? "" : " or " + ors);
    }
}
