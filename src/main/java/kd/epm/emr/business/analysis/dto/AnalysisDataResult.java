/*
 * Holds the result of an analysis query: dimension and measure names and the data rows.
 */
package kd.epm.emr.business.analysis.dto;

import java.util.List;
import java.util.Map;

public class AnalysisDataResult {

    private final List<String> dimensions;
    private final List<String> measures;
    private final List<Map<String, Object>> rows;

    /**
     * Keeps the given lists as they are; it does not copy them.
     */
    public AnalysisDataResult(List<String> dimensions, List<String> measures, List<Map<String, Object>> rows) {
        this.dimensions = dimensions;
        this.measures = measures;
        this.rows = rows;
    }

    public List<String> getDimensions() { return dimensions; }

    public List<String> getMeasures() { return measures; }

    public List<Map<String, Object>> getRows() { return rows; }
}
