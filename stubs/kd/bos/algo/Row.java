// Stand-in for the platform's data-set row: values by column name, case-insensitive.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

public class Row {

    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Row(Map<String, Object> values) {
        this.values.putAll(values);
    }

    public Object get(String column) {
        return values.get(column);
    }

    public Long getLong(String column) {
        Object v = values.get(column);
        return v == null ? null : v instanceof Number ? ((Number) v).longValue() : new BigDecimal(v.toString()).longValue();
    }

    public Integer getInteger(String column) {
        Long v = getLong(column);
        return v == null ? null : v.intValue();
    }
}
