/*
 * Result envelope whose data is rows, each a map from key to value.
 */
package kd.epm.emr.business.analysis.qing.dto;

import java.util.List;
import java.util.Map;

public class GetDataResult extends QingResult<List<Map<String, Object>>> {
}
