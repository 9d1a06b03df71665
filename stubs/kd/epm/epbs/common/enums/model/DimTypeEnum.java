// Stand-in for the base library's dimension types; a dimension type row names one of them in "type".
package kd.epm.epbs.common.enums.model;

public enum DimTypeEnum {
    Entity, Account, Scenario, Year, Period, Currency, Custom;

    /** The type of that name (case ignored); Custom when unknown. */
    public static DimTypeEnum getDimType(String type) {
        for (DimTypeEnum value : values()) {
            if (value.name().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return Custom;
    }

    public String getValue() {
        return name();
    }

    /** Whether its members carry a data type. */
    public boolean hasDataType() {
        return this == Account;
    }
}
