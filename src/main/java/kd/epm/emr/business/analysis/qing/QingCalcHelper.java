/*
 * Runs aggregated data queries on a business model for analysis calls. getData turns request
 * filters into member-number sets, expanding known members to their descendants, and passes them
 * to aggregate. aggregate reads the cube rows and sums measures per group.
 */
package kd.epm.emr.business.analysis.qing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.emr.business.analysis.DataQueryHelper;
import kd.epm.emr.business.analysis.qing.dto.GetDataResult;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;

public final class QingCalcHelper {

    private QingCalcHelper() {
    }

    /** 过滤：{"dimensionNumber": 字段编码, "members": [成员编码]}，成员含其下级；字段上没有的编码按值过滤 */
    public static GetDataResult getData(Long modelId, Long bizModelId, List<String> dimensionNumbers, List<String> measureNumbers,
                                        List<Map<String, Object>> filters) {
        BizModelBean bizModel = QingCheckHelper.getBizModel(modelId, bizModelId);
        Map<String, Set<String>> memberFilter = new LinkedHashMap<>();
        // A null filter list is treated as empty, so the query has no member limits.
        for (Map<String, Object> filter : Objects.requireNonNullElse(filters, List.<Map<String, Object>>of())) {
            String fieldNumber = (String) filter.get("dimensionNumber");
            IBizModelDim field = bizModel.getBizModelDimMap().get(fieldNumber);
            // Repeated filters on the same field add to one set instead of replacing each other.
            Set<String> members = memberFilter.computeIfAbsent(fieldNumber, k -> new LinkedHashSet<>());
            for (Object number : (Collection<?>) filter.get("members")) {
                // A code is kept as given when the field or member is unknown; a known member is
                // replaced by itself plus all its descendants' numbers.
                MemberBean member = field == null ? null : field.getMember(number.toString());
                if (member == null) {
                    members.add(number.toString());
                } else {
                    DataQueryHelper.withDescendants(member).forEach(m -> members.add(m.getNumber()));
                }
            }
        }
        GetDataResult result = new GetDataResult();
        // Null dimension or measure lists become empty; with no dimensions all rows fall into one
        // group.
        result.setData(aggregate(bizModel.getNumber(), Objects.requireNonNullElse(dimensionNumbers, List.of()),
                Objects.requireNonNullElse(measureNumbers, List.of()), memberFilter));
        return result;
    }

    /** cube 记录按分组字段汇总、度量求和，每组一行；成员过滤中 null 为不限 */
    public static List<Map<String, Object>> aggregate(String cubeNum, List<String> groupFields, List<String> measureFields,
                                                      Map<String, ? extends Collection<String>> memberFilter) {
        Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
        for (DynamicObject row : OlapDataQueryHelper.queryRows(cubeNum, memberFilter)) {
            List<Object> key = new ArrayList<>();
            // The group key is the row's values for the group fields in the given order.
            groupFields.forEach(field -> key.add(row.get(field)));
            // A new group starts with its group-field values and each measure at zero, so measures
            // with no values sum to 0 rather than null.
            Map<String, Object> group = groups.computeIfAbsent(key, k -> {
                Map<String, Object> values = new LinkedHashMap<>();
                groupFields.forEach(field -> values.put(field, row.get(field)));
                measureFields.forEach(measure -> values.put(measure, BigDecimal.ZERO));
                return values;
            });
            for (String measure : measureFields) {
                Object value = row.get(measure);
                // Null values are skipped; others go through their text form into BigDecimal, so
                // numeric types mix. For example, 1.5 and 2 sum to 3.5.
                if (value != null) {
                    group.put(measure, ((BigDecimal) group.get(measure)).add(new BigDecimal(value.toString())));
                }
            }
        }
        // Groups come out in the order they first appear; no matching rows gives an empty list.
        return new ArrayList<>(groups.values());
    }
}
