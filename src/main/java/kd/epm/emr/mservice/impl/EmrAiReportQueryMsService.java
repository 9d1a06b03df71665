/*
 * Facade for AI report queries. Each method creates a new EmrAiTemplateService or EmrAiBdService
 * and returns its answer unchanged: a template's structure, the templates of a model, or dimension
 * members for a query parameter. No state is kept between calls.
 */
package kd.epm.emr.mservice.impl;

import java.util.List;

import kd.epm.emr.business.ai.chatbi.DimensionMembersResult;
import kd.epm.emr.business.ai.chatbi.QueryDimensionMembersParam;
import kd.epm.emr.business.ai.chatbi.ReportStructureResult;
import kd.epm.emr.business.ai.chatbi.service.EmrAiBdService;
import kd.epm.emr.business.ai.chatbi.service.EmrAiTemplateService;
import kd.epm.emr.common.report.query.TemplateItem;

public class EmrAiReportQueryMsService {

    public ReportStructureResult queryReportStructure(Long templateId) {
        return new EmrAiTemplateService().buildTemplateDataMap(templateId);
    }

    public List<TemplateItem> queryTemplates(Long modelId) {
        EmrAiTemplateService emrAiTemplateService = new EmrAiTemplateService();
        return emrAiTemplateService.queryTemplates(modelId);
    }

    public DimensionMembersResult queryDimensionMembers(QueryDimensionMembersParam param) {
        return new EmrAiBdService().queryDimensionMembers(param);
    }
}
