/*
 * A dimension or template field, given by number and name, together with its members as an ordered
 * map from member number to member name.
 */
package kd.epm.emr.business.ai.chatbi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 维度（或模板的维度字段）及其成员：编码 -> 名称
 */
public class DimensionMembersResult {

    private final String number;
    private final String name;
    /**
     * LinkedHashMap keeps members in insertion order, so callers that add them in tree order read
     * them back in that order.
     */
    private final Map<String, String> members = new LinkedHashMap<>();

    public DimensionMembersResult(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() { return number; }

    public String getName() { return name; }

    public Map<String, String> getMembers() { return members; }
}
