// Stand-in for the base library's member DTO of the sync services.
package kd.epm.epbs.business.model.dimension;

import kd.bos.dataentity.entity.ILocaleString;

public class EpmMember {

    private final long id;
    private final String number;
    private final ILocaleString name;
    private long parentId;
    private String showNumber;
    private String longNumber;
    private boolean enable;
    private int level;
    private boolean leaf;
    private int seq;
    private long viewId;
    private ILocaleString simpleName;
    private ILocaleString description;
    private String datatype;
    private String drcrdirect;
    private long defcurrency;

    public EpmMember(long id, String number, ILocaleString name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public ILocaleString getName() { return name; }

    public long getParentId() { return parentId; }

    public void setParentId(long parentId) { this.parentId = parentId; }

    public String getShowNumber() { return showNumber; }

    public void setShowNumber(String showNumber) { this.showNumber = showNumber; }

    public String getLongNumber() { return longNumber; }

    public void setLongNumber(String longNumber) { this.longNumber = longNumber; }

    public boolean isEnable() { return enable; }

    public void setEnable(boolean enable) { this.enable = enable; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public boolean isLeaf() { return leaf; }

    public void setLeaf(boolean leaf) { this.leaf = leaf; }

    public int getSeq() { return seq; }

    public void setSeq(int seq) { this.seq = seq; }

    public long getViewId() { return viewId; }

    public void setViewId(long viewId) { this.viewId = viewId; }

    public ILocaleString getSimpleName() { return simpleName; }

    public void setSimpleName(ILocaleString simpleName) { this.simpleName = simpleName; }

    public ILocaleString getDescription() { return description; }

    public void setDescription(ILocaleString description) { this.description = description; }

    public String getDatatype() { return datatype; }

    public void setDatatype(String datatype) { this.datatype = datatype; }

    public String getDrcrdirect() { return drcrdirect; }

    public void setDrcrdirect(String drcrdirect) { this.drcrdirect = drcrdirect; }

    public long getDefcurrency() { return defcurrency; }

    public void setDefcurrency(long defcurrency) { this.defcurrency = defcurrency; }
}
