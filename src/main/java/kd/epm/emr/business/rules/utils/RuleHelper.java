/*
 * Shared helpers for rule parameters. They resolve an organization member, and check that common
 * parameters name dimensions and members of a business domain. They also turn those parameters
 * into fixed field members and query filters.
 */
package kd.epm.emr.business.rules.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.epm.emr.common.model.cache.EmrMemberCacheHelper;
import kd.epm.emr.common.model.cache.EmrModelCache;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.business.rules.core.BizRuleExecParam;
import kd.epm.epbs.business.rules.core.BizRuleExecParam.BizRuleExecCommonParam;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;

public final class RuleHelper {

    private RuleHelper() {
    }

    /** 组织维度中与来源成员同编码的成员，没有时为给定的组织成员，都没有时为空 */
    public static String getRouteDimensionMember(long modelId, long domainId, long entityDimensionId, long scenarioId, long yearId,
                                                 long periodId, long fromEntityDimensionId, long entityMemberId, String fromEntityMemberNumber) {
        EpbsMemberCache members = EmrMemberCacheHelper.get(modelId, entityDimensionId);
        // The lookup by number comes first; the member id is only a fallback.
        MemberBean member = members.getMember(fromEntityMemberNumber, null);
        member = member == null ? members.getMember(entityMemberId) : member;
        return member == null ? "" : member.getNumber();
    }

    /** 公共参数须为业务域的维度（编码）及其成员（编码） */
    public static void checkRuleParam(long modelId, long domainId, BizRuleExecParam bizRuleExecParam) {
        EmrModelCache modelCache = EmrModelCacheHelper.get(modelId);
        List<String> bad = new ArrayList<>();
        // Collects every bad pair instead of stopping at the first, so one exception lists them
        // all, e.g. "Entity=X, Year=Y".
        bizRuleExecParam.getCommonParam().getParams().forEach((dimNumber, pair) -> {
            // The dimension is matched by number among those in the domain's view map. A dimension
            // outside the domain counts as bad even when its member exists.
            DimensionBean dimension = modelCache.getBizModelDomainById(domainId).getDimViewMap().keySet().stream()
                    .map(modelCache::getDimensionById).filter(d -> d.getNumber().equals(dimNumber)).findFirst().orElse(null);
            if (dimension == null || EmrMemberCacheHelper.get(modelId, dimension.getId()).getMember(pair.p2, null) == null) {
                bad.add(dimNumber + "=" + pair.p2);
            }
        });
        if (!bad.isEmpty()) {
            throw new KDBizException("规则参数不是业务域的维度成员：" + String.join(", ", bad));
        }
    }

    /** 公共参数在业务模型上固定的成员：字段编码 -> 成员编码 */
    public static Map<String, String> getFixMembers(BizModelBean bizModel, BizRuleExecCommonParam commonParam) {
        Map<String, String> fixMembers = new HashMap<>();
        for (IBizModelDim field : bizModel.getBizModelDimCollection()) {
            DimensionBean dimension = field.getDimensionBean();
            // Fields without a dimension bean are skipped. A parameter Entity whose pair has p2
            // ORG01, with a field org on dimension Entity, gives {org: ORG01}.
            if (dimension != null && commonParam.getParams().containsKey(dimension.getNumber())) {
                fixMembers.put(field.getNumber(), commonParam.getParams().get(dimension.getNumber()).p2);
            }
        }
        return fixMembers;
    }

    public static Map<String, List<String>> toFilter(Map<String, String> members) {
        Map<String, List<String>> filter = new HashMap<>();
        // Each member becomes a one-element list, and List.of throws on a null member. The
        // returned map is mutable, so callers can add fields.
        members.forEach((field, member) -> filter.put(field, List.of(member)));
        return filter;
    }
}
