/*
 * Reads the members of a model dimension for the AI query feature, optionally narrowed by a
 * keyword.
 */
package kd.epm.emr.business.ai.chatbi.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.ai.chatbi.DimensionMembersResult;
import kd.epm.emr.business.ai.chatbi.QueryDimensionMembersParam;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.epbs.common.model.bean.DimensionBean;

public class EmrAiBdService {

    /**
     * 维度的成员，给出关键字时只取编码或名称包含它的（不区分大小写）；维度不存在时为 null
     */
    public DimensionMembersResult queryDimensionMembers(QueryDimensionMembersParam param) {
        DimensionBean dimension = EmrModelCacheHelper.get(param.getModelId()).getDimensionById(param.getDimensionId());
        if (dimension == null) {
            return null;
        }
        // A missing keyword becomes the empty string, which every number and name contains, so no
        // keyword returns all members; trimming and lower-casing make the match ignore case and
        // surrounding spaces.
        String keyword = param.getKeyword() == null ? "" : param.getKeyword().trim().toLowerCase();
        DimensionMembersResult result = new DimensionMembersResult(dimension.getNumber(), dimension.getNameString());
        for (DynamicObject member : QueryServiceHelper.query(dimension.getMemberTreemodel(), "number,name",
                new QFilter("dimension", "=", dimension.getId()).toArray(), "dseq")) {
            String number = member.getString("number");
            String name = member.getString("name");
            if (number.toLowerCase().contains(keyword) || name.toLowerCase().contains(keyword)) {
                // Members are read in dseq order, and putIfAbsent keeps the first name when a
                // number repeats.
                result.getMembers().putIfAbsent(number, name);
            }
        }
        return result;
    }
}
