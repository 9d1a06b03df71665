// Stand-in for the base library's rule types: the form each type is edited in.
package kd.epm.epbs.common.enums;

public enum RuleTypeEnum {
    CONFIG_SHARE("emr_sharerule");

    private final String editFormId;

    RuleTypeEnum(String editFormId) {
        this.editFormId = editFormId;
    }

    public String getEditFormId() {
        return editFormId;
    }
}
