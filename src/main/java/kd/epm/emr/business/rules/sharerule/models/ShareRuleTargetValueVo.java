/*
 * Immutable result of ShareRuleHelper.autoRef for one non-metric target field: its id, its number
 * and where its value comes from.
 */
package kd.epm.emr.business.rules.sharerule.models;

/**
 * 目标字段的取值来源 refType：factor 因子分组字段，origin 源业务模型同编码字段，none 无
 */
public class ShareRuleTargetValueVo {

    private final long fieldId;
    private final String fieldNumber;
    /**
     * One of "factor", "origin" or "none", chosen in that priority.
     */
    private final String refType;

    public ShareRuleTargetValueVo(long fieldId, String fieldNumber, String refType) {
        this.fieldId = fieldId;
        this.fieldNumber = fieldNumber;
        this.refType = refType;
    }

    public long getFieldId() { return fieldId; }

    public String getFieldNumber() { return fieldNumber; }

    public String getRefType() { return refType; }
}
