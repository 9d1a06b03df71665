/*
 * Result envelope whose data is a list of model descriptors.
 */
package kd.epm.emr.business.analysis.qing.dto;

import java.util.List;

public class ModelResult extends QingResult<List<ModelInfo>> {
}
