/*
 * Describes one merge step over a business model's data: fixed field-to-member values that limit
 * every read and write, and the field whose values are moved from the source member to the target
 * member.
 */
package kd.epm.emr.business.allinone.model.condition;

import java.io.Serializable;
import java.util.Map;

/** 读写的记录都取固定成员（字段编码 -> 成员编码），字段 field 由源成员写到目标成员 */
public class MergeCondition implements Serializable {

    /**
     * Field number to member number; each entry becomes a one-member filter in every query and
     * replacement.
     */
    private Map<String, String> fixMembers;
    private String field;
    private String sourceMember;
    private String targetMember;

    public Map<String, String> getFixMembers() { return fixMembers; }

    public void setFixMembers(Map<String, String> fixMembers) { this.fixMembers = fixMembers; }

    public String getField() { return field; }

    public void setField(String field) { this.field = field; }

    public String getSourceMember() { return sourceMember; }

    public void setSourceMember(String sourceMember) { this.sourceMember = sourceMember; }

    public String getTargetMember() { return targetMember; }

    public void setTargetMember(String targetMember) { this.targetMember = targetMember; }
}
