// Stand-in for the base library's member cache: one dimension's member tree, built from the rows of
// the member-tree entity its dimension type names (dimension, view, parent, dseq).
package kd.epm.epbs.common.model.cache;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;

public class EpbsMemberCache {

    private final Map<Long, MemberBean> members = new LinkedHashMap<>();

    public EpbsMemberCache(long modelId, long dimensionId) {
        DimensionBean dimension = EpbsModelCacheHelper.get(modelId).getDimensionById(dimensionId);
        DynamicObject[] rows = BusinessDataServiceHelper.load(dimension.getMemberTreemodel(), "",
                new QFilter("dimension", "=", dimensionId).toArray(), "dseq");
        for (DynamicObject o : rows) {
            members.put(o.getLong("id"), new MemberBean(o.getLong("id"), o.getString("number"), o.getLocaleString("name"), o.getLong("view_id")));
        }
        for (DynamicObject o : rows) {
            MemberBean parent = members.get(o.getLong("parent_id"));
            if (parent != null) {
                parent.addChild(members.get(o.getLong("id")));
            }
        }
    }

    public MemberBean getMember(long memberId) {
        return members.get(memberId);
    }

    /** The member of that number, in one of the views when views are given. */
    public MemberBean getMember(String number, Collection<Long> viewIds) {
        return members.values().stream().filter(m -> m.getNumber().equals(number)
                && (viewIds == null || viewIds.isEmpty() || viewIds.contains(m.getViewId()))).findFirst().orElse(null);
    }

    /** The member of that number in a dimension without views. */
    public MemberBean getMemberOnlyForNotHasViewDim(String number) {
        return getMember(number, null);
    }

    public MemberBean getRootMember(long viewId) {
        return members.values().stream().filter(m -> m.getViewId() == viewId && m.getParent() == null).findFirst().orElse(null);
    }

    public List<MemberBean> getMembers(long viewId) {
        return members.values().stream().filter(m -> m.getViewId() == viewId).collect(Collectors.toList());
    }
}
