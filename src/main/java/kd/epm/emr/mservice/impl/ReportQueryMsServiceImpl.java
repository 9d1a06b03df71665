/*
 * Two remote entry points for reports. queryReportData turns a loosely typed parameter map into a
 * ReportQueryRequest by a JSON round trip, runs it through ReportQueryFacade and turns the result
 * back into a map. getOpenReportParameter dispatches on formId and, for the one supported form,
 * builds a FormShowParameter from a report postman chosen by template. Every failure path logs the
 * time spent since entry and returns null instead of throwing.
 */
package kd.epm.emr.mservice.impl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.emr.business.report.helper.OpenReportEditHelper;
import kd.epm.emr.business.report.impl.ReportQueryFacade;
import kd.epm.emr.business.report.postman.AbstractReportPostman;
import kd.epm.emr.business.report.postman.ReportPostmanFactory;
import kd.epm.emr.business.report.postman.TemplateReportPostman;
import kd.epm.emr.common.report.query.ReportQueryRequest;
import kd.epm.emr.common.report.query.ReportQueryResult;
import kd.epm.emr.report.ReportQueryMsService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.JSONUtils;

/**
 * 报表查询服务实现类。
 */
@SDKMsService(alias = "ReportQueryMsService")
public class ReportQueryMsServiceImpl implements ReportQueryMsService {

	private static final Log logger = LogFactory.getLog(ReportQueryMsServiceImpl.class);
	/**
	 * One facade per service instance, shared by all calls to queryReportData.
	 */
	private final ReportQueryFacade reportQueryFacade = new ReportQueryFacade();

	@Override
	public Map<String, Object> queryReportData(Map<String, Object> paramMap) {
		long start = System.currentTimeMillis();
		logger.info("ReportQueryMsServiceImpl queryReportData entry, paramMap={}", paramMap);

		if (paramMap == null) {
			logger.warn("ReportQueryMsServiceImpl queryReportData: paramMap is null, return null, cost={}ms",
					System.currentTimeMillis() - start);
			return null;
		}

		// 将Map转换为ReportQueryRequest
		ReportQueryRequest request;
		try {
			// The map is serialized and parsed back, so its keys must match the property names of
			// ReportQueryRequest; a value whose type can't be bound makes the parse throw and the
			// method return null.
			String json = JSONUtils.toJson(paramMap);
			request = JSONUtils.parse(json, ReportQueryRequest.class);
		} catch (Exception e) {
			logger.error("ReportQueryMsServiceImpl queryReportData: parse request failed, error={}, cost={}ms",
					e.getMessage(),
					System.currentTimeMillis() - start, e);
			return null;
		}

		// 执行查询
		ReportQueryResult result = reportQueryFacade.queryReportData(request).getData();

		if (result == null) {
			logger.warn("ReportQueryMsServiceImpl queryReportData: result is null, modelId={}, cost={}ms",
					request.getModelId(), System.currentTimeMillis() - start);
			return null;
		}

		// 将结果转换为Map
		String resultJson = JSONUtils.toJson(result);
		// Parsing into a raw Map turns nested beans into nested maps and lists, which is what
		// remote callers receive.
		Map<String, Object> resultMap = JSONUtils.parse(resultJson, Map.class);

		logger.info("ReportQueryMsServiceImpl queryReportData exit, modelId={}, bizModelCount={}, cost={}ms",
				request.getModelId(),
				result.getBizModelResults() != null ? result.getBizModelResults().size() : 0,
				System.currentTimeMillis() - start);

		return resultMap;
	}

