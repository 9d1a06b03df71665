// Stand-in for the base library's dimension-view bean (a row of emr_struct_view).
package kd.epm.epbs.common.model.bean;

public class ViewBean {

    private final long id;
    private final String number;
    private final String name;
    private final long dimensionId;

    public ViewBean(long id, String number, String name, long dimensionId) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.dimensionId = dimensionId;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public String getName() { return name; }

    public long getDimensionId() { return dimensionId; }
}
