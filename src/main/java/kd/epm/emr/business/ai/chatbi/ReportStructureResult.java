/*
 * The report structure of one template: its business model's number and name, and, for each layout
 * place, the dimension fields placed there with their members.
 */
package kd.epm.emr.business.ai.chatbi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表结构：模板的业务模型，及各位置（row/column/page）的维度字段与成员
 */
public class ReportStructureResult {

    private final String bizModelNumber;
    private final String bizModelName;
    /**
     * Keyed by place (row, column, page) in insertion order; each list holds that place's fields
     * in the order they were added.
     */
    private final Map<String, List<DimensionMembersResult>> fields = new LinkedHashMap<>();

    public ReportStructureResult(String bizModelNumber, String bizModelName) {
        this.bizModelNumber = bizModelNumber;
        this.bizModelName = bizModelName;
    }

    public String getBizModelNumber() { return bizModelNumber; }

    public String getBizModelName() { return bizModelName; }

    public Map<String, List<DimensionMembersResult>> getFields() { return fields; }
}
