/*
 * Two share factor types, each tied to a code string and a default display text.
 */
package kd.epm.emr.business.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 分摊因子类型
 */
public enum ShareFactorTypeEnum {

    BIZMODEL_DATA("1", "业务模型数据"),
    FIXED_RATIO("2", "固定比例");

    private final String code;
    private final String displayName;

    ShareFactorTypeEnum(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        // The display text is loaded as a localized resource keyed by ShareFactorTypeEnum_ plus
        // the code, with the literal passed as the default text.
        return ResManager.loadKDString(displayName, "ShareFactorTypeEnum_" + code, "epm-emr-business");
    }

    /**
     * @return 编码对应的类型，未知时为 null
     */
    public static ShareFactorTypeEnum getEnumFromCode(String code) {
        for (ShareFactorTypeEnum value : values()) {
            // equals is called on the constant's code, so a null argument matches nothing and the
            // method returns null.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
