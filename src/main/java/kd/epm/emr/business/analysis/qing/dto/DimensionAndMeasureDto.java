/*
 * Holds two lists of descriptors, dimensions and measures, which callers fill through the getters
 * rather than through setters.
 */
package kd.epm.emr.business.analysis.qing.dto;

import java.util.ArrayList;
import java.util.List;

public class DimensionAndMeasureDto {

    /**
     * Both lists are final and created with the object, so the getters never return null.
     */
    private final List<ModelInfo> dimensions = new ArrayList<>();
    private final List<ModelInfo> measures = new ArrayList<>();

    public List<ModelInfo> getDimensions() { return dimensions; }

    public List<ModelInfo> getMeasures() { return measures; }
}
