// Stand-in for the base library's business-domain bean: the domain and the dimension views its business models use.
package kd.epm.epbs.common.model.bean;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class BizModelDomainBean {

    private final long id;
    private final String number;
    private final String name;
    private final Map<Long, Collection<Long>> dimViewMap = new LinkedHashMap<>();

    public BizModelDomainBean(long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public String getNameString() { return name; }

    /** Dimension id to the ids of its views used in this domain. */
    public Map<Long, Collection<Long>> getDimViewMap() { return dimViewMap; }

    public void addDimViews(long dimensionId, Collection<Long> viewIds) {
        dimViewMap.computeIfAbsent(dimensionId, k -> new LinkedHashSet<>()).addAll(viewIds);
    }
}
