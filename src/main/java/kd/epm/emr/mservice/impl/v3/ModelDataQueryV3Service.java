/*
 * Queries the rows of one business model for an API caller. queryModelDataForApi finds the model
 * that owns the business model, loads its cache, turns the raw filter maps into
 * EmrBizModelFilterItem objects and then into QFilters through buildFilters, which calls
 * expandMembers to replace members with their children or leaf descendants. The queried rows are
 * sorted by sortByColumnValues and paired with dimension display names before being returned as a
 * map.
 */
package kd.epm.emr.mservice.impl.v3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.data.EmrBizModelDataRs;
import kd.epm.emr.business.data.EmrBizModelFilterItem;
import kd.epm.emr.business.data.ModelDataHelper;
import kd.epm.emr.common.model.cache.EmrModelCache;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.JSONUtils;
import kd.sdk.epm.service.EpmData;

/**
 * AI 表格数据查询 V3 服务
 */
@SDKMsService(alias = "ModelDataQueryV3Service")
public class ModelDataQueryV3Service {

	private static final Log log = LogFactory.getLog(ModelDataQueryV3Service.class);

	public Map<String, Object> queryModelDataForApi(String bizModel, List<String> selectedFields,
			List<Map<String, Object>> filter, int top) {

		// bizModel must be numeric text; a NumberFormatException here is not caught.
		Long bizModelId = Long.parseLong(bizModel);
		log.info("queryModelDataForApi 入参: bizModel={}, selectedFields={}, filter={}, top={}", bizModelId, selectedFields, filter, top);

		// Only the model column is needed: it selects the model cache that holds the business
		// model and its dimensions.
		DynamicObject dynamicObject = QueryServiceHelper.queryOne(
				"emr_bizmodel",
				"id,model",
				new QFilter("id", "=", bizModelId).toArray());
		if (dynamicObject == null) {
			log.warn("queryModelDataForApi: bizModel not found, bizModelId={}", bizModelId);
			// An unknown business model id returns an empty map, not null.
			return Collections.emptyMap();
		}

		EmrModelCache modelCache = EmrModelCacheHelper.get(dynamicObject.getLong("model"));
		BizModelBean bizModelBean = modelCache.getBizModelById(bizModelId);

		long modelId = modelCache.getModel().getId();
		log.info("queryModelDataForApi 解析: modelId={}, bizModelId={}", modelId, bizModelId);

		Map<String, IBizModelDim> dimMap = bizModelBean.getBizModelDimMap();

		// filter must not be null; an empty list means no filtering. queryType falls back to
		// "self" only when the key is absent, and buildFilters also treats a null queryType as
		// "self".
		List<EmrBizModelFilterItem> filterItems = filter.stream().map(f -> {
			EmrBizModelFilterItem item = new EmrBizModelFilterItem();
			item.setField((String) f.get("field"));
			item.setQcp((String) f.get("qcp"));
			item.setValue(f.get("value"));
			item.setQueryType((String) f.getOrDefault("queryType", "self"));
			return item;
		}).collect(Collectors.toList());

		List<QFilter> filters = buildFilters(filterItems, dimMap);
		log.info("queryModelDataForApi 构建filters完成, filters={}", filters);

		EpmData epmData = ModelDataHelper.queryModelDataForChatBi(modelId, bizModelId, selectedFields, filters, top);
		sortByColumnValues(epmData);

		// Null columns become an empty list so the name mapping and logging still work.
		List<String> fields = epmData.getColumns() != null ? epmData.getColumns() : new ArrayList<>();
		// 根据字段编码构建中文字段名称
		List<String> fieldNames = fields.stream().map(f -> {
			IBizModelDim dim = dimMap.get(f);
			return dim != null ? dim.getNameString() : f;
		}).collect(Collectors.toList());
		EmrBizModelDataRs rs = new EmrBizModelDataRs(fields, fieldNames, epmData.getData());
		// The title is set only when the business model has a name.
		if (bizModelBean.getName() != null) {
			rs.setTitle(bizModelBean.getNameString());
		}

		log.info("queryModelDataForApi 查询完成, title={}, fields={}, dataRows={}", rs.getTitle(), fields, epmData.getData() != null ? epmData.getData().size() : 0);
		return JSONUtils.toMap(rs);
	}

