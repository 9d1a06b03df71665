/*
 * Dimension descriptor with id, number and name, built by FIDMFieldHelper.getDimensions.
 */
package kd.epm.emr.business.fidm.dto;

import kd.epm.emr.business.analysis.qing.dto.ModelInfo;

public class DimDisplayInfo extends ModelInfo {

    public DimDisplayInfo(Long id, String number, String name) {
        super(id, number, name);
    }
}
