// Stand-in for the SDK's table data: the column names and the rows of values.
package kd.sdk.epm.service;

import java.util.List;

public class EpmData {

    private final List<String> columns;
    private final List<Object[]> data;

    public EpmData(List<String> columns, List<Object[]> data) {
        this.columns = columns;
        this.data = data;
    }

    public List<String> getColumns() { return columns; }

    public List<Object[]> getData() { return data; }
}
