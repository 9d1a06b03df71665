// Stand-in for the base library's dimension-type bean: the type and the member entities it names.
package kd.epm.epbs.common.model.bean;

import kd.epm.epbs.common.enums.model.DimTypeEnum;

public class DimTypeBean {

    private final DimTypeEnum dimTypeEnum;
    private final String memberTreemodel;
    private final String baseMemberModel;

    public DimTypeBean(DimTypeEnum dimTypeEnum, String memberTreemodel, String baseMemberModel) {
        this.dimTypeEnum = dimTypeEnum;
        this.memberTreemodel = memberTreemodel;
        this.baseMemberModel = baseMemberModel;
    }

    public DimTypeEnum getDimTypeEnum() { return dimTypeEnum; }

    public String getMemberTreemodel() { return memberTreemodel; }

    public String getBaseMemberModel() { return baseMemberModel; }
}
