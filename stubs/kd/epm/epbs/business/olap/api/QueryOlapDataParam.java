// Stand-in for the base library's cube query request: the fields to read and, per dimension field, the member numbers.
package kd.epm.epbs.business.olap.api;

import java.util.List;
import java.util.Map;

public class QueryOlapDataParam {

    private List<String> fields;
    private Map<String, List<String>> filter;

    public List<String> getFields() { return fields; }

    public void setFields(List<String> fields) { this.fields = fields; }

    public Map<String, List<String>> getFilter() { return filter; }

    public void setFilter(Map<String, List<String>> filter) { this.filter = filter; }
}
