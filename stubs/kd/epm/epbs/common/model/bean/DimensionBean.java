// Stand-in for the base library's dimension bean (a row of emr_dimension).
package kd.epm.epbs.common.model.bean;

public class DimensionBean {

    private final long id;
    private final String number;
    private final String name;
    private final String shortNumber;
    private final DimTypeBean dimType;

    public DimensionBean(long id, String number, String name, String shortNumber, DimTypeBean dimType) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.shortNumber = shortNumber;
        this.dimType = dimType;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public String getNameString() { return name; }

    public String getShortNumber() { return shortNumber; }

    public DimTypeBean getDimType() { return dimType; }

    /** The entity that holds this dimension's member tree. */
    public String getMemberTreemodel() { return dimType.getMemberTreemodel(); }
}
