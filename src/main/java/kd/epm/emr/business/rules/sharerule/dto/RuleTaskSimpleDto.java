/*
 * Immutable id, number and name of a rule task, as listTaskByRuleId returns for tasks whose
 * entries reference a rule.
 */
package kd.epm.emr.business.rules.sharerule.dto;

public class RuleTaskSimpleDto {

    private final long id;
    private final String number;
    private final String name;

    public RuleTaskSimpleDto(long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public String getName() { return name; }
}
