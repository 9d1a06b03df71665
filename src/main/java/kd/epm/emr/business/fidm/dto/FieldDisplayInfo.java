/*
 * Display descriptor of a business model field: id, number and name, plus its dimension id and
 * whether it is a measure.
 */
package kd.epm.emr.business.fidm.dto;

import kd.epm.emr.business.analysis.qing.dto.ModelInfo;
import kd.epm.epbs.common.model.bean.IBizModelDim;

public class FieldDisplayInfo extends ModelInfo {

    private final Long dimensionId;
    /**
     * Boxed flag; FIDMFieldHelper.getMainFieldBeans reads it to keep only non-measure fields.
     */
    private final Boolean metric;

    public FieldDisplayInfo(IBizModelDim field) {
        super(field.getId(), field.getNumber(), field.getNameString());
        this.dimensionId = field.getDimensionId();
        this.metric = field.isMetric();
    }

    public Long getDimensionId() { return dimensionId; }

    public Boolean getMetric() { return metric; }
}
