/*
 * Kinds of adjustment operation a log can record.
 */
package kd.epm.emr.common.adjust.enums;

public enum AdjustOperationTypeEnum {
    DELETEOPERATION
}
