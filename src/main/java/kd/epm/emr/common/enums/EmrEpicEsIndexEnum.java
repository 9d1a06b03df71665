/*
 * Each constant ties a search index name to the entity its documents are read from and to a list
 * of document keys, each with the field path that fills it. getIndexConfig builds an index
 * definition from the name and the field list. resolveIndexEnum maps an index name back to its
 * constant.
 */
package kd.epm.emr.common.enums;

import java.util.Arrays;
import java.util.List;

import kd.epm.epbs.business.es.EsIndexConfig;
import kd.epm.epbs.business.es.EsIndexField;

/**
 * 管报的搜索索引：索引名、取数实体及其字段（文档键 -> 实体字段）
 */
public enum EmrEpicEsIndexEnum {

    /**
     * The dimfields key reads beanid from the emr_sharefactor_dimfield child entries rather than
     * from a top-level field.
     */
    SHARE_FACTOR("index_emr_sharefactor", "emr_sharefactor", Arrays.asList(
            new EsIndexField("id", "id"),
            new EsIndexField("number", "number"),
            new EsIndexField("name", "name"),
            new EsIndexField("type", "type"),
            new EsIndexField("bizmodel", "bizmodel"),
            new EsIndexField("dimfields", "emr_sharefactor_dimfield.beanid"))),

    RULE_CATEGORY("index_emr_rulecategory", "emr_rule_category", Arrays.asList(
            new EsIndexField("id", "id"),
            new EsIndexField("number", "number"),
            new EsIndexField("name", "name"),
            new EsIndexField("model", "model")));

    private final String indexName;
    private final String entityName;
    private final List<EsIndexField> fields;

    EmrEpicEsIndexEnum(String indexName, String entityName, List<EsIndexField> fields) {
        this.indexName = indexName;
        this.entityName = entityName;
        this.fields = fields;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getEntityName() {
        return entityName;
    }

    public EsIndexConfig getIndexConfig() {
        // Builds a new config on each call from the constant's own name and field list.
        return new EsIndexConfig(indexName, fields);
    }

    /**
     * @return 索引名对应的枚举，未知时为 null
     */
    public static EmrEpicEsIndexEnum resolveIndexEnum(String indexName) {
        for (EmrEpicEsIndexEnum value : values()) {
            // The constant's name is on the left, so a null argument matches nothing and the
            // method returns null.
            if (value.indexName.equals(indexName)) {
                return value;
            }
        }
        // Reached for any name without a constant, so callers must handle null.
        return null;
    }
}
