// Stand-in for the platform's ORM storage: an in-memory store, entity name -> rows.
package kd.bos.orm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;

public final class MemoryStore {

    private static final Map<String, List<DynamicObject>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong GENERATION = new AtomicLong();

    private MemoryStore() {
    }

    /** Generation of the loaded data; caches built on an older generation are stale. */
    public static long generation() {
        return GENERATION.get();
    }

    public static synchronized void clear() {
        TABLES.clear();
        GENERATION.incrementAndGet();
    }

    /**
     * Loads a data file: each key is an entity name holding its rows, except "sql", a list of
     * statements run against the database.
     */
    public static synchronized void load(JSONObject data) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if ("sql".equals(e.getKey())) {
                for (Object sql : (JSONArray) e.getValue()) {
                    DB.execute(new DBRoute("EPM"), sql.toString());
                }
                continue;
            }
            List<DynamicObject> rows = rows(e.getKey());
            for (Object row : (JSONArray) e.getValue()) {
                rows.add(toDynamicObject(e.getKey(), (JSONObject) row));
            }
        }
        GENERATION.incrementAndGet();
    }

    private static DynamicObject toDynamicObject(String entity, JSONObject json) {
        DynamicObject obj = new DynamicObject(entity);
        json.forEach((k, v) -> obj.getValues().put(k, convert(v)));
        return obj;
    }

    private static Object convert(Object v) {
        if (v instanceof JSONObject) {
            return toDynamicObject(null, (JSONObject) v);
        }
        if (v instanceof JSONArray) {
            JSONArray array = (JSONArray) v;
            if (!array.isEmpty() && array.stream().allMatch(JSONObject.class::isInstance)) {
                DynamicObjectCollection entries = new DynamicObjectCollection();
                array.forEach(o -> entries.add(toDynamicObject(null, (JSONObject) o)));
                return entries;
            }
            return array.stream().map(MemoryStore::convert).collect(Collectors.toList());
        }
        if (v instanceof Integer) {
            return ((Integer) v).longValue();
        }
        if (v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) v);
            } catch (ParseException e) {
                return v;
            }
        }
        return v;
    }

    /** The live rows of an entity. */
    public static List<DynamicObject> rows(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    /** Copies of the rows that pass the filters, ordered by "field [desc], ..." when given. */
    public static synchronized List<DynamicObject> select(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = rows(entity).stream().filter(r -> QFilter.matchesAll(r, filters))
                .map(r -> (DynamicObject) OrmUtils.clone(r, false, false)).collect(Collectors.toList());
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> c = (a, b) -> QFilter.compare(a.get(words[0]), b.get(words[0]));
                c = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? c.reversed() : c;
                order = order == null ? c : order.thenComparing(c);
            }
            found.sort(order);
        }
        return found;
    }

    /** Stores a copy of the object under its entity, with a new id when it has none. */
    public static synchronized void save(DynamicObject obj) {
        if (obj.getLong("id") == 0L) {
            obj.set("id", DBServiceHelper.genGlobalLongId());
        }
        List<DynamicObject> rows = rows(obj.getEntityName());
        DynamicObject copy = (DynamicObject) OrmUtils.clone(obj, false, false);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getLong("id") == obj.getLong("id")) {
                rows.set(i, copy);
                return;
            }
        }
        rows.add(copy);
    }

    public static synchronized int delete(String entity, Predicate<DynamicObject> which) {
        List<DynamicObject> rows = rows(entity);
        int before = rows.size();
        rows.removeIf(which);
        return before - rows.size();
    }
}
