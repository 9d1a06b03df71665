/*
 * Immutable template description: id, number, name and description are set once in the constructor
 * and only read afterwards.
 */
package kd.epm.emr.common.report.query;

public class TemplateItem {

    private final Long id;
    private final String number;
    private final String name;
    private final String description;

    public TemplateItem(Long id, String number, String name, String description) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.description = description;
    }

    public Long getId() { return id; }

    public String getNumber() { return number; }

    public String getName() { return name; }

    public String getDescription() { return description; }
}
