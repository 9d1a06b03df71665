/*
 * Mutable request bean for an analysis data fetch: a model, a business model, the dimension and
 * measure numbers to return, and filter maps.
 */
package kd.epm.emr.business.fidm.dto;

import java.util.List;
import java.util.Map;

/** 过滤同分析取数：{"dimensionNumber": 字段编码, "members": [成员编码]} */
public class DatasetCalcInput {

    private Long modelId;
    private Long bizModelId;
    /**
     * The dimension numbers are the grouping fields, and FIDMCalcHelper also passes them on as the
     * dimension columns of the result.
     */
    private List<String> dimensionNumbers;
    private List<String> measureNumbers;
    /**
     * Each map follows the shape in the class comment; every field starts null and nothing here
     * checks them.
     */
    private List<Map<String, Object>> filters;

    public Long getModelId() { return modelId; }

    public void setModelId(Long modelId) { this.modelId = modelId; }

    public Long getBizModelId() { return bizModelId; }

    public void setBizModelId(Long bizModelId) { this.bizModelId = bizModelId; }

    public List<String> getDimensionNumbers() { return dimensionNumbers; }

    public void setDimensionNumbers(List<String> dimensionNumbers) { this.dimensionNumbers = dimensionNumbers; }

    public List<String> getMeasureNumbers() { return measureNumbers; }

    public void setMeasureNumbers(List<String> measureNumbers) { this.measureNumbers = measureNumbers; }

    public List<Map<String, Object>> getFilters() { return filters; }

    public void setFilters(List<Map<String, Object>> filters) { this.filters = filters; }
}
