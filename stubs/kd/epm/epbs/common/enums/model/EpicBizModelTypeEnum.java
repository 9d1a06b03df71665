// Stand-in for the base library's business-model kinds; a business model row stores "multi" or "relation" in "type".
package kd.epm.epbs.common.enums.model;

public enum EpicBizModelTypeEnum {
    MULTI("multi"), EXT_MULTI("extmulti"), RELATION("relation"), UNION("union");

    private final String value;

    EpicBizModelTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static EpicBizModelTypeEnum resolveValue(String type, boolean extMulti, boolean union) {
        if (union) {
            return UNION;
        }
        if (RELATION.value.equals(type)) {
            return RELATION;
        }
        return extMulti ? EXT_MULTI : MULTI;
    }
}
