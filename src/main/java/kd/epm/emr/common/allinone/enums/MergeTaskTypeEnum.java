/*
 * Two merge task kinds: calculation and conversion.
 */
package kd.epm.emr.common.allinone.enums;

public enum MergeTaskTypeEnum {
    CALCULATE,
    CONVERT
}
