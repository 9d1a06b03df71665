/*
 * Result envelope carrying a list of member ids as its data.
 */
package kd.epm.emr.business.analysis.qing.dto;

import java.util.List;

public class MemberIdsResult extends QingResult<List<Long>> {
}
