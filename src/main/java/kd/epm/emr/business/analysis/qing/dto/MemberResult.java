/*
 * Result envelope carrying a list of EmrDefaultDimMember values as data.
 */
package kd.epm.emr.business.analysis.qing.dto;

import java.util.List;

import kd.epm.emr.common.template.EmrDefaultDimMember;

public class MemberResult extends QingResult<List<EmrDefaultDimMember>> {
}
