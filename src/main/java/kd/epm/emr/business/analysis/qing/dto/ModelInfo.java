/*
 * Immutable id, number and name triple that subclasses reuse as the common descriptor shape for
 * models, domains, dimensions and fields.
 */
package kd.epm.emr.business.analysis.qing.dto;

public class ModelInfo {

    private final Long id;
    private final String number;
    private final String name;

    /**
     * No argument is checked, so any part may be null.
     */
    public ModelInfo(Long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public Long getId() { return id; }

    public String getNumber() { return number; }

    public String getName() { return name; }
}
