/*
 * Joins the names of the given default-dimension members into one comma-separated string, keeping
 * list order; an empty list gives an empty string.
 */
package kd.epm.emr.business.adanalytics.base;

import java.util.List;
import java.util.stream.Collectors;

import kd.epm.emr.common.template.EmrDefaultDimMember;

public final class AdanalyticsMemberHelper {

    private AdanalyticsMemberHelper() {
    }

    /** 所选成员的名称，以逗号连接 */
    public static String getDefaultMembersString(List<EmrDefaultDimMember> members) {
        return members.stream().map(EmrDefaultDimMember::getName).collect(Collectors.joining(","));
    }
}
