/*
 * Mutable bean for one filter condition: a field, a comparison (qcp), a value of any type and a
 * query scope.
 */
package kd.epm.emr.business.data;

/** 过滤条件；queryType：self/children/detail */
public class EmrBizModelFilterItem {

    /**
     * All four fields start null and no setter checks its input.
     */
    private String field;
    private String qcp;
    private Object value;
    private String queryType;

    public String getField() { return field; }

    public void setField(String field) { this.field = field; }

    public String getQcp() { return qcp; }

    public void setQcp(String qcp) { this.qcp = qcp; }

    public Object getValue() { return value; }

    public void setValue(Object value) { this.value = value; }

    public String getQueryType() { return queryType; }

    public void setQueryType(String queryType) { this.queryType = queryType; }
}
