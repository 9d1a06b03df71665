/*
 * Copies the id, number and localized name out of a member bean into an immutable value.
 */
package kd.epm.emr.common.template;

import kd.epm.epbs.common.model.bean.MemberBean;

public class EmrDefaultDimMember {

    private final Long id;
    private final String number;
    private final String name;

    public EmrDefaultDimMember(MemberBean member) {
        this.id = member.getId();
        this.number = member.getNumber();
        // A member without a name keeps null instead of failing on getLocaleValue.
        this.name = member.getName() == null ? null : member.getName().getLocaleValue();
    }

    public Long getId() { return id; }

    public String getNumber() { return number; }

    public String getName() { return name; }
}
