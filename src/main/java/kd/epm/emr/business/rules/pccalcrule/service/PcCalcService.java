/*
 * A single abstract method, so a lambda can supply the conversion run.
 */
package kd.epm.emr.business.rules.pccalcrule.service;

public interface PcCalcService {

    void pcCalc();
}
