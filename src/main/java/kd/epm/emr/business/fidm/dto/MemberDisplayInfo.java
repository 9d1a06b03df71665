/*
 * Member display DTO: an EmrDefaultDimMember plus the dimension id it was looked up in.
 */
package kd.epm.emr.business.fidm.dto;

import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.epbs.common.model.bean.MemberBean;

public class MemberDisplayInfo extends EmrDefaultDimMember {

    private final Long dimensionId;

    public MemberDisplayInfo(MemberBean member, Long dimensionId) {
        super(member);
        // The dimension id comes from the caller, not from the member.
        this.dimensionId = dimensionId;
    }

    public Long getDimensionId() { return dimensionId; }
}
