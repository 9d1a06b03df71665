/*
 * Contract for querying report data from a parameter map and for building the form parameter that
 * opens a report.
 */
package kd.epm.emr.report;

import java.util.Map;

import kd.bos.form.FormShowParameter;

/**
 * 报表查询服务
 */
public interface ReportQueryMsService {

    Map<String, Object> queryReportData(Map<String, Object> paramMap);

    FormShowParameter getOpenReportParameter(Map<String, Object> params);
}
