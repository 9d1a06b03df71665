/*
 * Provides the ES index definitions held in EmrEpicEsIndexEnum and builds the documents for one
 * model and one index. getDocuments resolves the index name to an enum. It reads that entity with
 * the configured field aliases and the model filter from buildFilter, and puts each value into a
 * map under the field's ES name. The share-factor index is read with full object loads and goes
 * through buildShareFactorDocument, which turns type codes and dimension entries into display
 * text. All other indices are read through a DataSet, and their values are copied unchanged.
 */
package kd.epm.emr.mservice.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.enums.ShareFactorTypeEnum;
import kd.epm.emr.common.enums.EmrEpicEsIndexEnum;
import kd.epm.emr.common.model.cache.EmrModelCache;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.business.es.EsIndexConfig;
import kd.epm.epbs.business.es.EsIndexField;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.mservice.IEpicEsSyncService;

@SDKMsService(alias = "EpicEsSyncService")
public class EmrEpicEsSyncService implements IEpicEsSyncService {

    private static final Log log = LogFactory.getLog(EmrEpicEsSyncService.class);

    @Override
    public List<EsIndexConfig> getEsIndices() {
        log.debug("EmrRulesEsSyncService-getEsIndices");
        // One config is added for each enum constant, in declaration order.
        EmrEpicEsIndexEnum[] values = EmrEpicEsIndexEnum.values();
        List<EsIndexConfig> configs = new ArrayList<>(values.length);
        for (EmrEpicEsIndexEnum indexEnum : values) {
            configs.add(indexEnum.getIndexConfig());
        }
        return configs;
    }

    @Override
    public List<Map<String, Object>> getDocuments(long modelId, String indexName) {
        log.debug("EmrRulesEsSyncService-getDocuments,modelId = {},indexName = {}", modelId, indexName);
        // A zero model id or a missing name returns an immutable empty list, and so does an
        // unknown index name. Callers must not add to these lists.
        if (modelId == 0 || indexName == null || indexName.isEmpty()) {
            return Collections.emptyList();
        }

        EmrEpicEsIndexEnum indexEnum = EmrEpicEsIndexEnum.resolveIndexEnum(indexName);
        if (indexEnum == null) {
            return Collections.emptyList();
        }

        List<Map<String, Object>> documents = new ArrayList<>(16);
        // emr_sharefactor 应该用load查询，直接用queryDataSet查询数据，有类型字段时只能得到枚举值
        if ("index_emr_sharefactor".equals(indexEnum.getIndexName())) {
            // The select list is made of the field aliases. There is no ordering, so documents
            // come back in storage order.
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(indexEnum.getEntityName(), String.join(",", collectFieldNames(indexEnum)), buildFilter(indexEnum.getEntityName(), modelId).toArray(new QFilter[0]), null);
            if (dynamicObjects != null) {
                for (DynamicObject dynamicObject : dynamicObjects) {
                    // Each row is mapped with the model cache, which resolves the row's business
                    // model and its dimension names.
                    documents.add(buildShareFactorDocument(EmrModelCacheHelper.get(modelId), indexEnum.getIndexConfig().getFields(), dynamicObject));
                }
            }
        } else {
            // Try-with-resources closes the DataSet once the rows are consumed, even if mapping a
            // row throws.
            try (DataSet ds = QueryServiceHelper.queryDataSet("EmrRulesEsSync",
                    indexEnum.getEntityName(),
                    String.join(",", collectFieldNames(indexEnum)),
                    buildFilter(indexEnum.getEntityName(), modelId).toArray(new QFilter[0]),
                    null)) {
                ds.forEachRemaining(row -> {
                    Map<String, Object> doc = new HashMap<>(indexEnum.getIndexConfig().getFields().size());
                    for (EsIndexField field : indexEnum.getIndexConfig().getFields()) {
                        // Each value is read by alias and stored under the ES field name, with no
                        // conversion.
                        doc.put(field.getName(), row.get(field.getAlias()));
                    }
                    documents.add(doc);
                });
            }
        }

        return documents;
    }

    /**
     * The type field becomes its display name, or "" for an unknown code. The dimension field
     * becomes the names of its business model dimensions joined by ";", skipping ids that no
     * longer resolve. When there are no dimension entries, or the business model is not in the
     * model cache, that key is left out of the map. Every other field is copied through
     * transformData.
     */
    private Map<String, Object> buildShareFactorDocument(EmrModelCache emrModelCache, List<EsIndexField> fields, DynamicObject dynamicObject) {
        Map<String, Object> doc = new HashMap<>(fields.size());
        DynamicObject bizmodel = dynamicObject.getDynamicObject("bizmodel");
        BizModelBean bizModelBean = emrModelCache.getBizModelByNum(bizmodel.getString("number"));
        for (EsIndexField field : fields) {
            // 类型
            if (field.getAlias().equals("type")) {
                ShareFactorTypeEnum typeEnum = ShareFactorTypeEnum.getEnumFromCode(dynamicObject.getString("type"));
                doc.put(field.getName(), typeEnum == null ? "" : typeEnum.getDisplayName());
            }
            // 取瓜分维度
            else if (field.getAlias().equals("emr_sharefactor_dimfield.beanid")) {
                DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection("emr_sharefactor_dimfield");
                if (bizModelBean != null && CollectionUtils.isNotEmpty(dynamicObjectCollection)) {
                    // Example: entries with beanid 7, 8 and 9, where 8 does not resolve and 7 and
                    // 9 are named Product and Region, give "Product;Region". If no entry resolves,
                    // an empty string is stored.
                    String fieldsName = dynamicObjectCollection.stream()
                            .map(d -> {
                                IBizModelDim bizModelDim = bizModelBean.getBizModelDim(d.getLong("beanid"));
                                return bizModelDim == null ? null : bizModelDim.getNameString();
                            })
                            .filter(Objects::nonNull)
                            .collect(Collectors.joining(";"));

                    doc.put(field.getName(), fieldsName);
                }
            }
            // 直接获取字段
            else {
                doc.put(field.getName(), transformData(dynamicObject.get(field.getAlias())));
            }
        }
        return doc;
    }


    private Object transformData(Object object) {
        if (object instanceof DynamicObject) {
            // A reference field becomes its id, and a multilingual value becomes its text in the
            // current locale. Anything else is returned as is.
            return ((DynamicObject) object).getLong("id");
        } else if (object instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) object).getLocaleValue();
        }
        return object;
    }

    /**
     * The aliases double as the query field names, in config order, and they are also the keys
     * used when a row is mapped.
     */
    private List<String> collectFieldNames(EmrEpicEsIndexEnum indexEnum) {
        List<EsIndexField> fields = indexEnum.getIndexConfig().getFields();
        List<String> names = new ArrayList<>(fields.size());
        for (EsIndexField f : fields) {
            names.add(f.getAlias());
        }
        return names;
    }

    private List<QFilter> buildFilter(String entityName, long modelId) {
        List<QFilter> filterList = new ArrayList<>(16);
        // Rule categories also take rows with model 0 as well as the model's own rows. Example:
        // model 42 is filtered as model in (42, 0).
        if ("emr_rule_category".equals(entityName)) {
            filterList.add(new QFilter("model", "in", new Long[]{modelId, 0L}));
        } else filterList.add(new QFilter("model", "=", modelId));
        return filterList;
    }
}