	@Override
	public FormShowParameter getOpenReportParameter(Map<String, Object> params) {
		long start = System.currentTimeMillis();
		logger.info("ReportQueryMsServiceImpl getOpenReportParameter entry, params={}", params);

		if (params == null) {
			logger.warn("ReportQueryMsServiceImpl getOpenReportParameter: params is null, cost={}ms",
					System.currentTimeMillis() - start);
			return null;
		}

		String formId = (String) params.get("formId");
		if (formId == null) {
			logger.warn("ReportQueryMsServiceImpl getOpenReportParameter: formId is null, cost={}ms",
					System.currentTimeMillis() - start);
			return null;
		}

		// emr_reportprocess is the only form id handled; any other id is logged as unsupported and
		// yields null.
		if ("emr_reportprocess".equals(formId)) {
			return buildReportProcessParameter(params, start);
		}

		logger.warn("ReportQueryMsServiceImpl getOpenReportParameter: unsupported formId={}, cost={}ms",
				formId,
				System.currentTimeMillis() - start);
		return null;
	}

	private FormShowParameter buildReportProcessParameter(Map<String, Object> params, long start) {
		// modelId可选，为空时传0
		Long modelId = parseLong(params, "modelId");
		Long templateId = parseLong(params, "templateId");
		String caption = ResManager.loadKDString("报表查询", "EmrTemplateQueryListPlugin_1", "epm-emr-formplugin");
		String pageId = (String) params.get("pageId");

		// templateId is required because the postman is chosen by it.
		if (templateId == null) {
			logger.warn("ReportQueryMsServiceImpl buildReportProcessParameter: templateId is null, cost={}ms",
					System.currentTimeMillis() - start);
			return null;
		}

		// 根据模板获取报表Postman
		List<Long> selectedIds = Collections.singletonList(templateId);
		// The factory is given a one-element list holding the template id.
		AbstractReportPostman postman = ReportPostmanFactory.getReportPostmanByTemplate(modelId != null ? modelId : 0L, selectedIds);
		if (postman == null) {
			logger.warn("ReportQueryMsServiceImpl buildReportProcessParameter: postman is null, modelId={}, cost={}ms",
					modelId,
					System.currentTimeMillis() - start);
			return null;
		}

		// The selected template is set before the page id and the form parameter are built, as
		// both are derived from this postman.
		postman.setSelectTemplateId(templateId);
		String menuPageID = buildMenuPageId(postman, pageId);
		FormShowParameter formShowParameter = OpenReportEditHelper.getCommonFormShowParameter(postman, menuPageID, caption, null);

		logger.info("ReportQueryMsServiceImpl buildReportProcessParameter exit, menuPageID={}, modelId={}, cost={}ms",
				menuPageID,
				postman.getModelId(),
				System.currentTimeMillis() - start);

		return formShowParameter;
	}

	private String buildMenuPageId(AbstractReportPostman postman, String pageId) {
		String prefix = "Prefix_Template";
		// The key part is the template PK when the postman sorts by template, otherwise the main
		// entity PK.
		String pkPart = postman.isSortByTemplate() ? String.valueOf(postman.getTemplatePK(null)) : String.valueOf(postman.getMainEntityPK(null));

		String suffix;
		// 优先使用 TemplateReportPostman 的特殊 suffix，否则用父类方法
		if (postman instanceof TemplateReportPostman) {
			suffix = TemplateReportPostman.getSuffix();
		} else {
			suffix = postman.getOtherDimInfo();
		}

		// For example a PK of 123, pageId "p1" and suffix "s" give "Prefix_Template_123_p1_s"; a
		// null pageId gives "Prefix_Template_123__s", and String.join writes a null suffix as
		// "null".
		return String.join("_", prefix, pkPart, pageId != null ? pageId : "", suffix);
	}

	/**
	 * Accepts any Number, truncating fractions (12.9 becomes 12), or text parsed as a whole long;
	 * text such as "12.0" or "abc" is logged and yields null, the same as a missing key.
	 */
	private Long parseLong(Map<String, Object> params, String key) {
		Object value = params.get(key);
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return Long.parseLong(value.toString());
		} catch (NumberFormatException e) {
			logger.warn("ReportQueryMsServiceImpl parseLong: invalid value for key={}, value={}", key, value);
			return null;
		}
	}
}
