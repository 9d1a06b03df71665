/*
 * Business model domain descriptor that also holds the display list of the business models in that
 * domain.
 */
package kd.epm.emr.business.fidm.dto;

import java.util.List;

import kd.epm.emr.business.analysis.qing.dto.ModelInfo;

public class ModelDomainDisplayInfo extends ModelInfo {

    /**
     * Stored as given, not copied.
     */
    private final List<ModelDisplayInfo> bizModels;

    public ModelDomainDisplayInfo(Long id, String number, String name, List<ModelDisplayInfo> bizModels) {
        super(id, number, name);
        this.bizModels = bizModels;
    }

    public List<ModelDisplayInfo> getBizModels() { return bizModels; }
}
