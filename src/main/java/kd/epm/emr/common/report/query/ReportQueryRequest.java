/*
 * Request holder for a report query: a model id, template ids, and filters that map a key to its
 * accepted values. No field is initialised, so any field that is not set stays null.
 */
package kd.epm.emr.common.report.query;

import java.util.List;
import java.util.Map;

public class ReportQueryRequest {

    private Long modelId;
    private List<Long> templateIds;
    private Map<String, List<String>> filters;

    public Long getModelId() { return modelId; }

    public void setModelId(Long modelId) { this.modelId = modelId; }

    public List<Long> getTemplateIds() { return templateIds; }

    public void setTemplateIds(List<Long> templateIds) { this.templateIds = templateIds; }

    public Map<String, List<String>> getFilters() { return filters; }

    public void setFilters(Map<String, List<String>> filters) { this.filters = filters; }
}
