/*
 * Builds member lists and member-picker settings for analysis fields. Members come from the
 * dimension cache through the field's views, and the picker builders put form id, model, business
 * model, dimension, views and selection into one ordered map.
 */
package kd.epm.emr.business.analysis.qing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.analysis.qing.dto.MemberResult;
import kd.epm.emr.common.model.cache.EmrMemberCacheHelper;
import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.util.StringUtils;

public final class QingMemberHelper {

    private QingMemberHelper() {
    }

    /** 字段视图下的成员，树序；level 为至多的层级，page 从 1 起 */
    public static MemberResult getDimensionMember(Long modelId, Long bizModelId, Long fieldId, Integer level, Integer page, Integer size) {
        BizModelFieldBean field = QingCheckHelper.getDimFiled(modelId, bizModelId, fieldId);
        EpbsMemberCache memberCache = EmrMemberCacheHelper.get(modelId, field.getDimensionId());
        // A field with no views reads view 0.
        List<Long> viewIds = field.getViewIds().isEmpty() ? List.of(0L) : field.getViewIds();
        // Members of several views are concatenated in view order.
        Stream<MemberBean> members = viewIds.stream().flatMap(viewId -> memberCache.getMembers(viewId).stream());
        if (level != null) {
            // The level filter runs before paging, so pages count only members that pass it.
            members = members.filter(m -> m.getLevel() <= level);
        }
        if (page != null && size != null) {
            // Page 3 with size 20 skips 40 members and takes 20; the cast to long keeps the skip
            // count from overflowing int.
            members = members.skip((long) (page - 1) * size).limit(size);
        }
        MemberResult result = new MemberResult();
        // Each cached member is wrapped in a new default-dimension member.
        result.setData(members.map(EmrDefaultDimMember::new).toList());
        return result;
    }

    /** 以逗号分隔的成员编码，维度中没有的编码略过 */
    public static List<EmrDefaultDimMember> convertToMembeList(Long modelId, long dimensionId, String selected) {
        if (StringUtils.isEmpty(selected)) {
            return new ArrayList<>();
        }
        EpbsMemberCache memberCache = EmrMemberCacheHelper.get(modelId, dimensionId);
        // Spaces around each code are trimmed before lookup.
        return Arrays.stream(selected.split(",")).map(number -> memberCache.getMember(number.trim(), null))
                .filter(Objects::nonNull).map(EmrDefaultDimMember::new).toList();
    }

    /** 单选：selected 为成员 id，0 为未选；多选：selected 为成员 id 列表 */
    public static Map<String, Object> createMemberF7(Long modelId, Long bizModelId, BizModelFieldBean field, Long selectedMemberId) {
        return createShowParameter("emr_singlememberf7", modelId, bizModelId, field, field.getViewIds(), selectedMemberId);
    }

    public static Map<String, Object> createMemberF7LoadAllViews(Long modelId, Long bizModelId, BizModelFieldBean field, Long selectedMemberId) {
        // Takes every view of the field's dimension in dseq order, not only the views set on the
        // field.
        List<Long> viewIds = QueryServiceHelper.query("emr_struct_view", "id",
                new QFilter("dimension", "=", field.getDimensionId()).toArray(), "dseq").stream().map(o -> o.getLong("id")).toList();
        return createShowParameter("emr_singlememberf7", modelId, bizModelId, field, viewIds, selectedMemberId);
    }

    public static Map<String, Object> createMemberF8(Long modelId, Long bizModelId, BizModelFieldBean field,
                                                     List<EmrDefaultDimMember> selectedMembers, Map<String, Object> params) {
        // The multi-select picker receives the selected members' ids in the given order.
        return createShowParameter("emr_multimemberf7", modelId, bizModelId, field, field.getViewIds(),
                selectedMembers.stream().map(EmrDefaultDimMember::getId).toList());
    }

    private static Map<String, Object> createShowParameter(String formId, Long modelId, Long bizModelId, BizModelFieldBean field,
                                                           List<Long> viewIds, Object selected) {
        // LinkedHashMap keeps the keys in the order they are put in.
        Map<String, Object> parameter = new LinkedHashMap<>();
        parameter.put("formId", formId);
        parameter.put("modelId", modelId);
        parameter.put("bizModelId", bizModelId);
        parameter.put("dimensionId", field.getDimensionId());
        parameter.put("viewIds", viewIds);
        parameter.put("selected", selected);
        return parameter;
    }
}
