/*
 * Carries a template's field members by place, both as an export request parsed from JSON and as
 * the template's own values read by FIDMReportSectionHelper.
 */
package kd.epm.emr.business.fidm.dto;

import java.util.List;
import java.util.Map;

/** 模板各位置的字段编码 -> 成员编码 */
public class FIDMReportExportDTO {

    private Long modelId;
    private Long templateId;
    /**
     * In a request, any of the three maps may be absent: a null map leaves the template's fields
     * for that place unchanged, while each entry present replaces that field's members.
     */
    private Map<String, List<String>> rowFields;
    private Map<String, List<String>> columnFields;
    private Map<String, List<String>> pageFields;

    public Long getModelId() { return modelId; }

    public void setModelId(Long modelId) { this.modelId = modelId; }

    public Long getTemplateId() { return templateId; }

    public void setTemplateId(Long templateId) { this.templateId = templateId; }

    public Map<String, List<String>> getRowFields() { return rowFields; }

    public void setRowFields(Map<String, List<String>> rowFields) { this.rowFields = rowFields; }

    public Map<String, List<String>> getColumnFields() { return columnFields; }

    public void setColumnFields(Map<String, List<String>> columnFields) { this.columnFields = columnFields; }

    public Map<String, List<String>> getPageFields() { return pageFields; }

    public void setPageFields(Map<String, List<String>> pageFields) { this.pageFields = pageFields; }
}
