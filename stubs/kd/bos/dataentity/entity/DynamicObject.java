// Stand-in for the platform's dynamic entity object: a map-backed row of one entity.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Built from a bare entity name with no property schema, so any name can be set or read. The
     * platform's object is built from its entity type instead.
     */
    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /** "a.b" follows references, "x_id" is the id of reference x; the first value found. */
    public Object get(String path) {
        List<Object> found = getAll(path);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every value the path reaches, one per entry where it passes through a collection. */
    public List<Object> getAll(String path) {
        List<Object> out = new ArrayList<>();
        collect(this, path.trim().split("\\."), 0, out);
        return out;
    }

    private static void collect(Object cur, String[] segs, int i, List<Object> out) {
        if (i == segs.length) {
            out.add(cur);
        } else if (cur instanceof Collection) {
            for (Object e : (Collection<?>) cur) {
                collect(e, segs, i, out);
            }
        } else if (cur instanceof DynamicObject) {
            Map<String, Object> vals = ((DynamicObject) cur).values;
            String seg = segs[i];
            Object v = vals.get(seg);
            if (v == null && seg.endsWith("_id")) {
                Object ref = vals.get(seg.substring(0, seg.length() - 3));
                v = ref instanceof DynamicObject ? ((DynamicObject) ref).values.get("id") : ref;
            }
            if (v != null || i == segs.length - 1) {
                collect(v, segs, i + 1, out);
            }
        } else if (cur != null && i == segs.length - 1 && "id".equals(segs[i])) {
            // a reference stored as its plain id
            out.add(cur);
        }
    }

    public void set(String name, Object value) {
        String base = name.endsWith("_id") ? name.substring(0, name.length() - 3) : null;
        if (base != null && !values.containsKey(name) && values.get(base) instanceof DynamicObject) {
            DynamicObject ref = new DynamicObject(((DynamicObject) values.get(base)).entityName);
            ref.values.put("id", value);
            values.put(base, ref);
        } else {
            values.put(name, value);
        }
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).get("id");
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        return v == null || v.toString().isEmpty() ? 0L : new BigDecimal(v.toString()).longValue();
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        return v == null || v.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection entries = new DynamicObjectCollection();
        if (!name.contains(".")) {
            values.put(name, entries);
        }
        return entries;
    }

    public ILocaleString getLocaleString(String name) {
        Object v = get(name);
        return v == null || v instanceof ILocaleString ? (ILocaleString) v : new LocaleString(v.toString());
    }

    @Override
    public String toString() {
        return entityName + values;
    }
}
