/*
 * Result envelope whose data is a list of business model descriptors.
 */
package kd.epm.emr.business.analysis.qing.dto;

import java.util.List;

public class BizModelResult extends QingResult<List<BizModelInfo>> {
}
