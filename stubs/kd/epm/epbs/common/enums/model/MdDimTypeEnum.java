// Stand-in for the base library's kinds of business-model field: a dimension or a measure.
package kd.epm.epbs.common.enums.model;

public enum MdDimTypeEnum {
    DIMENSION("dimension"), METRIC("metric");

    private final String type;

    MdDimTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
