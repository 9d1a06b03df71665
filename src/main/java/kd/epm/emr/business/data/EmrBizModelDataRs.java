/*
 * Tabular result for business model data: field keys, matching display names, rows as object
 * arrays, and an optional title.
 */
package kd.epm.emr.business.data;

import java.util.List;

public class EmrBizModelDataRs {

    private final List<String> fields;
    private final List<String> fieldNames;
    /**
     * The lists are stored as given, not copied, so later changes by the caller show through the
     * getters.
     */
    private final List<Object[]> data;
    /**
     * The only mutable field; null until setTitle is called.
     */
    private String title;

    public EmrBizModelDataRs(List<String> fields, List<String> fieldNames, List<Object[]> data) {
        this.fields = fields;
        this.fieldNames = fieldNames;
        this.data = data;
    }

    public List<String> getFields() { return fields; }

    public List<String> getFieldNames() { return fieldNames; }

    public List<Object[]> getData() { return data; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }
}
