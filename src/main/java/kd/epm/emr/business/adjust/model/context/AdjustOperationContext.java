/*
 * Carries the model, scenario, year and period that an adjustment operation runs against. Those
 * four ids are fixed at construction, while the business model id and free-form properties can be
 * added later.
 */
package kd.epm.emr.business.adjust.model.context;

import java.util.HashMap;
import java.util.Map;

public class AdjustOperationContext {

    private final Long modelId;
    private final Long scenarioId;
    private final Long yearId;
    private final Long periodId;
    /**
     * Not final, unlike the other ids, because it is set after construction and only when a caller
     * has one.
     */
    private Long bizModelId;
    /**
     * Holds extra named values; setting a key again replaces its earlier value.
     */
    private final Map<String, Object> properties = new HashMap<>();

    public AdjustOperationContext(Long modelId, Long scenarioId, Long yearId, Long periodId) {
        this.modelId = modelId;
        this.scenarioId = scenarioId;
        this.yearId = yearId;
        this.periodId = periodId;
    }

    public Long getModelId() { return modelId; }

    public Long getScenarioId() { return scenarioId; }

    public Long getYearId() { return yearId; }

    public Long getPeriodId() { return periodId; }

    public void setBizModelId(Long bizModelId) { this.bizModelId = bizModelId; }

    public void setProperty(String key, Object value) { properties.put(key, value); }
}
