// Stand-in for the base library's member bean: one node of a dimension's member tree.
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;

public class MemberBean {

    private final long id;
    private final String number;
    private final ILocaleString name;
    private final long viewId;
    private MemberBean parent;
    private final List<MemberBean> children = new ArrayList<>();

    public MemberBean(long id, String number, ILocaleString name, long viewId) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.viewId = viewId;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public ILocaleString getName() { return name; }

    public long getViewId() { return viewId; }

    public MemberBean getParent() { return parent; }

    public void addChild(MemberBean child) {
        child.parent = this;
        children.add(child);
    }

    public List<MemberBean> getChildren() { return children; }

    /** 1 for a root, one more per level below it. */
    public int getLevel() {
        return parent == null ? 1 : parent.getLevel() + 1;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** The leaves below this member, in tree order. */
    public List<MemberBean> getAllChildrenOnlyLeaf() {
        List<MemberBean> leaves = new ArrayList<>();
        for (MemberBean child : children) {
            if (child.isLeaf()) {
                leaves.add(child);
            } else {
                leaves.addAll(child.getAllChildrenOnlyLeaf());
            }
        }
        return leaves;
    }
}
