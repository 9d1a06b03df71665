// Stand-in for the base library's dimension-view DTO of the sync services.
package kd.epm.epbs.business.model.dimension;

import kd.bos.dataentity.entity.ILocaleString;

public class EpmView {

    private final long id;
    private final String number;
    private final ILocaleString name;
    private final long dimensionId;
    private boolean group;
    private long parentId;
    private ILocaleString description;

    public EpmView(long id, String number, ILocaleString name, long dimensionId) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.dimensionId = dimensionId;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public ILocaleString getName() { return name; }

    public long getDimensionId() { return dimensionId; }

    public boolean isGroup() { return group; }

    public void setGroup(boolean group) { this.group = group; }

    public long getParentId() { return parentId; }

    public void setParentId(long parentId) { this.parentId = parentId; }

    public ILocaleString getDescription() { return description; }

    public void setDescription(ILocaleString description) { this.description = description; }
}
