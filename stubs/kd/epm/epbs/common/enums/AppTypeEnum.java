// Stand-in for the base library's application types.
package kd.epm.epbs.common.enums;

public enum AppTypeEnum {
    EMR("emr");

    private final String appNum;

    AppTypeEnum(String appNum) {
        this.appNum = appNum;
    }

    public String getAppNum() {
        return appNum;
    }
}
