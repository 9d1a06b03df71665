/*
 * Expands selected dimension members into their descendants by walking the member tree cached for
 * a model and dimension.
 */
package kd.epm.emr.business.analysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.epm.emr.common.model.cache.EmrMemberCacheHelper;
import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;

public final class DataQueryHelper {

    private DataQueryHelper() {
    }

    /** 所选成员及其全部下级成员的 id */
    public static Set<Long> getDimSimpleItemByIds(Long modelId, BizModelFieldBean field, List<EmrDefaultDimMember> members) {
        // Passes only the member ids on; the field supplies the dimension whose cache is searched.
        return getDescendantIds(modelId, field.getDimensionId(), members.stream().map(EmrDefaultDimMember::getId).toList());
    }

    /** 所给成员及其全部下级的 id，维度中没有的 id 略过 */
    public static Set<Long> getDescendantIds(Long modelId, Long dimensionId, Collection<Long> memberIds) {
        EpbsMemberCache memberCache = EmrMemberCacheHelper.get(modelId, dimensionId);
        Set<Long> ids = new LinkedHashSet<>();
        // Ids not in the cache are dropped; the set removes repeats, so selecting a parent and its
        // child lists the child once.
        memberIds.stream().map(memberCache::getMember).filter(Objects::nonNull)
                .forEach(member -> withDescendants(member).forEach(m -> ids.add(m.getId())));
        return ids;
    }

    /**
     * Returns the member and every member below it, depth first, with each parent listed before
     * its children.
     */
    public static List<MemberBean> withDescendants(MemberBean member) {
        List<MemberBean> members = new ArrayList<>();
        members.add(member);
        member.getChildren().forEach(child -> members.addAll(withDescendants(child)));
        return members;
    }
}
