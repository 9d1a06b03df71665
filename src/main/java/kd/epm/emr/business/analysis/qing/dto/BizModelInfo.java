/*
 * Model descriptor with id, number and name, passed unchanged to ModelInfo.
 */
package kd.epm.emr.business.analysis.qing.dto;

public class BizModelInfo extends ModelInfo {

    public BizModelInfo(Long id, String number, String name) {
        super(id, number, name);
    }
}
