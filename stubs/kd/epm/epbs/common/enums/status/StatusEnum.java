// Stand-in for the base library's enable status.
package kd.epm.epbs.common.enums.status;

public enum StatusEnum {
    ENABLE("1");

    private final String code;

    StatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