	private List<QFilter> buildFilters(List<EmrBizModelFilterItem> filterItems, Map<String, IBizModelDim> dimMap) {
		List<QFilter> filters = new ArrayList<>();
		if (CollectionUtils.isEmpty(filterItems)) return filters;

		for (EmrBizModelFilterItem flt : filterItems) {
			// Items without a field or a qcp, or with an empty collection as value, are dropped,
			// so they do not restrict the query; this check applies to non-self items too even
			// though their qcp is unused.
			if (flt.getField() == null || flt.getQcp() == null
					|| (flt.getValue() instanceof Collection && CollectionUtils.isEmpty((Collection<?>) flt.getValue()))) {
				continue;
			}

			String field = flt.getField();
			// Lower-cased, so "Children" and "DETAIL" are accepted.
			String queryType = flt.getQueryType() != null ? flt.getQueryType().toLowerCase() : "self";

			// Non-self types ignore qcp and always filter with "in" on the expanded members. If
			// expansion yields nothing, the filter matches no row.
			if (!"self".equals(queryType)) {
				// A field that is not a dimension gives a null dim, which makes the expanded list
				// empty.
				IBizModelDim dim = dimMap.get(field);
				List<String> expandedMembers = expandMembers(flt.getValue(), queryType, dim);
				log.info("expandMembers field={}, queryType={}, dimensionId={}, expandedMembers={}", field, queryType, dim != null ? dim.getDimensionId() : null, expandedMembers);
				filters.add(new QFilter(field, "in", expandedMembers));
			} else {
				Object value = flt.getValue();
				QFilter qf;
				// qcp is matched case-insensitively, and any unknown operator, for example "gt",
				// becomes an equality filter.
				switch (flt.getQcp().toLowerCase()) {
					case "in":
						qf = new QFilter(field, "in", value);
						break;
					case "not_in":
					case "not in":
						qf = new QFilter(field, "not in", value);
						break;
					case "like":
						qf = new QFilter(field, "like", value);
						break;
					case "eq":
					case "equals":
					case "=":
					default:
						qf = new QFilter(field, "=", value);
						break;
				}
				filters.add(qf);
			}
		}
		return filters;
	}

	/**
	 * 展开子成员/包含子孙成员
	 * @param value        成员编码或成员编码集合
	 * @param queryType    查询类型：children-子成员，detail-包含子孙成员
	 * @param dim          维度信息
	 * @return 展开后的成员编码
	 */
	private List<String> expandMembers(Object value, String queryType, IBizModelDim dim) {
		// A single value or a collection is normalized into a list of member numbers, with null
		// elements dropped.
		List<String> memberNumbers = new ArrayList<>();
		if (value instanceof Collection) {
			for (Object v : (Collection<?>) value) {
				if (v != null) {
					memberNumbers.add(v.toString());
				}
			}
		} else if (value != null) {
			memberNumbers.add(value.toString());
		}

		if (memberNumbers.isEmpty() || dim == null) {
			return Collections.emptyList();
		}

		log.info("expandMembers dimensionId={}, queryType={}, memberNumbers={}", dim.getDimensionId(), queryType, memberNumbers);

		// Keeps the first-seen order and drops duplicates, for example when two requested parents
		// share descendants.
		Set<String> result = new LinkedHashSet<>();
		for (String number : memberNumbers) {
			MemberBean member = dim.getMember(number);
			if (member == null) {
				log.warn("expandMembers: member not found in cache, number={}, dimensionId={}", number, dim.getDimensionId());
				continue;
			}
			// "children" keeps a leaf as itself but replaces a non-leaf parent P with its direct
			// children C1 and C2 only, without P; any query type other than "children" or "detail"
			// adds nothing.
			if ("children".equals(queryType)) {
				if (member.isLeaf()) {
					result.add(number);
				}
				for (MemberBean child : member.getChildren()) {
					result.add(child.getNumber());
				}
			} else if ("detail".equals(queryType)) {
				// "detail" replaces a non-leaf member with all its leaf descendants, so
				// intermediate members never appear in the result.
				if (member.isLeaf()) {
					result.add(number);
				} else {
					for (MemberBean leaf : member.getAllChildrenOnlyLeaf()) {
						result.add(leaf.getNumber());
					}
				}
			}
		}
		return new ArrayList<>(result);
	}

	/**
	 * Sorts the rows in place by comparing the text of each column in turn, with nulls as empty
	 * text, so numbers sort as text, for example "10" before "9". Each row must have at least as
	 * many values as there are columns.
	 */
	private void sortByColumnValues(EpmData epmData) {
		List<Object[]> rows = epmData.getData();
		List<String> columns = epmData.getColumns();
		if (rows == null || rows.isEmpty() || columns == null || columns.isEmpty()) {
			return;
		}
		rows.sort((a, b) -> {
			for (int i = 0; i < columns.size(); i++) {
				String va = a[i] != null ? a[i].toString() : "";
				String vb = b[i] != null ? b[i].toString() : "";
				int cmp = va.compareTo(vb);
				if (cmp != 0) {
					return cmp;
				}
			}
			return 0;
		});
	}
}
