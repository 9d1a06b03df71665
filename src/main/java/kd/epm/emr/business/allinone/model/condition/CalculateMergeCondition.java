/*
 * A merge condition for calculation runs; it adds nothing to the base condition.
 */
package kd.epm.emr.business.allinone.model.condition;

public class CalculateMergeCondition extends MergeCondition {
}
