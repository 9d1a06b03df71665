/*
 * Exposes three queries of EmrAiReportQueryMsService as a remote service, passing each argument
 * straight through and converting each returned bean with JSONUtils.toMap so callers receive plain
 * maps.
 */
package kd.epm.emr.mservice.impl.v3;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.epm.emr.business.ai.chatbi.QueryDimensionMembersParam;
import kd.epm.emr.mservice.impl.EmrAiReportQueryMsService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.JSONUtils;

/**
 * AI 报表查询 V3 服务
 */
@SDKMsService(alias = "EmrAiReportQueryV3Service")
public class EmrAiReportQueryV3Service {

	private final EmrAiReportQueryMsService msService = new EmrAiReportQueryMsService();

	public Map<String, Object> queryReportStructure(Long templateId) {
		return JSONUtils.toMap(msService.queryReportStructure(templateId));
	}

	public List<Map<String, Object>> queryTemplates(Long modelId) {
		// Each template bean is converted on its own, keeping the list order.
		return msService.queryTemplates(modelId).stream().map(JSONUtils::toMap).collect(Collectors.toList());
	}

	public Map<String, Object> queryDimensionMembers(QueryDimensionMembersParam param) {
		return JSONUtils.toMap(msService.queryDimensionMembers(param));
	}
}
