/*
 * Look-ups over the model caches that turn business model fields, dimensions, members and domains
 * into display DTOs. Business models and fields are resolved through QingCheckHelper, members
 * through the member cache of the field's dimension. Every member result goes through toInfo, so a
 * member the cache does not yield becomes null instead of a DTO.
 */
package kd.epm.emr.business.fidm;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.epm.emr.business.analysis.DataQueryHelper;
import kd.epm.emr.business.analysis.qing.QingCheckHelper;
import kd.epm.emr.business.fidm.dto.DimDisplayInfo;
import kd.epm.emr.business.fidm.dto.FieldDisplayInfo;
import kd.epm.emr.business.fidm.dto.MemberDisplayInfo;
import kd.epm.emr.business.fidm.dto.MemberPermInput;
import kd.epm.emr.business.fidm.dto.ModelDisplayInfo;
import kd.epm.emr.business.fidm.dto.ModelDomainDisplayInfo;
import kd.epm.emr.common.model.cache.EmrMemberCacheHelper;
import kd.epm.emr.common.model.cache.EmrModelCache;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;

public final class FIDMFieldHelper {

    private FIDMFieldHelper() {
    }

    public static List<FieldDisplayInfo> getFieldBeans(Long modelId, Long bizModelId) {
        // One FieldDisplayInfo per field of the business model, measures included, in the order of
        // its field collection.
        return QingCheckHelper.getBizModel(modelId, bizModelId).getBizModelDimCollection().stream().map(FieldDisplayInfo::new).toList();
    }

    /** 非度量字段 */
    public static List<FieldDisplayInfo> getMainFieldBeans(Long modelId, Long bizModelId) {
        // The Boolean metric flag is unboxed here; only fields whose flag is false are kept.
        return getFieldBeans(modelId, bizModelId).stream().filter(f -> !f.getMetric()).toList();
    }

    public static List<DimDisplayInfo> getDimensions(Long modelId) {
        return EmrModelCacheHelper.get(modelId).getDimensionCollection().stream()
                .map(d -> new DimDisplayInfo(d.getId(), d.getNumber(), d.getNameString())).toList();
    }

    /** 每个维度字段一个默认成员：字段首个视图的根成员，没有视图的维度取其首个成员 */
    public static List<MemberDisplayInfo> getDefaultMembers(Long modelId, Long bizModelId) {
        return QingCheckHelper.getBizModel(modelId, bizModelId).getBizModelDimCollection().stream()
                .filter(f -> f.getDimensionId() != 0L).map(f -> {
                    // Takes the first view id; a field with no views passes 0 to getRootMember.
                    long viewId = f.getViewIds().isEmpty() ? 0L : f.getViewIds().get(0);
                    // Fields for which no root member is found are dropped by the nonNull filter,
                    // so the list can be shorter than the field count.
                    return toInfo(EmrMemberCacheHelper.get(modelId, f.getDimensionId()).getRootMember(viewId), f.getDimensionId());
                }).filter(Objects::nonNull).toList();
    }

    public static MemberDisplayInfo getMemberById(Long modelId, Long dimensionId, Long memberId) {
        // If the dimension's cache yields no member for the id, the result is null.
        return toInfo(EmrMemberCacheHelper.get(modelId, dimensionId).getMember(memberId), dimensionId);
    }

    public static MemberDisplayInfo getMemberByNumber(Long modelId, Long bizModelId, Long fieldId, String memberNumber) {
        BizModelFieldBean field = QingCheckHelper.getDimFiled(modelId, bizModelId, fieldId);
        // The number is looked up on the field itself, and the result is tagged with the field's
        // dimension id.
        return toInfo(field.getMember(memberNumber), field.getDimensionId());
    }

    public static Set<Long> getDimSimpleItemByIds(MemberPermInput input) {
        // The model, dimension and member ids are forwarded unchanged from the input.
        return DataQueryHelper.getDescendantIds(input.getModelId(), input.getDimensionId(), input.getMemberIds());
    }

    /** 同级成员中（按顺序）与所给成员相距 offset 的成员，超出时为 null */
    public static MemberDisplayInfo getYearOffsetAndNewPeriod(Long modelId, Long bizModelId, Long fieldId, Long memberId, Integer offset) {
        BizModelFieldBean field = QingCheckHelper.getDimFiled(modelId, bizModelId, fieldId);
        EpbsMemberCache memberCache = EmrMemberCacheHelper.get(modelId, field.getDimensionId());
        MemberBean member = memberCache.getMember(memberId);
        // Siblings are the parent's children; for a top-level member they are the members of its
        // view that have no parent.
        List<MemberBean> siblings = member.getParent() != null ? member.getParent().getChildren()
                : memberCache.getMembers(member.getViewId()).stream().filter(m -> m.getParent() == null).toList();
        // Example: siblings [Q1, Q2, Q3, Q4] and member Q2 (index 1); offset 2 gives index 3 and
        // returns Q4, while offset -2 gives -1 and returns null.
        int index = siblings.indexOf(member) + offset;
        return index < 0 || index >= siblings.size() ? null : toInfo(siblings.get(index), field.getDimensionId());
    }

    /** 业务域及其业务模型 */
    public static List<ModelDomainDisplayInfo> getModelDomains(Long modelId) {
        EmrModelCache modelCache = EmrModelCacheHelper.get(modelId);
        // For each domain, the full business model collection is scanned and the models with that
        // domain id are kept, so every domain gets its own list, which may be empty.
        return modelCache.getBizModelDomainCollection().stream().map(domain -> new ModelDomainDisplayInfo(domain.getId(),
                domain.getNumber(), domain.getNameString(), modelCache.getBizModelCollection().stream()
                .filter(b -> b.getBizModelDomainId() == domain.getId())
                .map(b -> new ModelDisplayInfo(b.getId(), b.getNumber(), b.getNameString())).toList())).toList();
    }

    private static MemberDisplayInfo toInfo(MemberBean member, Long dimensionId) {
        // Single null guard for member look-ups: a missing member becomes null, not a DTO wrapping
        // null.
        return member == null ? null : new MemberDisplayInfo(member, dimensionId);
    }
}
