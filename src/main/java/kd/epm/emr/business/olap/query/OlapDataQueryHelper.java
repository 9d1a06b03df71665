/*
 * Reads, deletes and replaces cube records stored as entity rows, and turns member filters into
 * QFilter lists. Every map-based operation passes its member filter through toFilters, so queries,
 * deletes and replacements share the same null rules. replaceRows depends on deleteRows running
 * before the save.
 */
package kd.epm.emr.business.olap.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.business.olap.api.QueryOlapDataParam;
import kd.epm.epbs.common.util.EpbsOperationResult;

/**
 * 业务模型数据（cube）的读写。
 *
 * <pre>
 * 业务模型编码即 cube 编码，cube 的数据存在同名实体中：一条记录一行，
 * 维度字段存成员编码，度量字段存数值，属性名为字段编码。
 * 成员过滤：字段编码 -> 可取的成员编码，null 表示不限。
 * </pre>
 */
public final class OlapDataQueryHelper {

    private OlapDataQueryHelper() {
    }

    public static List<QFilter> toFilters(Map<String, ? extends Collection<String>> memberFilter) {
        List<QFilter> filters = new ArrayList<>();
        // A null map yields no conditions, so a query or delete then covers the whole cube.
        if (memberFilter != null) {
            memberFilter.forEach((field, members) -> {
                // A null member collection skips that field; an empty collection still adds an in
                // condition with no values.
                if (members != null) {
                    filters.add(new QFilter(field, "in", members));
                }
            });
        }
        return filters;
    }

    public static List<DynamicObject> queryRows(String cubeNum, Map<String, ? extends Collection<String>> memberFilter) {
        return queryRows(cubeNum, toFilters(memberFilter));
    }

    public static List<DynamicObject> queryRows(String cubeNum, List<QFilter> filters) {
        // Loads with an empty property string, and the returned array is wrapped as a fixed-size
        // list.
        return Arrays.asList(BusinessDataServiceHelper.load(cubeNum, "", filters.toArray(new QFilter[0])));
    }

    public static int deleteRows(String cubeNum, Map<String, ? extends Collection<String>> memberFilter) {
        // Returns the count reported by DeleteServiceHelper.
        return DeleteServiceHelper.delete(cubeNum, toFilters(memberFilter).toArray(new QFilter[0]));
    }

    /**
     * 以给定记录（字段编码 -> 值）替换范围内的记录，返回写入的行数
     */
    public static int replaceRows(String cubeNum, Map<String, ? extends Collection<String>> scope, List<Map<String, Object>> rows) {
        // The scope delete runs first, so only rows inside the scope are replaced and rows outside
        // it stay.
        deleteRows(cubeNum, scope);
        DynamicObject[] records = new DynamicObject[rows.size()];
        for (int i = 0; i < records.length; i++) {
            records[i] = new DynamicObject(cubeNum);
            // Each new record takes every key of its input row as a property value.
            records[i].getValues().putAll(rows.get(i));
            // An id key in the input row is removed after copying, so supplied ids are not
            // written.
            records[i].getValues().remove("id");
        }
        SaveServiceHelper.save(records);
        // Returns the number of rows given, which equals the number of records passed to save.
        return records.length;
    }

    /**
     * 按成员过滤查询 cube 数据，返回所选字段（未选时为全部字段）的记录
     */
    @SuppressWarnings("unchecked")
    public static <T> EpbsOperationResult<T> queryData(String cubeNum, QueryOlapDataParam param) {
        List<Map<String, Object>> rows = queryRows(cubeNum, param.getFilter()).stream().map(row -> {
            // Values are copied into an insertion-ordered map, so removing id and trimming fields
            // leave the loaded record untouched.
            Map<String, Object> values = new LinkedHashMap<>(row.getValues());
            values.remove("id");
            if (param.getFields() != null && !param.getFields().isEmpty()) {
                // retainAll on the key set drops unselected fields; selected names the record
                // lacks simply do not appear.
                values.keySet().retainAll(param.getFields());
            }
            return values;
        }).collect(Collectors.toList());
        return new EpbsOperationResult<>(true, null, (T) rows);
    }
}
