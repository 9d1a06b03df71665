/*
 * Result envelope carrying a single string as its data.
 */
package kd.epm.emr.business.analysis.qing.dto;

public class MemberDisplayResult extends QingResult<String> {
}
