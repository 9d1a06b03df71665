// Stand-in for the base library's model bean (a row of emr_model).
package kd.epm.epbs.common.model.bean;

public class ModelBean {

    private final long id;
    private final String number;
    private final String name;

    public ModelBean(long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public String getName() { return name; }
}
