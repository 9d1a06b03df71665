/*
 * Runs one merge step for a single organization and writes the result over the rows that
 * organization has at the target member. Subclasses supply the new rows, usually by calling rows
 * with the organizations, member and rate to read. The constructor resolves the organization,
 * business model and organization field from caches in the context, so these must exist before any
 * service is built.
 */
package kd.epm.emr.business.allinone.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.MergeCondition;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

/** 以子类给出的记录替换组织在目标成员上的记录 */
public abstract class AbstractCslExecuteService {

    protected final ExecuteContext ctx;
    protected final MergeCondition condition;
    protected final MemberBean org;
    private final BizModelBean bizModel;
    private final String orgField;

    protected AbstractCslExecuteService(ExecuteContext ctx, MergeCondition condition, long orgId) {
        this.ctx = ctx;
        this.condition = condition;
        this.org = EpbsMemberCacheHelper.get(ctx.getModelId(), ctx.getSubjectDimId()).getMember(orgId);
        this.bizModel = EpbsModelCacheHelper.get(ctx.getModelId()).getBizModelById(ctx.getBizModelId());
        // Uses the first business-model field that sits on the subject dimension as the
        // organization field; if no field does, get() throws and the service cannot be built.
        this.orgField = bizModel.getBizModelDimCollection().stream()
                .filter(f -> f.getDimensionId() == ctx.getSubjectDimId()).findFirst().get().getNumber();
    }

    public void executeService() {
        // Replaces, rather than adds to, everything this organization holds at the target member
        // under the fixed members, so running again with the same source data gives the same
        // result.
        OlapDataQueryHelper.replaceRows(bizModel.getNumber(), scope(List.of(org.getNumber()), condition.getTargetMember()), targetRows());
    }

    protected abstract List<Map<String, Object>> targetRows();

    /** orgs 在 member 上的记录，改记到本组织与目标成员，度量乘以 rate，维度相同的相加 */
    protected List<Map<String, Object>> rows(Collection<String> orgs, String member, BigDecimal rate) {
        // Groups output rows by their dimension values; LinkedHashMap keeps the order in which the
        // groups first appear.
        Map<List<Object>, Map<String, Object>> sums = new LinkedHashMap<>();
        for (DynamicObject row : OlapDataQueryHelper.queryRows(bizModel.getNumber(), scope(orgs, member))) {
            Map<String, Object> values = new LinkedHashMap<>(row.getValues());
            values.put(orgField, org.getNumber());
            values.put(condition.getField(), condition.getTargetMember());
            List<Object> key = new ArrayList<>();
            // The key lists each field's value in field order with null for metric fields, so rows
            // that differ only in amounts share a key once organization and field are rewritten.
            bizModel.getBizModelDimCollection().forEach(f -> key.add(f.isMetric() ? null : values.get(f.getNumber())));
            // The first row of a group becomes the group's map itself, which is why the sum step
            // below compares sum with values by identity.
            Map<String, Object> sum = sums.computeIfAbsent(key, k -> values);
            for (IBizModelDim f : bizModel.getBizModelDimCollection()) {
                if (f.isMetric()) {
                    BigDecimal amount = row.getBigDecimal(f.getNumber()).multiply(rate);
                    // For the first row the scaled amount replaces the raw one; later rows add to
                    // it. For example, amounts 10 and 5 at rate 2 give 20, then 10 + 20 = 30.
                    sum.put(f.getNumber(), sum == values ? amount : amount.add((BigDecimal) sum.get(f.getNumber())));
                }
            }
        }
        return new ArrayList<>(sums.values());
    }

    private Map<String, Collection<String>> scope(Collection<String> orgs, String member) {
        Map<String, Collection<String>> scope = new HashMap<>();
        // Fixed members go in first, so an organization or merge field also listed among them is
        // overridden by the two puts that follow.
        condition.getFixMembers().forEach((field, fixed) -> scope.put(field, List.of(fixed)));
        scope.put(orgField, orgs);
        scope.put(condition.getField(), List.of(member));
        return scope;
    }
}
