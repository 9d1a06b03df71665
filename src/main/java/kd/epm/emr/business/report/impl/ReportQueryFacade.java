/*
 * Collects cube records for the report templates in a request, grouped per business model. For
 * each template of the requested model, it merges the template's field members with the request
 * filters, queries that business model's cube and appends distinct rows to that business model's
 * result.
 */
package kd.epm.emr.business.report.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.emr.business.report.helper.ReportTemplateHelper;
import kd.epm.emr.common.report.query.ReportQueryRequest;
import kd.epm.emr.common.report.query.ReportQueryResult;
import kd.epm.emr.common.report.query.ReportQueryResult.BizModelResult;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.util.EpbsOperationResult;

public class ReportQueryFacade {

    /**
     * 各业务模型在模板成员及请求过滤下的 cube 记录；体系下没有所给模板时数据为 null
     */
    public EpbsOperationResult<ReportQueryResult> queryReportData(ReportQueryRequest request) {
        // A null model id or template list means no templates, which leads to the unsuccessful
        // result below.
        List<Long> templateIds = request.getModelId() == null || request.getTemplateIds() == null
                ? Collections.emptyList() : request.getTemplateIds();
        Map<String, BizModelResult> bizModelResults = new LinkedHashMap<>();
        for (Long templateId : templateIds) {
            DynamicObject template = ReportTemplateHelper.getTemplate(request.getModelId(), templateId);
            // Templates that are missing or belong to another model are skipped without error.
            if (template == null) {
                continue;
            }
            BizModelBean bizModel = ReportTemplateHelper.getBizModel(template);
            // Passing null takes entries of every place, so row, column and page members all
            // constrain the query.
            Map<String, List<String>> memberFilter = ReportTemplateHelper.getFieldMembers(template, null);
            if (request.getFilters() != null) {
                // 只过滤业务模型有的字段，与模板成员取交集
                request.getFilters().forEach((field, members) -> {
                    if (bizModel.getBizModelDimMap().containsKey(field)) {
                        // Example: template Entity:[A, B] with request Entity:[B, C] gives [B]; a
                        // request field the template lacks is added with the request's members.
                        memberFilter.computeIfAbsent(field, k -> new ArrayList<>(members)).retainAll(members);
                    }
                });
            }
            // Templates that share a business model add their rows to one result keyed by its
            // number.
            BizModelResult bizModelResult = bizModelResults.computeIfAbsent(bizModel.getNumber(),
                    number -> new BizModelResult(number, bizModel.getNameString()));
            for (DynamicObject row : OlapDataQueryHelper.queryRows(bizModel.getNumber(), memberFilter)) {
                Map<String, Object> values = new LinkedHashMap<>(row.getValues());
                values.remove("id");
                // contains compares the value maps by content, so identical rows from overlapping
                // templates are kept once.
                if (!bizModelResult.getRows().contains(values)) {
                    bizModelResult.getRows().add(values);
                }
            }
        }
        if (bizModelResults.isEmpty()) {
            // When no template matched, an unsuccessful result is returned rather than an empty
            // one.
            return new EpbsOperationResult<>(false, null);
        }
        ReportQueryResult result = new ReportQueryResult();
        result.getBizModelResults().addAll(bizModelResults.values());
        return EpbsOperationResult.successOf(result);
    }
}
