// Stand-in for the base library's field data types; a field row stores the code in "datatye".
package kd.epm.epbs.common.enums.model;

public enum DataTypeEnum {
    TEXT("text"), NUMBER("number"), DATE("date");

    private final String code;

    DataTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The type of that code; TEXT when unknown. */
    public static DataTypeEnum of(String code) {
        for (DataTypeEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return TEXT;
    }
}
