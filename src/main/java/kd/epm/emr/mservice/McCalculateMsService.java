/*
 * Declares one calculation call that takes three strings: context, condition and org node id.
 */
package kd.epm.emr.mservice;

public interface McCalculateMsService {

    void mcCalculate(String ctxStr, String conditionStr, String orgNodeIdStr);
}
