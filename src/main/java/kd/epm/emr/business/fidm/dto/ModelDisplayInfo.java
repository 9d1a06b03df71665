/*
 * Model or business model descriptor with id, number and name, used in model and domain listings.
 */
package kd.epm.emr.business.fidm.dto;

import kd.epm.emr.business.analysis.qing.dto.ModelInfo;

public class ModelDisplayInfo extends ModelInfo {

    public ModelDisplayInfo(Long id, String number, String name) {
        super(id, number, name);
    }
}
