// Stand-in for the base library's search-index field: the document key and the entity field it reads.
package kd.epm.epbs.business.es;

public class EsIndexField {

    private final String name;
    private final String alias;

    public EsIndexField(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() { return name; }

    public String getAlias() { return alias; }
}
